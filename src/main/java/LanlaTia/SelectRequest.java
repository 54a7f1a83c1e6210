package LanlaTia;

// A parsed SELECT.
public class SelectRequest {
    private final QueryBuilder builder;

    /**
     * Holds the builder as given; every part is read through it.
     */
    public SelectRequest(QueryBuilder builder) { this.builder = builder; }
    public QueryBuilder getBuilder() { return builder; }
}
