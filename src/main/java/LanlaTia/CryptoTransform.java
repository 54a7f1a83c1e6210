package LanlaTia;

interface CryptoTransform {
    byte[] transformFinal(byte[] input, int offset, int length) throws CryptoException;
}
