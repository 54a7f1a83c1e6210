package LanlaTia;

// Arithmetic of the SQL text; BinaryExpression computes it.
public class BinaryExpr extends OperatorExpression<OperatorType> {
    private final BinaryExpression computation;

    public BinaryExpr(Expression left, OperatorType operator, Expression right) {
        super(left, operator, right);
        this.computation = new BinaryExpression(left, operator, right);
    }

    @Override
    public Object evaluate(EvaluationContext context, ValueContext row) throws Exception {
        return computation.evaluate(context, row);
    }

    @Override
    public DataType resolveType(EvaluationContext context) throws Exception { return computation.resolveType(context); }
}
