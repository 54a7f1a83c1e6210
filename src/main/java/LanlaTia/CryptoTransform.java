package LanlaTia;

interface CryptoTransform {
    /** Transforms the whole input, with padding, and returns the output. */
    byte[] transformFinal(byte[] input, int offset, int length) throws CryptoException;
}
