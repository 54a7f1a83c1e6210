package LanlaTia;

import java.util.Arrays;

// IN (a, b, c); its value is an Object[].
public class TupleExpr extends ExpressionBase {
    private final Expression[] items;

    public TupleExpr(Expression[] items) { this.items = items; }
    public Expression[] getItems() { return items; }

    @Override
    public Object evaluate(EvaluationContext context, ValueContext row) throws Exception {
        Object[] values = new Object[items.length];
        for (int i = 0; i < items.length; i++) {
            values[i] = items[i].evaluate(context, row);
        }
        return values;
    }

    @Override
    public ValueRange resolveRange(EvaluationContext context) throws Exception {
        // The first item's range stands for the whole tuple. An empty tuple gives
        // ValueRange.Empty.
        return items.length == 0 ? ValueRange.Empty : items[0].resolveRange(context);
    }

    @Override
    public boolean isConstant() throws Exception {
        // An empty tuple counts as constant.
        for (Expression item : items) {
            if (!item.isConstant()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() { return "(" + Arrays.toString(items).replaceAll("^\\[|\\]$", "") + ")"; }
}
