package LanlaTia;

import java.util.IdentityHashMap;
import java.util.Map;

// Connection, row layout and converter of an evaluation.
public class EvaluationContext {
    private final ConnectionInfo connection;
    private final ColumnInfo[] columns;
    // Each column expression's layout column, found once: expressions are evaluated for every row.
    private final Map<QueryColumn, TableDescriptor> resolved = new IdentityHashMap<>();
    private final ValueConverter converter = new ValueConverter();

    // Column getTable() is the query's qualifier.
    public EvaluationContext(ConnectionInfo connection, ColumnInfo[] columns) {
        this.connection = connection;
        this.columns = columns;
    }

    public ConnectionInfo getConnectionInfo() { return connection; }
    public ColumnInfo[] getColumns() { return columns; }
    public ValueConverter getConverter() { return converter; }

    // Timestamp arguments may be given as text.
    public boolean isDateConversionEnabled() { return true; }

    public Function findFunction(FunctionReference reference) {
        return FunctionRegistry.find(reference.getDisplayName());
    }

    // The layout column by name, else alias; or null.
    public TableDescriptor findColumn(QueryColumn column) throws Exception {
        // The cache is keyed by object identity: equal but distinct column objects are resolved
        // separately. Misses are not cached, so an absent column is searched again on every call.
        TableDescriptor found = resolved.get(column);
        if (found != null) {
            return found;
        }
        // The alias is tried only when the name matches nothing. An ambiguous name throws before
        // the alias is reached.
        int position = indexOf(column, column.getName());
        if (position < 0 && column.getAlias() != null) {
            position = indexOf(column, column.getAlias());
        }
        if (position < 0) {
            return null;
        }
        ColumnInfo info = columns[position];
        found = new TableMetadataSource(position, name -> name, new TableInfo(info), info.getTable()).getDescriptor();
        resolved.put(column, found);
        return found;
    }

    /**
     * Same as findColumn, but a missing column is an error instead of null.
     */
    public TableDescriptor getColumn(QueryColumn column) throws Exception {
        TableDescriptor found = findColumn(column);
        if (found == null) {
            throw CoreException.create(ErrorCategory.SQL, "The column '{0}' does not exist.", column);
        }
        return found;
    }

    private int indexOf(QueryColumn column, String name) throws FunctionException {
        // Only a ColumnExpression carries a qualifier; any other column matches in every table.
        String qualifier = column instanceof ColumnExpression ? ((ColumnExpression) column).getQualifier() : null;
        int found = -1;
        for (int i = 0; i < columns.length; i++) {
            // Both the name and the table are compared ignoring case.
            if (columns[i].getName().equalsIgnoreCase(name) && (qualifier == null || qualifier.equalsIgnoreCase(columns[i].getTable()))) {
                // A second match throws instead of picking one, e.g. an unqualified Id present in
                // two joined tables.
                if (found >= 0) {
                    throw CoreException.create(ErrorCategory.SQL, "Ambiguous column name '{0}'.", name);
                }
                found = i;
            }
        }
        return found;
    }
}
