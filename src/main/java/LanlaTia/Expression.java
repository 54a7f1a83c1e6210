package LanlaTia;

// A parsed SQL expression, evaluated against a row.
public interface Expression {
    /**
     * Called once per row; the same context serves every row of the evaluation.
     */
    Object evaluate(EvaluationContext context, ValueContext row) throws Exception;

    boolean isConstant() throws Exception;

    DataType resolveType(EvaluationContext context) throws Exception;

    ValueRange resolveRange(EvaluationContext context) throws Exception;
}
