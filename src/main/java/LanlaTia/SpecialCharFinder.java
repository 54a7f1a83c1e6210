package LanlaTia;

class SpecialCharFinder {
    /**
     * The two strings line up by position: backslash pairs with \, newline with n, carriage return
     * with r, tab with t, NUL with 0.
     */
    public static final String escapeChars = "\\\n\r\t\0", unescapeChars = "\\nrt0";
    private final String text, targets, counterparts;
    private char current;

    public SpecialCharFinder(String text, String targets) {
        this.text = text;
        this.targets = targets;
        // With escapeChars as targets, current() gives the escape letter; otherwise it gives the
        // raw character.
        this.counterparts = targets.equals(escapeChars) ? unescapeChars : escapeChars;
    }

    // With escaped, the index of the backslash.
    public int indexOfNext(int from, boolean escaped) {
        int shift = escaped ? 1 : 0;
        // In escaped mode the loop stops one character early, so the character after a backslash
        // is always in range.
        for (int i = from; i + shift < this.text.length(); i++) {
            if (escaped && this.text.charAt(i) != '\\') {
                continue;
            }
            int k = this.targets.indexOf(this.text.charAt(i + shift));
            if (k >= 0) {
                this.current = this.counterparts.charAt(k);
                return i;
            }
            // The character after a non-matching backslash is skipped, so it is never read as the
            // start of an escape.
            i += shift;
        }
        return -1;
    }

    public char current() { return this.current; }
}
