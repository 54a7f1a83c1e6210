package LanlaTia;

import org.bouncycastle.math.ec.rfc7748.X448Field;

/** X, Y and d*T of an extended point. */
class PrecomputedPoint {
    /**
     * Each array holds one X448 field element.
     */
    public final int[] x = X448Field.create(), y = X448Field.create(), t = X448Field.create();
}
