package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// A row of one or more tables side by side: one Row per table slot.
public class DataRecord {
    private final Row[] tables;

    public DataRecord(Row... tables) {
        // The array is kept as passed, not copied.
        this.tables = tables;
    }

    // The slots of a then those of b.
    public static DataRecord join(DataRecord a, DataRecord b) {
        // Slots of b start at a's slot count: with a of 2 slots, b's first slot is 2.
        Row[] tables = new Row[a.tables.length + b.tables.length];
        System.arraycopy(a.tables, 0, tables, 0, a.tables.length);
        System.arraycopy(b.tables, 0, tables, a.tables.length, b.tables.length);
        return new DataRecord(tables);
    }

    public Object getValue(int table, int position) {
        return tables[table].getValue(position);
    }

    /**
     * The values of all slots, flattened in slot order.
     */
    public Object[] toArray() {
        List<Object> values = new ArrayList<>();
        for (Row table : tables) {
            for (Object value : table.toArray()) {
                values.add(value);
            }
        }
        return values.toArray();
    }
}
