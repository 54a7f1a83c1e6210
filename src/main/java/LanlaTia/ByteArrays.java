package LanlaTia;

/**
 * Copies byte arrays through the Bouncy Castle Arrays helper.
 */
class ByteArrays {
    public static byte[] copy(byte[] data) {
        return org.bouncycastle.util.Arrays.clone(data);
    }
}
