package LanlaTia;

import java.math.BigInteger;

/** A modulus 2^(32*(wordCount-1)+topBit) - order, the order given in 32-bit little-endian words. */
class FieldParams {
    public final int wordCount;
    public final int topBit;
    public final int orderLength;
    public final int[] order;
    public final BigInteger modulus;

    public FieldParams(int wordCount, int topBit, int orderLength, int[] order) {
        this.wordCount = wordCount;
        this.topBit = topBit;
        this.orderLength = orderLength;
        this.order = order;
        this.modulus = BigInteger.ONE.shiftLeft(32 * (wordCount - 1) + topBit).subtract(CurveMath.toBig(order, orderLength));
    }
}
