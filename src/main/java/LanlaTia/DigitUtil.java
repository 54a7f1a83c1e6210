package LanlaTia;

import java.util.Arrays;

class DigitUtil {
    public static void copyDigits(byte[] source, byte[] target) {
        // The target is filled with '0' first, so a shorter source leaves trailing '0's. A longer
        // source is cut off.
        Arrays.fill(target, (byte)'0');
        System.arraycopy(source, 0, target, 0, Math.min(source.length, target.length));
    }
}
