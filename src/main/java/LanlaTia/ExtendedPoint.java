package LanlaTia;

import org.bouncycastle.math.ec.rfc7748.X448Field;

/** (X:Y:Z:T) with T = XY/Z. */
class ExtendedPoint extends ProjectivePoint {
    /**
     * Must be kept equal to XY/Z whenever X, Y or Z change.
     */
    public final int[] t = X448Field.create();
}
