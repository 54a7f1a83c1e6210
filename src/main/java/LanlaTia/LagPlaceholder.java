package LanlaTia;

import java.util.ArrayList;

// LAG over one partition: the earlier values of the partition and, per row, the value offset rows back or the default.
public class LagPlaceholder extends PlaceholderValue {
    private final ArrayList<Object> history = new ArrayList<>();

    public LagPlaceholder(Object initial) {
        super(initial);
    }

    // With a fixed offset only the last offset values are kept.
    public void addValue(Object value, int offset, Object defaultValue) {
        // The value is pushed first, so an offset of 0 yields the current value itself.
        addRowDependentValue(value, offset, defaultValue);
        // Trimming to offset entries leaves the value offset rows back at index 0 for the next
        // row.
        while (history.size() > offset) {
            history.remove(0);
        }
    }

    /**
     * Keeps every value, so the offset may differ from row to row.
     */
    public void addRowDependentValue(Object value, int offset, Object defaultValue) {
        history.add(value);
        // With 5 values and offset 2, back is 2, which is the third value.
        int back = history.size() - 1 - offset;
        add(back >= 0 ? history.get(back) : defaultValue);
    }
}
