package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// The values a window function gives the rows of one partition, in row order; its value is the latest.
public class PlaceholderValue implements RowValue {
    private final Object initial;
    private final List<Object> values = new ArrayList<>();

    public PlaceholderValue(Object initial) {
        this.initial = initial;
    }

    @Override
    public Object getValue() {
        // Before the first add, the value is the initial one.
        return values.isEmpty() ? initial : values.get(values.size() - 1);
    }

    void add(Object value) {
        values.add(value);
    }

    void set(int row, Object value) {
        // row indexes values in the order they were added and must be below size().
        values.set(row, value);
    }

    Object get(int row) {
        return values.get(row);
    }

    int size() {
        return values.size();
    }
}
