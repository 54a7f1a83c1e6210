package LanlaTia;

// An operand-free expression independent of the row.
public abstract class LeafExpr extends ExpressionBase {
    /**
     * With no operands and no row access, the value never varies by row.
     */
    @Override
    public boolean isConstant() { return true; }
}
