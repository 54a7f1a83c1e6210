package LanlaTia;

import java.util.Collection;

/**
 * A keyed store seen as its keys and its values.
 */
public interface KeyedCollection<K, V> {
    Collection<K> keys();

    Collection<V> values();

    boolean isEmpty();
}
