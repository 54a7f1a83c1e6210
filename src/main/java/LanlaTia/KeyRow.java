package LanlaTia;

import java.util.HashMap;

// A generated-key row by lower-case column name.
public class KeyRow extends HashMap<String, Object> {
    public KeyRow(ColumnInfo[] columns, Object[] values) {
        for (int i = 0; i < columns.length && i < values.length; i++) {
            // Names that differ only in case collapse into one entry, and the later value wins.
            put(columns[i].getName().toLowerCase(), values[i]);
        }
    }
}
