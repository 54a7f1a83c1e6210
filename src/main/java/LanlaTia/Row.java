package LanlaTia;

import java.util.ArrayList;
import java.util.Arrays;

// The values of a row; setting past the end grows it.
public class Row {
    private final ArrayList<Object> values;

    public Row(Object... values) {
        // Copies the arguments into a growable list, so setValue can extend it without touching
        // the caller's array.
        this.values = new ArrayList<>(Arrays.asList(values));
    }

    public int size() {
        return values.size();
    }

    public Object getValue(int position) {
        // Unlike setValue, reading past the end throws.
        return values.get(position);
    }

    public void setValue(int position, Object value) {
        // Gaps are filled with null: setValue(3, x) on a one-value row gives [v, null, null, x].
        while (values.size() <= position) {
            values.add(null);
        }
        values.set(position, value);
    }

    public Object[] toArray() {
        return values.toArray();
    }
}
