package LanlaTia;

// One row of values with its column names.
public class RowValues {
   private final String[] names;
   private final String[] values;

   public RowValues(String[] names, String[] values) {
      this.names = names;
      this.values = values;
   }

   public int indexOf(String name) {
      for (int i = 0; i < names.length; i++) {
         // Matching ignores case, and when names repeat the first match wins.
         if (names[i].equalsIgnoreCase(name)) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Out-of-range indexes, including the -1 from indexOf, give null instead of throwing.
    */
   public String getValue(int index) { return index < 0 || index >= values.length ? null : values[index]; }
}
