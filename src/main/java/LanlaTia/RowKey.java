package LanlaTia;

// The key of a row: its values in key order.
public interface RowKey extends KeyTuple, SortKey {
    /**
     * SortSession.sortRows appends the input index this way to break ties.
     */
    void add(KeyElement element);
}
