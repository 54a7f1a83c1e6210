package LanlaTia;

class RandomUtil {
    /**
     * Returns count bytes taken from CryptoRandom.
     */
    public static byte[] nextBytes(int count) {
        return CryptoRandom.nextBytes(count);
    }
}
