package LanlaTia;

// A column that a query reads or writes: a table column, a function, a computed item or *.
public interface QueryColumn extends Expression, FunctionReference, Cloneable {
    String getName();

    String getAlias();

    // The table reference (name in getTable(), alias in getAlias()); null when the column names none.
    default ColumnInfo getTable() {
        return null;
    }

    // The declared type; null while unknown.
    default DataType getColumnType() {
        return null;
    }

    QueryColumn clone();

    @Override
    default String getDisplayName() {
        return getName();
    }

    // The value written to the column by INSERT or UPDATE; null for a column that is only read.
    default ConstantExpression getExpression() {
        return null;
    }

    default boolean isNull() {
        return getExpression() == null || getExpression().getLiteral().getValue() == null;
    }

    default int getType() {
        return getColumnType() == null ? java.sql.Types.VARCHAR : getColumnType().sqlType;
    }

    // The name of the result column: the alias, else the name.
    default String getLabel() {
        return getAlias() == null ? getName() : getAlias();
    }
}
