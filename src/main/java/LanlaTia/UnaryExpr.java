package LanlaTia;

import java.sql.Types;

// NOT operand.
public class UnaryExpr extends ExpressionBase {
    private static final ValueConverter CONVERTER = new ValueConverter();
    private final Expression operand;

    public UnaryExpr(Expression operand) { this.operand = operand; }
    public Expression getOperand() { return operand; }

    @Override
    public Object evaluate(EvaluationContext context, ValueContext row) throws Exception {
        // Null and non-boolean operands convert to false, so NOT of null gives true.
        return !CONVERTER.toBoolean(operand.evaluate(context, row), false);
    }

    @Override
    public DataType resolveType(EvaluationContext context) { return new DataType(Types.BOOLEAN); }

    @Override
    public boolean isConstant() throws Exception { return operand.isConstant(); }

    @Override
    public String toString() { return "NOT " + operand; }
}
