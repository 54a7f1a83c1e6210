package LanlaTia;

final class Debug {
    private Debug() {
    }

    /**
     * Always checked, unlike the assert keyword; throws IllegalStateException when false.
     */
    static void assertTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("Assertion failed.");
        }
    }
}
