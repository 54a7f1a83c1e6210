package LanlaTia;

// A column a query reads or writes: column, function, item or *.
public interface QueryColumn extends Expression, FunctionReference, Cloneable {
    String getName();

    String getAlias();

    // The table reference, or null.
    default ColumnInfo getTable() { return null; }

    // The declared type; null while unknown.
    default DataType getColumnType() { return null; }

    QueryColumn clone();

    @Override
    default String getDisplayName() { return getName(); }

    // The value INSERT/UPDATE writes; null when only read.
    default ConstantExpression getExpression() { return null; }
    /**
     * True when nothing is written or when the written literal is null.
     */
    default boolean isNull() { return getExpression() == null || getExpression().getLiteral().getValue() == null; }
    /**
     * An unknown type is reported as VARCHAR.
     */
    default int getType() { return getColumnType() == null ? java.sql.Types.VARCHAR : getColumnType().sqlType; }

    // The alias, else the name.
    default String getLabel() { return getAlias() == null ? getName() : getAlias(); }
}
