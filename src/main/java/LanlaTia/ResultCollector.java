package LanlaTia;

import java.sql.Types;

// Collects output rows; the first row names the columns.
public class ResultCollector {
   private QueryResult result;

   public void addRow(ParameterMap row) {
      // The first row fixes the column set, and every column is typed VARCHAR whatever the row
      // holds.
      if (result == null) {
         String[] names = row.getNames();
         ColumnInfo[] columns = new ColumnInfo[names.length];
         for (int i = 0; i < names.length; i++) {
            columns[i] = new ColumnInfo(names[i], Types.VARCHAR);
         }
         result = new QueryResult(columns);
      }
      ColumnInfo[] columns = result.getColumns();
      Object[] values = new Object[columns.length];
      for (int i = 0; i < columns.length; i++) {
         // Later rows are read only by the first row's names, so any names they add are dropped.
         values[i] = row.get(columns[i].getName());
      }
      result.addRow(values);
   }

   /**
    * With no rows, this gives an empty result that has no columns.
    */
   public QueryResult getResult() { return result != null ? result : new QueryResult(new ColumnInfo[0]); }
}
