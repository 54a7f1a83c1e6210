package LanlaTia;

import java.util.Arrays;
import java.util.Objects;

// A function called with text arguments.
public interface ScalarFunction extends Function {
    String bracketQuote(String[] inputs) throws FunctionException;

    /**
     * Null arguments stay null rather than becoming "null"; all other arguments are passed as
     * their toString text.
     */
    @Override
    default Object evaluate(FunctionContext context, Object[] arguments) throws Exception {
        return bracketQuote(Arrays.stream(arguments).map(a -> Objects.toString(a, null)).toArray(String[]::new));
    }

    /**
     * Always VARCHAR, whatever the arguments are.
     */
    @Override
    default int getResultType(Object[] arguments) { return java.sql.Types.VARCHAR; }
}
