package LanlaTia;

import java.util.List;

// The last INSERT's table and generated keys.
public class InsertedTable {
    private final String catalog;
    private final String schema;
    private final String table;
    private final List<KeyRow> generatedKeys;

    /**
     * The list is stored as given, not copied, so the caller's later changes show through.
     */
    public InsertedTable(String catalog, String schema, String table, List<KeyRow> generatedKeys) {
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.generatedKeys = generatedKeys;
    }

    public String getCatalog() { return catalog; }
    public String getSchema() { return schema; }
    public String getTable() { return table; }
    public List<KeyRow> getGeneratedKeys() { return generatedKeys; }
}
