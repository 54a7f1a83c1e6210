package LanlaTia;

// A constant for the column of a predicate (its left side) in the table of the query it is pushed to, typed as that column.
public class TypedColumnSymbol extends ColumnSymbol {
    private final LiteralValue value;
    private QueryContext context;

    public TypedColumnSymbol(LiteralValue value, PredicateNode head, QueryObject target) {
        this(value, (ColumnSymbol) head.getLeft(), target);
    }

    private TypedColumnSymbol(LiteralValue value, ColumnSymbol column, QueryObject target) {
        // Name, index and type come from the predicate's column, but the table comes from the
        // target query.
        super(target.getTable(), column.getName(), column.getIndex(), 0, column.getType());
        this.value = value;
    }

    public void setQueryContext(QueryContext context) {
        this.context = context;
    }

    @Override
    public Object getValue() {
        return value.getValue();
    }

    @Override
    public Object getValue(DataRecord record) throws Exception {
        // setQueryContext must be called first, because context is null until then. record is not
        // read, and the constant is converted to the column's type.
        return context.getValueConverter(false).convertTo(getValue(), getType(), null);
    }

    @Override
    public Expression toExpression() {
        return new ConstantExpression(getValue());
    }
}
