package LanlaTia;

// How keys compare: the direction of each key position and the value comparer.
public class CompareOptions {
    private final boolean[] descending;
    private final ValueComparer comparer;

    public CompareOptions(boolean[] descending, ValueComparer comparer) {
        this.descending = descending;
        this.comparer = comparer;
    }

    // Null first ascending, last descending.
    public int compare(int position, Object a, Object b) {
        int c;
        try {
            c = comparer.compareValues(a, b);
        } catch (FunctionException e) {
            // Values the comparer rejects fall back to comparing their string forms, where null
            // becomes "null".
            c = String.valueOf(a).compareTo(String.valueOf(b));
        }
        // A null array or a position past its end sorts ascending.
        return descending != null && position < descending.length && descending[position] ? -c : c;
    }
}
