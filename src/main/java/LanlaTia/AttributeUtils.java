package LanlaTia;

import java.util.Hashtable;

class AttributeUtils {
    /** Puts the value under the name, or removes the name when the value is null. */
    public static void putAttribute(Hashtable table, String name, Object value) {
        if (value == null) {
            table.remove(name);
        } else {
            table.put(name, value);
        }
    }
}
