package LanlaTia;

// A computed select-list item named by its alias.
public class NestedExpr extends ExpressionBase implements QueryColumn {
    private final Expression inner;
    private final String alias;

    public NestedExpr(Expression inner, String alias) {
        this.inner = inner;
        this.alias = alias;
    }

    public Expression getInner() { return inner; }

    @Override
    public Object evaluate(EvaluationContext context, ValueContext row) throws Exception {
        // Evaluation, range and constancy all pass through to the inner expression.
        return inner.evaluate(context, row);
    }

    @Override
    public ValueRange resolveRange(EvaluationContext context) throws Exception { return inner.resolveRange(context); }

    @Override
    public boolean isConstant() throws Exception { return inner.isConstant(); }

    /**
     * Both name and alias are the alias, so the item is found by it.
     */
    @Override
    public String getName() { return alias; }

    @Override
    public String getAlias() { return alias; }

    /**
     * Shares the inner expression; only the wrapper is new.
     */
    @Override
    public NestedExpr clone() { return new NestedExpr(inner, alias); }
}
