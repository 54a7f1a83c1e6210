package LanlaTia;

// The query a filter is pushed into: its table and the context of the statement.
public class QueryObject {
    private final TableReference table;
    private final QueryContext context;

    /**
     * Both values are kept as given; null is not rejected here.
     */
    public QueryObject(TableReference table, QueryContext context) {
        this.table = table;
        this.context = context;
    }

    public TableReference getTable() {
        return table;
    }

    public QueryContext getQueryContext() {
        return context;
    }
}
