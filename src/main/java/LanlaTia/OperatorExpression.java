package LanlaTia;

// left op right (right null for IS NULL).
public abstract class OperatorExpression<O> extends ExpressionBase {
    private final Expression left;
    private final O operator;
    private final Expression right;

    protected OperatorExpression(Expression left, O operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() { return left; }
    public O getOperator() { return operator; }
    public Expression getRight() { return right; }

    @Override
    public boolean isConstant() throws Exception { return left.isConstant() && (right == null || right.isConstant()); }
}
