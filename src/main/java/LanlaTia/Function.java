package LanlaTia;

// A function callable from SQL.
public interface Function {
    String getName();

    Object evaluate(FunctionContext context, Object[] arguments) throws Exception;

    // java.sql.Types of the result; -99 follows the arguments.
    default int getResultType(Object[] arguments) { return -99; }
    /**
     * The defaults describe a plain scalar function: deterministic, not aggregate, single-valued.
     */
    default boolean derivesRangeFromArguments() { return true; }
    default boolean isDeterministic() { return true; }

    // Whether the value is read from the same-named result column.
    default boolean isNullPassthrough() { return false; }
    default boolean isAggregate() { return false; }
    default boolean isSingleValued() { return true; }
}
