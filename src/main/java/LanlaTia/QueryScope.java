package LanlaTia;

// The columns of the table a query reads.
public class QueryScope {
   private final ColumnInfo[] columns;

   public QueryScope(ColumnInfo[] columns) {
      this.columns = columns;
   }

   public ColumnInfo find(String name) {
      for (ColumnInfo column : columns) {
         if (column.getName().equalsIgnoreCase(name)) {
            return column;
         }
      }
      return null;
   }
}
