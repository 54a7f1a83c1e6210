package LanlaTia;

import java.util.List;

// Sorted rows and their keys, position by position.
public class SortResult {
    private final List<Row> rows;
    private final List<RowKey> keys;

    public SortResult(List<Row> rows, List<RowKey> keys) {
        this.rows = rows;
        this.keys = keys;
    }

    public List<Row> getRows() {
        return rows;
    }

    public List<RowKey> getKeys() {
        return keys;
    }
}
