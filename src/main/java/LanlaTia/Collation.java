package LanlaTia;

// Text comparison: exact or without case.
public enum Collation {
    BINARY, NOCASE;

    public int compare(String left, String right) {
        // NOCASE uses compareToIgnoreCase, so "abc" and "ABC" compare as 0. A null argument
        // throws.
        return this == NOCASE ? left.compareToIgnoreCase(right) : left.compareTo(right);
    }
}
