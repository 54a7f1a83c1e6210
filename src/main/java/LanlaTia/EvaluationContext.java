package LanlaTia;

// Connection, row layout and converter of an evaluation.
public class EvaluationContext {
    private final ConnectionInfo connection;
    private final ColumnInfo[] columns;
    private final TableDescriptor[] descriptors;
    private final ValueConverter converter = new ValueConverter();

    // Column getTable() is the query's qualifier.
    public EvaluationContext(ConnectionInfo connection, ColumnInfo[] columns) {
        this.connection = connection;
        this.columns = columns;
        this.descriptors = new TableDescriptor[columns.length];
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
        int position = indexOf(column, column.getName());
        if (position < 0 && column.getAlias() != null) {
            position = indexOf(column, column.getAlias());
        }
        if (position < 0) {
            return null;
        }
        if (descriptors[position] == null) {
            ColumnInfo info = columns[position];
            descriptors[position] = new TableMetadataSource(position, name -> name, new TableInfo(info), info.getTable()).getDescriptor();
        }
        return descriptors[position];
    }

    public TableDescriptor getColumn(QueryColumn column) throws Exception {
        TableDescriptor found = findColumn(column);
        if (found == null) {
            throw CoreException.create(ErrorCategory.SQL, "The column '{0}' does not exist.", column);
        }
        return found;
    }

    private int indexOf(QueryColumn column, String name) throws FunctionException {
        String qualifier = column instanceof ColumnExpression ? ((ColumnExpression) column).getQualifier() : null;
        int found = -1;
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getName().equalsIgnoreCase(name) && (qualifier == null || qualifier.equalsIgnoreCase(columns[i].getTable()))) {
                if (found >= 0) {
                    throw CoreException.create(ErrorCategory.SQL, "Ambiguous column name '{0}'.", name);
                }
                found = i;
            }
        }
        return found;
    }
}
