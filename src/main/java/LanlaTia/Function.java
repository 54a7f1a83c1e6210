package LanlaTia;

// A function callable from SQL; OneNoteConnection.registerFunction adds one to FunctionRegistry.
public interface Function {
    String getName();

    Object evaluate(FunctionContext context, Object[] arguments) throws Exception;

    // The java.sql.Types type of the result; -99 when it follows the arguments.
    default int getResultType(Object[] arguments) {
        return -99;
    }

    default boolean derivesRangeFromArguments() {
        return true;
    }

    default boolean isDeterministic() {
        return true;
    }

    // Whether the value comes from the result column of the same name instead of being computed.
    default boolean isNullPassthrough() {
        return false;
    }

    default boolean isAggregate() {
        return false;
    }

    default boolean isSingleValued() {
        return true;
    }
}
