package LanlaTia;

// A row column by name, optionally qualified.
public class ColumnExpression extends ExpressionBase implements QueryColumn {
    private final ColumnInfo table;
    private final String name;
    private final String alias;
    private final DataType columnType;
    private final boolean internal;
    private ConstantExpression value;

    public ColumnExpression(ColumnInfo table, String name, String alias, DataType columnType, boolean internal) {
        this.table = table;
        this.name = name;
        this.alias = alias;
        this.columnType = columnType;
        this.internal = internal;
    }

    @Override
    public Object evaluate(EvaluationContext context, ValueContext row) throws Exception {
        // The position comes from the column the context binds to this expression, so the value
        // read depends on the context, not on a field here.
        return row.getValue(context.getColumn(this).getPosition());
    }

    @Override
    public ValueRange resolveRange(EvaluationContext context) throws Exception {
        TableDescriptor column = context.getColumn(this);
        // The range is built from the bound column's type and sizes; columnType is not consulted.
        return new ValueRange(column.getType(), column.getPrecision(), column.getScale(), column.getDisplaySize());
    }

    @Override
    public boolean isConstant() { return false; }

    @Override
    public String getName() { return name; }

    @Override
    public String getAlias() { return alias; }

    @Override
    public ColumnInfo getTable() { return table; }

    // The qualifying table name or alias, or null.
    public String getQualifier() {
        // An alias, when set, is used before the table name, so equality and toString follow the
        // alias.
        return table == null ? null : StringUtil.coalesce(table.getAlias(), table.getTable());
    }

    @Override
    public DataType getColumnType() { return columnType; }

    public boolean isInternal() { return internal; }

    @Override
    public ConstantExpression getExpression() { return value; }

    /**
     * The only mutable field, and it takes no part in equals or hashCode.
     */
    public void setExpression(ConstantExpression value) { this.value = value; }

    @Override
    public ColumnExpression clone() {
        try {
            return (ColumnExpression) super.clone();
        } catch (CloneNotSupportedException e) {
            // Reached only if a superclass refuses cloning; rethrown unchecked so clone() need not
            // declare it.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        // Name and qualifier match ignoring case; alias, type, internal and the set expression are
        // ignored. Any ColumnExpression subclass can be equal to a plain one.
        return other instanceof ColumnExpression && StringUtil.equalsIgnoreCase(name, ((ColumnExpression) other).name)
            && StringUtil.equalsIgnoreCase(getQualifier(), ((ColumnExpression) other).getQualifier());
    }

    @Override
    public int hashCode() { return name == null ? 0 : name.toLowerCase().hashCode(); }

    @Override
    public String toString() { return getQualifier() == null ? name : getQualifier() + "." + name; }
}
