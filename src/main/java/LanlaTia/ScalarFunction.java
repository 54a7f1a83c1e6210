package LanlaTia;

// A function of text arguments; SQL calls it with its arguments as text.
public interface ScalarFunction extends Function {
    String bracketQuote(String[] inputs) throws FunctionException;

    @Override
    default Object evaluate(FunctionContext context, Object[] arguments) throws Exception {
        String[] inputs = new String[arguments.length];
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = arguments[i] == null ? null : arguments[i].toString();
        }
        return bracketQuote(inputs);
    }

    @Override
    default int getResultType(Object[] arguments) {
        return java.sql.Types.VARCHAR;
    }
}
