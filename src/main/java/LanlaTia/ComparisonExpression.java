package LanlaTia;

import java.sql.Types;

// Comparison, IN (TupleExpr), LIKE or IS [NOT] NULL (right null).
public class ComparisonExpression extends OperatorExpression<ComparisonOperator> {
    private static final ValueComparer COMPARER = new ValueComparer();

    public ComparisonExpression(Expression left, ComparisonOperator operator, Expression right) {
        super(left, operator, right);
    }

    @Override
    public Object evaluate(EvaluationContext context, ValueContext row) throws Exception {
        Object value = getLeft().evaluate(context, row);
        // IS NULL forms have no right side, so null is passed as the right value.
        return COMPARER.compare(value, getRight() == null ? null : getRight().evaluate(context, row), getOperator());
    }

    @Override
    public DataType resolveType(EvaluationContext context) { return new DataType(Types.BOOLEAN); }

    // The column compared with constants, else null.
    public String getColumnName() throws Exception {
        Expression right = getRight();
        // A tuple counts only when it reports itself constant; any other right side, or a left
        // side that is not a column, gives null.
        return getLeft() instanceof ColumnExpression && (right == null || right instanceof ConstantExpression || right instanceof TupleExpr && right.isConstant())
            ? ((ColumnExpression) getLeft()).getName() : null;
    }

    // The constant (Object[] for IN, null for IS NULL).
    public Object getValue() throws Exception { return getRight() == null ? null : getRight().evaluate(null, null); }

    @Override
    public String toString() {
        return getLeft() + " " + getOperator().getSymbol() + (getRight() == null ? "" : " " + getRight());
    }
}
