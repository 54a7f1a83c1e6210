package LanlaTia;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeMap;

/**
 * Ordering comes from KeyComparator with the given options, not from natural ordering, so keys()
 * is ascending under those options.
 */
class SortedKeyMap<K extends SortKey, V> extends TreeMap<K, V> implements KeyedCollection<K, V> {
    public SortedKeyMap(CompareOptions options) {
        super(new KeyComparator(options));
    }

    @Override
    public Collection<K> keys() {
        return super.keySet();
    }

    @Override
    public Collection<V> values() {
        return super.values();
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    public static class KeyComparator<K extends SortKey> implements Comparator {
        private CompareOptions options;

        public KeyComparator(CompareOptions options) {
            this.options = options;
        }

        public int compareKeys(K key1, K key2) {
            // a null first key sorts before any non-null key
            return key1 == null ? (key2 == null ? 0 : Integer.MIN_VALUE + 1) : key1.compareTo(key2, this.options);
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Every key must be a SortKey. Any other object throws ClassCastException on insertion
            // or lookup.
            return this.compareKeys((K) (SortKey) o1, (K) (SortKey) o2);
        }
    }
}
