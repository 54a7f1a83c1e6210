/*
 * Builds and holds, in static fields shared across the JVM, the point tables used with CurveMath.
 * These are the base point in affine, projective and extended form, a table of 448 successive
 * doublings of that point, and a 64-entry comb table. Each init method does double-checked locking
 * on its own lock, so the tables are built independently and then reused. initSeeds must run
 * before either table builder, because both start from the base points it fills; before it runs,
 * those are only default-constructed points.
 */
package LanlaTia;

import org.bouncycastle.math.ec.rfc7748.X448Field;

class LookupTables {

    /**
     * Comb parameters, assigned only in initPrecomputedTable (8, 4 and 14); their product, 448, is
     * what buildPrecomputedTable tests against 446.
     */
    public static int tableDepth;

    public static int tableWidth;

    public static int tableBits;

    /**
     * Volatile so that the unlocked null check in initPrecomputedTable sees an array another
     * thread has fully assigned.
     */
    public static volatile PrecomputedPoint[] precomputedTable = null;

    public static volatile ProjectivePoint[] doublingTable;

    /**
     * Receives the 28-word array that buildPrecomputedTable computes before it builds the comb
     * points.
     */
    public static int[] codeWords;

    public static FieldParams generatorField = null;

    private static AffinePoint baseAffine = new AffinePoint();

    private static ProjectivePoint baseProjective = new ProjectivePoint();

    private static ExtendedPoint baseExtended = new ExtendedPoint();

    /**
     * Seven words handed to FieldParams by initField; their count becomes orderLength.
     */
    private static final int[] generatorPoly = {1420278541, -595116691,
            1916432554, -560775795, 1361693039, 1001465014, -2093622250};

    /**
     * Read once without the lock and again under it, and set only after all three base-point forms
     * are filled.
     */
    private static volatile Boolean initialized = false;

    private static Object initLock = new Object();

    private static Object precomputedLock = new Object();

    private static Object doublingLock = new Object();

    public static void initSeeds() throws CryptoException {
        if (!initialized) {
            synchronized (initLock) {
                if (!initialized) {
                    CurveMath.initBasePoint(baseAffine);
                    CurveMath.toProjective(baseProjective, baseAffine);
                    CurveMath.toExtended(baseExtended, baseProjective);
                    initialized = true;
                }
            }
        }
    }

    public static void initPrecomputedTable() throws CryptoException {
        // A null or empty table counts as not built; the check is repeated inside the lock so a
        // thread that waited does not rebuild a table another thread just finished.
        if (precomputedTable == null || precomputedTable.length == 0) {
            synchronized (precomputedLock) {
                if (precomputedTable == null || precomputedTable.length == 0) {
                    tableDepth = 8;
                    tableWidth = 4;
                    tableBits = 14;
                    // With 8 blocks and 4 teeth, the table has 8 << 3 = 64 entries.
                    precomputedTable = buildPrecomputedTable(tableDepth, tableWidth, tableBits);
                }
            }
        }
    }

    public static void initDoublingTable() throws CryptoException {
        if (doublingTable == null || doublingTable.length == 0) {
            synchronized (doublingLock) {
                if (doublingTable == null || doublingTable.length == 0) {
                    doublingTable = buildDoublingTable();
                }
            }
        }
    }

    public static ProjectivePoint[] buildDoublingTable() throws CryptoException {
        // When a table already exists it is returned, so a direct call hands back the shared
        // array.
        if (doublingTable != null && doublingTable.length != 0) {
            return doublingTable;
        }
        ProjectivePoint point = new ProjectivePoint();
        CurveMath.copyProjective(point, LookupTables.baseProjective);
        ProjectivePoint[] points = new ProjectivePoint[448];
        for (int i = 0; i < points.length; i++) {
            points[i] = new ProjectivePoint();
        }
        CurveMath.copyProjective(points[0], point);
        // Entry i holds the base point doubled i times, for i from 0 to 447; each step doubles the
        // running point in place and then copies it out.
        for (int i = 1; i <= points.length - 1; i++) {
            CurveMath.doubleProjective(point);
            CurveMath.copyProjective(points[i], point);
        }
        return points;
    }

