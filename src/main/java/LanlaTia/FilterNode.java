package LanlaTia;

// A condition on DataRecords, with the expression it stands for; negated turns MATCH and NO_MATCH round.
public abstract class FilterNode {
    private final Expression expression;
    private final boolean negated;

    protected FilterNode(Expression expression, boolean negated) {
        this.expression = expression;
        this.negated = negated;
    }

    public Expression getExpression() {
        return expression;
    }

    /**
     * evaluate applies the negation, so test must not negate its own result.
     */
    public FilterResult evaluate(DataRecord record) throws Exception {
        FilterResult result = test(record);
        // When negated, UNKNOWN stays UNKNOWN, as in SQL three-valued logic where NOT of unknown
        // is unknown.
        return !negated || result == FilterResult.UNKNOWN ? result : result == FilterResult.MATCH ? FilterResult.NO_MATCH : FilterResult.MATCH;
    }

    protected abstract FilterResult test(DataRecord record) throws Exception;
}
