package LanlaTia;

// An expression without operands whose value does not depend on the row.
public abstract class LeafExpr extends ExpressionBase {
    @Override
    public boolean isConstant() {
        return true;
    }
}
