package LanlaTia;

// The columns of the table a query reads, as the provider decides what to ask the service for.
public class QueryScope {
   private final ColumnInfo[] columns;

   public QueryScope(ColumnInfo[] columns) {
      this.columns = columns;
   }

   // The column of the table of that name (without case), or null.
   public ColumnInfo find(String name) {
      for (ColumnInfo column : columns) {
         if (column.getName().equalsIgnoreCase(name)) {
            return column;
         }
      }
      return null;
   }
}
