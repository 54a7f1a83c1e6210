package LanlaTia;

import java.util.List;

// Sorted rows.
public class SortResult {
    private final List<Row> rows;

    public SortResult(List<Row> rows, List<RowKey> keys) {
        this.rows = rows;
    }

    /**
     * Returns the list that was passed in, not a copy.
     */
    public List<Row> getRows() {
        return rows;
    }
}
