package LanlaTia;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

// Request, connection, state and parameters of a SELECT rewrite.
public class RewriteContext {
    private final SelectRequest request;
    private final ConnectionSettings connection;
    private final ExecutionState state;
    private final Object[] parameters;
    /**
     * One list per clause, so marking order and repeated nodes are both kept.
     */
    private final Map<ClauseType, List<Object>> visited = new EnumMap<>(ClauseType.class);

    public RewriteContext(SelectRequest request, ConnectionSettings connection, ExecutionState state, Object[] parameters) {
        this.request = request;
        this.connection = connection;
        this.state = state;
        this.parameters = parameters;
    }

    public SelectRequest getRequest() { return request; }
    public ConnectionSettings getConnection() { return connection; }
    public ExecutionState getState() { return state; }
    public Object[] getParameters() { return parameters; }

    // Marks a node handled for the clause.
    public void markVisited(Object node, ClauseType clause) {
        visited.computeIfAbsent(clause, c -> new ArrayList<>()).add(node);
    }

    /**
     * Returns null, not an empty list, for a clause nothing was marked under.
     */
    public List<Object> getVisited(ClauseType clause) { return visited.get(clause); }

    // Fails for a column the source rows lack.
    public void resolveColumn(Expression column, ClauseType clause) throws Exception {
        for (ColumnExpression c : QueryBuilder.columnsOf(column)) {
            // Wildcards are skipped here because SelectResolver expands them against the source
            // columns; getColumn is called only so that an unknown column fails.
            if (!(c instanceof WildcardColumn)) {
                state.getSource().getColumn(c);
            }
        }
    }
}
