package LanlaTia;

/**
 * Shorthand for ColumnReference; the two-argument form has no alias or type and is not internal.
 */
public class ColumnExpr extends ColumnReference {
    public ColumnExpr(ColumnInfo table, String name, String alias, DataType columnType, boolean internal) {
        super(table, name, alias, columnType, internal);
    }

    public ColumnExpr(ColumnInfo table, String name) { this(table, name, null, null, false); }
}
