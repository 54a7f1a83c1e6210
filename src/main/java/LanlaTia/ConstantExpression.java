package LanlaTia;

// A literal or bound parameter value.
public class ConstantExpression extends LeafExpr {
    private final ValueInfo literal;

    /**
     * The SQL type is taken from the Java value once, at construction.
     */
    public ConstantExpression(Object value) { this.literal = new ValueInfo(TypeUtil.sqlTypeOf(value), value); }

    @Override
    public Object evaluate(EvaluationContext context, ValueContext row) { return literal.getValue(); }

    @Override
    public ValueRange resolveRange(EvaluationContext context) { return ValueRange.of(literal.getType()); }

    public ValueInfo getLiteral() { return literal; }
    public ValueInfo getValue() { return literal; }

    @Override
    public String toString() {
        // Strings are quoted with inner quotes doubled, so O'Neil prints as 'O''Neil'; other
        // values use ValueInfo.toString.
        return literal.getValue() instanceof String ? "'" + literal.getValue().toString().replace("'", "''") + "'" : literal.toString();
    }
}
