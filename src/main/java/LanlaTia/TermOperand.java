package LanlaTia;

// A column a condition term compares with, as in `a.x = b.y`.
public class TermOperand {
    /**
     * The column on the other side of the term, by key.
     */
    private final ColumnKey key;

    public TermOperand(ColumnKey key) {
        this.key = key;
    }

    public ColumnKey getKey() {
        return key;
    }
}
