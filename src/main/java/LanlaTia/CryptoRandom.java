package LanlaTia;

import java.security.SecureRandom;

class CryptoRandom {
    /**
     * One shared SecureRandom; SecureRandom is thread-safe, so callers need no locking.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] nextBytes(int count) {
        // A count of 0 gives an empty array; a negative count throws.
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
