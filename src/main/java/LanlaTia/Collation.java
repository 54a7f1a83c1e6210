package LanlaTia;

// How text values compare: exactly, or without case.
public enum Collation {
    BINARY, NOCASE;

    public int compare(String left, String right) {
        return this == NOCASE ? left.compareToIgnoreCase(right) : left.compareTo(right);
    }
}
