package LanlaTia;

// A column of a table slot (index) of a DataRecord, at a position of that slot's row.
public class ColumnSymbol {
    private final TableReference table;
    private final String name;
    private final int position;
    private final int type;
    /**
     * Not final: setIndex moves the symbol to another table slot while its position in that slot's
     * row stays.
     */
    private int index;

    public ColumnSymbol(TableReference table, String name, int index, int position, int type) {
        this.table = table;
        this.name = name;
        this.index = index;
        this.position = position;
        this.type = type;
    }

    public ColumnSymbol copy() {
        // The copy has its own index, so setIndex on it leaves this symbol unchanged.
        return new ColumnSymbol(table, name, index, position, type);
    }

    public TableReference getTable() {
        return table;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public Object getValue(DataRecord record) throws Exception {
        return record.getValue(index, position);
    }

    // The constant the symbol stands for; a plain column has none.
    public Object getValue() {
        return null;
    }

    public boolean isNull() {
        // Follows getValue(), so for this class it is always true.
        return getValue() == null;
    }

    public Expression toExpression() {
        // The qualifier carries the slot table's name so getQualifier() of the expression gives
        // it. Index and position are dropped; the expression resolves again through its context.
        ColumnInfo qualifier = new ColumnInfo(name, type);
        qualifier.setTable(table.getName());
        return new ColumnExpression(qualifier, name, null, new DataType(type), false);
    }
}
