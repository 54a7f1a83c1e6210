package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// Rows that a processor, procedure or system table returns, with their columns.
public class QueryResult {
   private ColumnInfo[] columns;
   private final List<Object[]> rows = new ArrayList<>();
   /**
    * Stays -1 until set, for a result with no update count.
    */
   private int updateCount = -1;

   public QueryResult(ColumnInfo[] columns) { this.columns = columns; }
   public ColumnInfo[] getColumns() { return columns; }

   public void setColumns(ColumnInfo[] columns) { this.columns = columns; }
   public List<Object[]> getRows() { return rows; }

   public void addRow(Object[] row) { rows.add(row); }
   public int getUpdateCount() { return updateCount; }

   public void setUpdateCount(int updateCount) { this.updateCount = updateCount; }

   // The position of a column by name, without case; -1 when there is none.
   public int indexOf(String name) {
      // When two columns differ only in case, the first one wins.
      for (int i = 0; i < columns.length; i++) {
         if (columns[i].getName().equalsIgnoreCase(name)) {
            return i;
         }
      }
      return -1;
   }
}
