package LanlaTia;

// Entity column sources in a row.
public class ColumnMapping {
   /**
    * Plain holder: fields are public and unchecked, and nothing here keeps the array lengths
    * equal.
    */
   public String[] names;
   public String[] sources;
   public int[] indexes;
   public ColumnInfo[] columns;
}
