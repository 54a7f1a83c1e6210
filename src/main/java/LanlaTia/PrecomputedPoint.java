package LanlaTia;

import org.bouncycastle.math.ec.rfc7748.X448Field;

/** X, Y and d*T of an extended point; divided by its Z they are x, y and d*x*y. */
class PrecomputedPoint {
    public final int[] x = X448Field.create();
    public final int[] y = X448Field.create();
    public final int[] t = X448Field.create();
}
