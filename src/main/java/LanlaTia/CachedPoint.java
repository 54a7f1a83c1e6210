package LanlaTia;

import org.bouncycastle.math.ec.rfc7748.X448Field;

/**
 * A precomputed point paired with its own X448 field element z.
 */
class CachedPoint {
    public final PrecomputedPoint point = new PrecomputedPoint();
    public final int[] z = X448Field.create();
}
