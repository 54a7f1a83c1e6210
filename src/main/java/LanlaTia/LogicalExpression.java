package LanlaTia;

import java.sql.Types;

// left AND right, left OR right.
public class LogicalExpression extends OperatorExpression<LogicalOperator> {
    private static final ValueConverter CONVERTER = new ValueConverter();

    public LogicalExpression(Expression left, LogicalOperator operator, Expression right) {
        super(left, operator, right);
    }

    @Override
    public Object evaluate(EvaluationContext context, ValueContext row) throws Exception {
        // Operands that do not convert to a boolean count as false.
        boolean first = CONVERTER.toBoolean(getLeft().evaluate(context, row), false);
        // Short-circuits: OR stops on true and AND on false, and the right side is then never
        // evaluated.
        if (first == (getOperator() == LogicalOperator.Or)) {
            return first;
        }
        // Otherwise the result is the right operand alone.
        return CONVERTER.toBoolean(getRight().evaluate(context, row), false);
    }

    @Override
    public DataType resolveType(EvaluationContext context) { return new DataType(Types.BOOLEAN); }

    @Override
    public String toString() {
        return "(" + getLeft() + " " + getOperator().name().toUpperCase() + " " + getRight() + ")";
    }
}
