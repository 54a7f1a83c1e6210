package LanlaTia;

class CoreGlobals {
    /**
     * A zero-length array has no elements to change, so one instance can be shared.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static boolean fipsMode;
}
