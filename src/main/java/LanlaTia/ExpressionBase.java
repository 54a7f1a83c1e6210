package LanlaTia;

// Type and range of an expression follow from each other; a subclass gives one of them.
public abstract class ExpressionBase implements Expression {
    @Override
    public DataType resolveType(EvaluationContext context) throws Exception {
        return new DataType(resolveRange(context).type);
    }

    @Override
    public ValueRange resolveRange(EvaluationContext context) throws Exception {
        return ValueRange.of(resolveType(context).sqlType);
    }

    // The function an expression calls; none for other expressions.
    public Function resolveFunction(EvaluationContext context) throws Exception {
        return null;
    }
}
