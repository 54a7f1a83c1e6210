/*
 * Evaluates a SQL CASE over its argument array. Slot 0 holds the test value, or null for the
 * searched form, and is followed by condition/result pairs. An even-length array ends with a
 * default result.
 */
package LanlaTia;

public class CaseFunction extends SqlFunction {
    private static ValueComparer equalityComparer = new ValueComparer();
    private boolean deterministic;

    public CaseFunction() {
        this(false);
    }

    public CaseFunction(boolean deterministic) {
        super("CASE", -99, 1, 255);
        this.deterministic = deterministic;
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] objects) throws Exception {
        if (objects.length > 0) {
            // Example: [null, c1, r1, dflt] has length 4, so hasDefault is true and end = 2, and
            // the loop visits the single pair at indexes 1 and 2.
            boolean hasDefault = (objects.length % 2 == 0);
            int end = hasDefault ? objects.length - 2 : objects.length - 1;
            // In the searched form, each condition's text is converted to a boolean. A null
            // condition or unconvertible text throws inside the try and counts as false.
            if (objects[0] == null) {
                for (int i = 1; i <= end; i = i + 2) {
                    boolean condition = false;
                    try {
                        condition = StringUtils.toBoolean(objects[i].toString(), false);
                    } catch (Exception e) {
                        // not convertible: the condition stays false
                    }
                    if (condition) {
                        return objects[i + 1];
                    }
                }
            } else {
                Object testExpr = objects[0];
                for (int i = 1; i <= end; i = i + 2) {
                    // In the simple form, the first pair whose value compares EQUAL to slot 0
                    // wins.
                    if (equalityComparer.compare(testExpr, objects[i], ComparisonOperator.EQUAL)) {
                        return objects[i + 1];
                    }
                }
            }
            return hasDefault ? objects[objects.length - 1] : null;
        }
        return null;
    }

    @Override
    public boolean isDeterministic() {
        return deterministic;
    }
}
