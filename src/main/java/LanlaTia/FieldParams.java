package LanlaTia;

import java.math.BigInteger;

/** Modulus 2^(32*(wordCount-1)+topBit) - order. */
class FieldParams {
    public final int wordCount, topBit, orderLength;
    public final int[] order;
    public final BigInteger modulus;

    public FieldParams(int wordCount, int topBit, int orderLength, int[] order) {
        this.wordCount = wordCount;
        this.topBit = topBit;
        this.orderLength = orderLength;
        this.order = order;
        // For example, wordCount 14 and topBit 32 give 2^448 minus order. order is kept by
        // reference, so changing the array later does not change modulus.
        this.modulus = BigInteger.ONE.shiftLeft(32 * (wordCount - 1) + topBit).subtract(CurveMath.toBig(order, orderLength));
    }
}
