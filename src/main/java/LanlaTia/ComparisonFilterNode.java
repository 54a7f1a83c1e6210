package LanlaTia;

// left op right on two columns of a record; a null side is UNKNOWN except for NOT_DISTINCT_FROM.
public class ComparisonFilterNode extends PredicateNode<ColumnSymbol> {
    /**
     * Used until setComparer replaces it with the join's comparer.
     */
    private ValueComparer comparer = new ValueComparer();

    public ComparisonFilterNode(ComparisonExpression expression, ColumnSymbol left, ColumnSymbol right, boolean negated) {
        super(expression, left, right, negated);
    }

    public ComparisonOperator getOperator() {
        return ((ComparisonExpression) getExpression()).getOperator();
    }

    // The comparer of the join the condition belongs to.
    public void setComparer(ValueComparer comparer) {
        this.comparer = comparer;
    }

    @Override
    protected FilterResult test(DataRecord record) throws Exception {
        Object a = getLeft().getValue(record);
        Object b = getRight().getValue(record);
        // A null side makes every operator UNKNOWN except NOT_DISTINCT_FROM, which reaches the
        // comparer with nulls, so the comparer must accept them.
        if ((a == null || b == null) && getOperator() != ComparisonOperator.NOT_DISTINCT_FROM) {
            return FilterResult.UNKNOWN;
        }
        return comparer.compare(a, b, getOperator()) ? FilterResult.MATCH : FilterResult.NO_MATCH;
    }
}
