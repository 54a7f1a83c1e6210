package LanlaTia;

// Where each column of an entity comes from in a row: its name, source name, row position and column.
public class ColumnMapping {
   public String[] names;
   public String[] sources;
   public int[] indexes;
   public ColumnInfo[] columns;
}
