package LanlaTia;

import java.util.ArrayList;

// Tables of a connection, as names or described tables.
public class TableSet extends ArrayList<Object> {
   public String getAttribute(int index, String name) {
      Object table = get(index);
      // Only EntityContent entries carry attributes. Plain names give null.
      return table instanceof EntityContent ? ((EntityContent) table).getAttribute(name) : null;
   }
}
