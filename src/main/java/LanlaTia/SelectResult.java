package LanlaTia;

// A resolved select list and the columns it reads.
public class SelectResult {
    private final ExprList<QueryColumn> columns;
    private final ExprList<QueryColumn> referencedColumns;

    /**
     * columns is the output list; referencedColumns is every column read, with wildcards expanded.
     */
    public SelectResult(ExprList<QueryColumn> columns, ExprList<QueryColumn> referencedColumns) {
        this.columns = columns;
        this.referencedColumns = referencedColumns;
    }

    public ExprList<QueryColumn> getColumns() { return columns; }
    public ExprList<QueryColumn> getReferencedColumns() { return referencedColumns; }
}
