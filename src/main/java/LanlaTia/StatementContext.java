package LanlaTia;

/**
 * Holds the query context of the statement; it is set once, when the object is built.
 */
public class StatementContext {
    private final QueryContext queryContext;

    public StatementContext(QueryContext queryContext) {
        this.queryContext = queryContext;
    }

    public QueryContext getQueryContext() {
        return queryContext;
    }
}
