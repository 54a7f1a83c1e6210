package LanlaTia;

// The columns of the table a query reads.
public class QueryScope extends ColumnSet {
   /**
    * A ColumnSet with no additions of its own.
    */
   public QueryScope(ColumnInfo[] columns) {
      super(columns);
   }
}
