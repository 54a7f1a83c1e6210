package LanlaTia;

import java.util.Hashtable;

class AttributeUtils {
    public static void putAttribute(Hashtable table, String name, Object value) {
        if (value == null) {
            table.remove(name);
        } else {
            table.put(name, value);
        }
    }
}
