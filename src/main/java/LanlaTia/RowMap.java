package LanlaTia;

// The distinct keys of the rows a query read.
public class RowMap extends KeyMap {
    public RowMap(QueryContext context) {
        // Keys count as distinct only as judged by the query's compare options.
        super(context.getCompareOptions());
    }
}
