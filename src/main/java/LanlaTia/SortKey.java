package LanlaTia;

// A key that orders under compare options; every key sorts after null.
public interface SortKey {
    /**
     * Negative, zero or positive as this key sorts before, with or after other.
     */
    int compareTo(SortKey other, CompareOptions options);
}
