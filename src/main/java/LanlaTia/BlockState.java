package LanlaTia;

/**
 * Holds one block's parse context and its sixteen 32-bit words.
 */
class BlockState {
    public ParseContext context = new ParseContext();
    // A block of 64 bytes
    public int[] words = new int[16];
}
