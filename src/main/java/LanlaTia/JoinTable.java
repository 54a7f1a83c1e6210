package LanlaTia;

// A joined table as the column its join conditions are on.
public class JoinTable {
    private final ColumnSymbol column;

    /**
     * Two JoinTables on the same column are still different keys.
     */
    public JoinTable(ColumnSymbol column) {
        this.column = column;
    }

    public ColumnSymbol getColumn() {
        return column;
    }
}
