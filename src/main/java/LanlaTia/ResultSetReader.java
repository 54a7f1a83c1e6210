package LanlaTia;

import java.util.List;

// Reads one column (columnIndex) of the rows of a result, row by row; next() moves to the first row, then on.
public class ResultSetReader {
    private final ColumnInfo column;
    private final List<Object[]> rows;
    private final int columnIndex;
    /**
     * Starts before the first row, so next() must return true before getValue is called.
     */
    private int row = -1;

    public ResultSetReader(QueryResult result, int columnIndex) {
        this.column = result.getColumns()[columnIndex];
        this.rows = result.getRows();
        this.columnIndex = columnIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public ColumnInfo[] getColumns() {
        return new ColumnInfo[] {column};
    }

    public boolean next() {
        return ++row < rows.size();
    }

    public Object getValue(int i) {
        // Index 0 is this reader's one column; it maps to columnIndex of the full row.
        Debug.assertTrue(i == 0);
        return rows.get(row)[columnIndex];
    }
}
