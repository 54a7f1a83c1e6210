package LanlaTia;

import java.util.Hashtable;

// The key columns of a table in a query, by "table.column" or "alias.column".
public class TableKeys {
   public String name;
   public String alias;
   public Hashtable<String, KeyInfo> keys = new Hashtable<>();
}
