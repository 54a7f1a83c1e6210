package LanlaTia;

/**
 * Shorthand for ComparisonExpression with the same evaluation and column and value extraction.
 */
public class CompareExpr extends ComparisonExpression {
    public CompareExpr(Expression left, ComparisonOperator operator, Expression right) { super(left, operator, right); }
}
