package LanlaTia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompositeRowKey implements RowKey {
    private static final ValueConverter CONVERTER = new ValueConverter();
    private final List<KeyElement> elements = new ArrayList<>();

    public static CompositeRowKey of(Object... values) throws FunctionException {
        CompositeRowKey key = new CompositeRowKey();
        for (Object value : values) {
            // Each value gets type OTHER and the one shared converter.
            key.add(new KeyValue(value, Types.OTHER, CONVERTER));
        }
        return key;
    }

    @Override
    public void add(KeyElement element) {
        elements.add(element);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public Iterator<KeyElement> iterator() {
        return elements.iterator();
    }

    // A key with a null part matches no other key.
    @Override
    public boolean isNull() {
        for (KeyElement element : elements) {
            if (element.isNull()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getValue() {
        Object[] values = new Object[elements.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = elements.get(i).getValue();
        }
        // A one-part key gives its value itself, not a one-element array.
        return values.length == 1 ? values[0] : values;
    }

    @Override
    public int compareTo(SortKey other, CompareOptions options) {
        if (other == null) {
            // Any key sorts after a null key.
            return 1;
        }
        // The other key must be a CompositeRowKey; another SortKey kind throws ClassCastException.
        List<KeyElement> others = ((CompositeRowKey) other).elements;
        for (int i = 0; i < elements.size() && i < others.size(); i++) {
            // Direction per position comes from options, so each part can sort its own way.
            int c = options.compare(i, elements.get(i).getValue(), others.get(i).getValue());
            if (c != 0) {
                return c;
            }
        }
        // With equal common parts the shorter key sorts first: (1, 2) before (1, 2, 3).
        return Integer.compare(elements.size(), others.size());
    }
}