    private static PrecomputedPoint[] buildPrecomputedTable(int d, int w, int b)
            throws CryptoException {
        // A parameter below 1, or a product under 446, yields null, which leaves
        // initPrecomputedTable to try again on its next call.
        if (d < 1 || w < 1 || b < 1 || d * w * b < 446) {
            return null;
        }
        ExtendedPoint point = new ExtendedPoint();
        ExtendedPoint sum = new ExtendedPoint();
        CachedPoint cached = new CachedPoint();
        int[] t = new int[X448Field.SIZE];
        if (generatorField == null) {
            initField();
        }
        CurveMath.copyExtended(point, baseExtended);
        CachedPoint[] cachedPoints = new CachedPoint[w - 1];
        for (int i = 0; i < cachedPoints.length; i++) {
            cachedPoints[i] = new CachedPoint();
        }
        // Shift binds looser than minus, so d << w - 1 means d << (w - 1): 2^(w-1) entries per
        // block, 64 in all for d = 8 and w = 4.
        int[][] zValues = new int[d << w - 1][];
        int[][] zInverses = new int[d << w - 1][];
        PrecomputedPoint[] tableData = new PrecomputedPoint[d << w - 1];
        for (int i = 0; i < tableData.length; i++) {
            tableData[i] = new PrecomputedPoint();
        }
        for (int i = 0; i < zValues.length; i++) {
            zValues[i] = new int[X448Field.SIZE];
            zInverses[i] = new int[X448Field.SIZE];
        }
        int[] u1 = new int[28];
        // With a product of 448 this is 448 / 32 + 1 = 15 words, which passes the 14-word check.
        int c2 = d * w * b / 32 + 1;
        if (c2 < 14) {
            throw new CryptoException("Should not happen.");
        }
        int[] c = new int[c2];
        for (int i = 0; i < c.length; i++) {
            c[i] = -1;
        }
        // Here i = 448 % 32 = 0, so 1 is added to the last word. The 0xFFFFFFFF there becomes
        // 0x100000000, and the int cast keeps 0, leaving fourteen all-ones words and a zero top
        // word before reduce.
        int i = d * w * b % 32;
        long cci = c[c.length - 1] & 0xffffffffL;
        cci += 1 << i & 0xffffffffL;
        c[c.length - 1] = (int) cci;
        CurveMath.reduce(c, c.length, 0, generatorField);
        // Exactly one of shift and pad is 14. An odd c[0] copies c into the upper half of u1 and
        // lets subtract write the lower half; an even c[0] does the reverse.
        int shift = 14 * (c[0] & 1);
        int pad = 14 * (~c[0] & 1);
        for (int j = 0; j <= 13; j++) {
            u1[j + shift] = c[j];
        }
        CurveMath.subtract(u1, pad, c, 14, generatorField.order,
                generatorField.orderLength, -1);
        // initField sets topBit to 30, so this adds 1 << 30 to the last word of the half that
        // subtract wrote.
        if (generatorField.topBit > 0) {
            u1[pad + generatorField.wordCount - 1] = (int) ((u1[pad + generatorField.wordCount - 1] & 0xffffffffL)
                    + (1 << generatorField.topBit & 0xffffffffL));
        }
        LookupTables.codeWords = u1;
        for (int block = 0; block <= d - 1; block++) {
            for (int tooth = 0; tooth <= w - 1; tooth++) {
                if (tooth > 0) {
                    CurveMath.toCached(cached, point);
                    CurveMath.addCached(sum, cached);
                } else {
                    CurveMath.copyExtended(sum, point);
                }
                // The last tooth of the last block needs no further doublings, so the loop stops
                // right after that tooth is added.
                if (tooth == w - 1 && block == d - 1) {
                    break;
                }
                // Between teeth the point is doubled b times in all: once here and b - 1 times
                // below. The point after the first doubling is kept in cachedPoints for the subset
                // walk.
                CurveMath.doubleExtended(point);
                if (tooth < w - 1) {
                    CurveMath.toCached(cachedPoints[tooth], point);
                }
                for (int j = 0; j <= b - 2; j++) {
                    CurveMath.doubleExtended(point);
                }
            }
            // walk the subset sums in Gray-code order, changing one term per step
            for (int y = 0; y <= (1 << w - 1) - 1; y++) {
                // Because gray stays below 8, the index equals block * 8 + (7 XOR gray); for
                // example, block 1 with gray 0 lands at entry 15.
                int gray = y ^ y >>> 1;
                int index = (1 + block << w - 1) - 1 ^ gray;
                CurveMath.toCached(cached, sum);
                CurveMath.copyPoint(tableData[index], cached.point);
                CurveMath.copyWords(zValues[index], cached.z);
                if (y < (1 << w - 1) - 1) {
                    // The bit to flip is the position of the one set bit in the XOR of the next
                    // code and the current one. For y = 1, code 1 and next code 3 give 2, so bit
                    // 1; that bit is clear in 1, so cachedPoints[1] is subtracted.
                    i = y + 1 ^ y + 1 >>> 1 ^ gray;
                    int bit = 0;
                    while (i > 1) {
                        i >>>= 1;
                        bit++;
                    }
                    if ((gray & 1 << bit) > 0) {
                        CurveMath.addCached(sum, cachedPoints[bit]);
                    } else {
                        CurveMath.subtractCached(sum, cachedPoints[bit]);
                    }
                }
            }
        }
        // All Z values are inverted in one batch; the loop then multiplies x, y and t by each
        // inverse and normalizes them, dividing every entry by its own Z.
        CurveMath.invertAll(zInverses, zValues, d << w - 1);
        for (int y = 0; y <= (d << w - 1) - 1; y++) {
            CurveMath.multiply(t, tableData[y].x, zInverses[y]);
            CurveMath.normalize(t);
            CurveMath.copyWords(tableData[y].x, t);
            CurveMath.multiply(t, tableData[y].y, zInverses[y]);
            CurveMath.normalize(t);
            CurveMath.copyWords(tableData[y].y, t);
            CurveMath.multiply(t, tableData[y].t, zInverses[y]);
            CurveMath.normalize(t);
            CurveMath.copyWords(tableData[y].t, t);
        }
        // A nonzero result from verifyInverse on the first inverse aborts the build instead of
        // returning the table.
        if (CurveMath.verifyInverse(zInverses[0]) != 0) {
            throw new CryptoException("Should not happen.");
        }
        return tableData;
    }

    public static void initField() {
        // Holds no lock of its own; buildPrecomputedTable calls it while holding precomputedLock.
        if (generatorField == null) {
            int wordCount = 14;
            int topBit = 30;
            int orderLength = generatorPoly.length;
            generatorField = new FieldParams(wordCount, topBit, orderLength,
                    generatorPoly);
        }
    }
}
