package LanlaTia;

import java.security.MessageDigest;

class ByteUtil {
    /**
     * Big-endian. With more than four bytes, the first ones are shifted out of the int.
     */
    public static int toInt(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = value << 8 | data[offset + i] & 0xFF;
        }
        return value;
    }

    public static boolean areEqual(byte[] a, byte[] b) {
        // MessageDigest.isEqual takes time that does not depend on where the arrays differ.
        return MessageDigest.isEqual(a, b);
    }
}
