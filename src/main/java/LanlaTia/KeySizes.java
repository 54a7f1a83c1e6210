package LanlaTia;

class KeySizes {
    private final int minSize, maxSize, skipSize;

    public KeySizes(int minSize, int maxSize, int skipSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.skipSize = skipSize;
    }

    /**
     * A skipSize of 0 allows only minSize. For example, 128 to 256 in steps of 64 allows 128, 192
     * and 256.
     */
    public boolean contains(int bits) {
        return bits >= minSize && bits <= maxSize && (skipSize == 0 ? bits == minSize : (bits - minSize) % skipSize == 0);
    }
}
