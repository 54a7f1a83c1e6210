package LanlaTia;

// A column of a statement's table (by table id) that conditions are keyed by.
public class ColumnKey {
    /**
     * Not final, because rebase shifts it in place; every holder of the same key sees the move.
     */
    private int tableId;
    private final String name;

    public ColumnKey(int tableId, String name) {
        this.tableId = tableId;
        this.name = name;
    }

    public int getTableId() {
        return tableId;
    }

    public String getName() {
        return name;
    }

    // Moves the key to the table id `gap` further on, as when the statement's tables are renumbered.
    public void rebase(int gap) {
        tableId += gap;
    }

    @Override
    public String toString() {
        return name;
    }
}
