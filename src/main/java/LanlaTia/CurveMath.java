package LanlaTia;

import java.math.BigInteger;
import org.bouncycastle.math.ec.rfc7748.X448Field;

/** Ed448 point formulas over BouncyCastle's X448 field. */
class CurveMath {
    private static final int MINUS_D = 39081;
    /**
     * Masks an int to read it as an unsigned 32-bit value.
     */
    private static final long MASK = 0xFFFFFFFFL;
    /**
     * Hex, most significant digit first; decode splits it into 28-bit limbs.
     */
    private static final BigInteger BASE_X = new BigInteger("4f1970c66bed0ded221d15a622bf36da9e146570470f1767ea6de324a3d3a46412ae1af72ab66511433b80e18b00938e2626a82bc70cc05e", 16);
    private static final BigInteger BASE_Y = new BigInteger("693f46716eb6bc248876203756c9c7624bea73736ca3984087789c1e05a0c2d73ad3ff1ce67c39c4fdbd132c4ed7c8ad9808795bf230fa14", 16);

    public static void initBasePoint(AffinePoint p) {
        decode(BASE_X, p.x);
        decode(BASE_Y, p.y);
    }

    /**
     * Affine to projective with Z = 1.
     */
    public static void toProjective(ProjectivePoint r, AffinePoint p) {
        copyWords(r.x, p.x);
        copyWords(r.y, p.y);
        X448Field.one(r.z);
    }

    /**
     * The order lets r and p be the same object: t uses the old x and y, x and y each use their
     * old value and z, and z is squared last. Result: X·Z, Y·Z, Z², X·Y, so x = X/Z and t/z = x·y
     * still hold.
     */
    public static void toExtended(ExtendedPoint r, ProjectivePoint p) {
        X448Field.mul(p.x, p.y, r.t);
        X448Field.mul(p.x, p.z, r.x);
        X448Field.mul(p.y, p.z, r.y);
        X448Field.sqr(p.z, r.z);
    }

    public static void copyProjective(ProjectivePoint r, ProjectivePoint p) {
        copyWords(r.x, p.x);
        copyWords(r.y, p.y);
        copyWords(r.z, p.z);
    }

    public static void copyExtended(ExtendedPoint r, ExtendedPoint p) {
        copyProjective(r, p);
        copyWords(r.t, p.t);
    }

    public static void copyPoint(PrecomputedPoint r, PrecomputedPoint p) {
        copyWords(r.x, p.x);
        copyWords(r.y, p.y);
        copyWords(r.t, p.t);
    }

    /**
     * Copies one field element of X448Field.SIZE ints from a into r; the target comes first.
     */
    public static void copyWords(int[] r, int[] a) {
        X448Field.copy(a, 0, r, 0);
    }

    /** dbl-2008-bbjlp with a = 1. */
    public static void doubleProjective(ProjectivePoint p) {
        // Temporaries are allocated per call, so the method keeps no shared state.
        int[] b = X448Field.create(), c = X448Field.create(), d = X448Field.create(), e = X448Field.create(), j = X448Field.create();
        add(p.x, p.y, b);
        X448Field.sqr(b, b);
        X448Field.sqr(p.x, c);
        X448Field.sqr(p.y, d);
        // e is F = C + D, since a = 1.
        add(c, d, e);
        X448Field.sqr(p.z, j);
        add(j, j, j);
        // j becomes J = F - 2·Z².
        X448Field.sub(e, j, j);
        // b - e is B - C - D.
        X448Field.sub(b, e, b);
        X448Field.mul(b, j, p.x);
        X448Field.sub(c, d, c);
        X448Field.mul(e, c, p.y);
        X448Field.mul(e, j, p.z);
    }

    /** dbl-2008-hwcd with a = 1. */
    public static void doubleExtended(ExtendedPoint p) {
        // Only x, y and z are read; t is written from them.
        int[] a = X448Field.create(), b = X448Field.create(), c = X448Field.create(), e = X448Field.create(),
                f = X448Field.create(), g = X448Field.create(), h = X448Field.create();
        X448Field.sqr(p.x, a);
        X448Field.sqr(p.y, b);
        X448Field.sqr(p.z, c);
        // c becomes C = 2·Z².
        add(c, c, c);
        add(p.x, p.y, e);
        X448Field.sqr(e, e);
        X448Field.sub(e, a, e);
        X448Field.sub(e, b, e);
        add(a, b, g);
        X448Field.sub(g, c, f);
        X448Field.sub(a, b, h);
        X448Field.mul(e, f, p.x);
        X448Field.mul(g, h, p.y);
        X448Field.mul(e, h, p.t);
        X448Field.mul(f, g, p.z);
    }

