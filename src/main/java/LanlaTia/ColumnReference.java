package LanlaTia;

// A query column naming a table column.
public class ColumnReference extends ColumnExpression {
   /**
    * Adds nothing, so equality and hashing are by qualifier and name, as in ColumnExpression.
    */
   public ColumnReference(ColumnInfo table, String name, String alias, DataType columnType, boolean internal) {
      super(table, name, alias, columnType, internal);
   }
}
