package LanlaTia;

// A query column that names a column of a table (not a function or a computed item).
public class ColumnReference extends ColumnExpression {
   public ColumnReference(ColumnInfo table, String name, String alias, DataType columnType, boolean internal) {
      super(table, name, alias, columnType, internal);
   }
}
