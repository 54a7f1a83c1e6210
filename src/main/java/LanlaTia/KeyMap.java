package LanlaTia;

import java.util.ArrayList;

// Distinct keys in key order, each with the number of times it was added.
public class KeyMap extends SortedKeyMap<RowKey, Integer> implements KeyElement {
    public KeyMap(CompareOptions options) {
        super(options);
    }

    /**
     * A repeated key raises its count instead of adding a second entry.
     */
    public void add(RowKey key) {
        merge(key, 1, Integer::sum);
    }

    @Override
    public boolean isNull() {
        return isEmpty();
    }

    /**
     * Only the distinct keys, in key order, without their counts.
     */
    @Override
    public Object getValue() {
        return new ArrayList<>(keySet());
    }
}
