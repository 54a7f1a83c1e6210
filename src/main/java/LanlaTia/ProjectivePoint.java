package LanlaTia;

import org.bouncycastle.math.ec.rfc7748.X448Field;

/** (X:Y:Z) with x = X/Z, y = Y/Z. */
class ProjectivePoint {
    /**
     * Each array holds one X448 field element.
     */
    public final int[] x = X448Field.create(), y = X448Field.create(), z = X448Field.create();
}
