package LanlaTia;

import java.util.Hashtable;

class TableUtil {
    public static Object get(Hashtable table, String key) {
        // Hashtable.get throws NullPointerException on a null key.
        return table.get(key);
    }
}
