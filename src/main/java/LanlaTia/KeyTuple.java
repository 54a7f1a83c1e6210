package LanlaTia;

/**
 * A key made of parts; size is the number of parts it iterates.
 */
public interface KeyTuple extends KeyElement, Iterable<KeyElement> {
    int size();
}
