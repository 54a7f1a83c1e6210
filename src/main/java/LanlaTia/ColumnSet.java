package LanlaTia;

import java.util.Arrays;

// Table columns by position or name (no case).
public class ColumnSet {
   private final ColumnInfo[] columns;

   public ColumnSet(ColumnInfo[] columns) { this.columns = columns; }
   public int size() { return columns.length; }
   public ColumnInfo getAt(int index) { return columns[index]; }
   public String getName(int index) { return columns[index].getName(); }
   public boolean isKey(int index) { return columns[index].isKey(); }
   public String getAttribute(int index, String name) { return columns[index].getAttribute(name); }
   public boolean contains(String name) { return find(name) != null; }

   public ColumnInfo get(String name) throws FunctionException {
      ColumnInfo column = find(name);
      if (column == null) {
         throw ErrorFactory.create(ErrorCategory.SQL, "Invalid column name '{0}'.", name);
      }
      return column;
   }

   /**
    * The backing array itself; changes to it show through this set.
    */
   public ColumnInfo[] toArray() { return columns; }

   // The column of the name, or null.
   public ColumnInfo find(String name) {
      // Null entries are skipped and the first match wins when names repeat ignoring case. A null
      // name finds nothing; a column whose name is null throws.
      return Arrays.stream(columns).filter(c -> c != null && c.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
   }
}
