package LanlaTia;

class Constants {
    /**
     * Shares the one empty array of CoreGlobals instead of allocating another.
     */
    public static final byte[] EMPTY_BYTES = CoreGlobals.EMPTY_BYTES;
}
