package LanlaTia;

public class AndFilterNode extends PredicateNode<FilterNode> {
    public AndFilterNode(LogicalExpression expression, FilterNode left, FilterNode right, boolean negated) {
        super(expression, left, right, negated);
    }

    @Override
    protected FilterResult test(DataRecord record) throws Exception {
        FilterResult left = getLeft().evaluate(record);
        if (left == FilterResult.NO_MATCH) {
            return left;
        }
        FilterResult right = getRight().evaluate(record);
        return right == FilterResult.NO_MATCH || left == right ? right : FilterResult.UNKNOWN;
    }
}
