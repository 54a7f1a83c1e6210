package LanlaTia;

import org.bouncycastle.math.ec.rfc7748.X448Field;

class AffinePoint {
    public final int[] x = X448Field.create(), y = X448Field.create();
}
