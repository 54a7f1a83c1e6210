package LanlaTia;

// Type and range derive from each other; subclasses give one.
public abstract class ExpressionBase implements Expression {
    /**
     * Each default calls the other, so a subclass that overrides neither recurses until it hits
     * StackOverflowError.
     */
    @Override
    public DataType resolveType(EvaluationContext context) throws Exception {
        return new DataType(resolveRange(context).type);
    }

    @Override
    public ValueRange resolveRange(EvaluationContext context) throws Exception {
        return ValueRange.of(resolveType(context).sqlType);
    }

    // The function called; null for non-calls.
    public Function resolveFunction(EvaluationContext context) throws Exception { return null; }
}
