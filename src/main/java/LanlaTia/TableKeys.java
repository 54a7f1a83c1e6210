package LanlaTia;

import java.util.Hashtable;

// Key columns of a table in a query.
public class TableKeys {
   public String name;
   public String alias;
   /**
    * Key columns by name. Hashtable rejects null keys and null values.
    */
   public Hashtable<String, KeyInfo> keys = new Hashtable<>();
}