    public static void toCached(CachedPoint c, ExtendedPoint p) {
        // x, y and z are stored as they are; t is stored already multiplied by -MINUS_D, so
        // addCached multiplies it by r.t with no extra constant.
        copyWords(c.point.x, p.x);
        copyWords(c.point.y, p.y);
        X448Field.mul(p.t, MINUS_D, c.point.t);
        X448Field.negate(c.point.t, c.point.t);
        copyWords(c.z, p.z);
    }

    public static void addCached(ExtendedPoint r, CachedPoint c) {
        addCached(r, c, false);
    }

    public static void subtractCached(ExtendedPoint r, CachedPoint c) {
        addCached(r, c, true);
    }

    /** add-2008-hwcd with a = 1. */
    private static void addCached(ExtendedPoint r, CachedPoint c, boolean negate) {
        int[] x2 = X448Field.create(), t2 = X448Field.create(), a = X448Field.create(), b = X448Field.create(),
                cc = X448Field.create(), d = X448Field.create(), e = X448Field.create(), f = X448Field.create(),
                g = X448Field.create(), h = X448Field.create();
        copyWords(x2, c.point.x);
        copyWords(t2, c.point.t);
        // Negating x and t gives the negated point (-x, y). Working on copies leaves c unchanged,
        // so one cached point serves both add and subtract.
        if (negate) {
            X448Field.negate(x2, x2);
            X448Field.negate(t2, t2);
        }
        X448Field.mul(r.x, x2, a);
        X448Field.mul(r.y, c.point.y, b);
        X448Field.mul(r.t, t2, cc);
        X448Field.mul(r.z, c.z, d);
        add(r.x, r.y, e);
        add(x2, c.point.y, f);
        X448Field.mul(e, f, e);
        X448Field.sub(e, a, e);
        X448Field.sub(e, b, e);
        // f is reused: once E is done it becomes F = D - C.
        X448Field.sub(d, cc, f);
        add(d, cc, g);
        X448Field.sub(b, a, h);
        X448Field.mul(e, f, r.x);
        X448Field.mul(g, h, r.y);
        X448Field.mul(e, h, r.t);
        X448Field.mul(f, g, r.z);
    }

    public static void multiply(int[] r, int[] a, int[] b) {
        X448Field.mul(a, b, r);
    }

    public static void normalize(int[] a) {
        X448Field.normalize(a);
    }

    /**
     * Inverts each of the first count elements on its own, one field inversion per element.
     */
    public static void invertAll(int[][] r, int[][] a, int count) {
        for (int i = 0; i < count; i++) {
            X448Field.inv(a[i], r[i]);
        }
    }

    public static int verifyInverse(int[] a) {
        return X448Field.isZero(a);
    }

    /** a[0..count) plus carry, mod the modulus. */
    public static void reduce(int[] a, int count, int carry, FieldParams field) {
        // carry is read unsigned as the word just above a[count-1]; with count 2 and carry 1 it
        // adds 2^64.
        BigInteger value = toBig(a, count).add(BigInteger.valueOf(carry & MASK).shiftLeft(32 * count));
        BigInteger reduced = value.mod(field.modulus);
        for (int i = 0; i < count; i++) {
            // Each word keeps the low 32 bits of the shifted value; the result fits only if the
            // modulus fits in count words.
            a[i] = reduced.shiftRight(32 * i).intValue();
        }
    }

    /** r[off..] = a - (b & mask); returns the borrow. */
    public static int subtract(int[] r, int off, int[] a, int count, int[] b, int bLength, int mask) {
        long borrow = 0;
        for (int i = 0; i < count; i++) {
            // mask is applied to each word of b, all ones or zero, so the loop runs the same steps
            // either way; words of b past bLength count as 0.
            long v = (a[i] & MASK) - ((i < bLength ? b[i] & mask : 0) & MASK) + borrow;
            r[off + i] = (int) v;
            // The arithmetic shift gives a borrow of 0 or -1: 0 - 1 gives v = -1, stored as
            // 0xFFFFFFFF, borrow -1.
            borrow = v >> 32;
        }
        // 0, or -1 when the masked b was larger than a.
        return (int) borrow;
    }

    static BigInteger toBig(int[] words, int count) {
        BigInteger value = BigInteger.ZERO;
        // Words are little-endian: words[0] is the least significant and each is read unsigned.
        for (int i = count - 1; i >= 0; i--) {
            value = value.shiftLeft(32).or(BigInteger.valueOf(words[i] & MASK));
        }
        return value;
    }

    private static void add(int[] a, int[] b, int[] r) {
        // X448Field.add does not carry between limbs; carrying at once keeps the limbs in range
        // for the next sqr or mul.
        X448Field.add(a, b, r);
        X448Field.carry(r);
    }

    private static void decode(BigInteger value, int[] r) {
        for (int i = 0; i < X448Field.SIZE; i++) {
            // Limb i takes bits 28·i to 28·i+27, least significant first; bits above 28·SIZE are
            // dropped.
            r[i] = value.shiftRight(28 * i).intValue() & 0x0FFFFFFF;
        }
    }
}
