package LanlaTia;

/**
 * An immutable catalog, schema and table name, with an optional id.
 */
public class TableReference {
    private final int id;
    private final String catalog;
    private final String schema;
    private final String name;

    public TableReference(String catalog, String schema, String name) {
        // Without an id, the reference gets id 0.
        this(0, catalog, schema, name);
    }

    public TableReference(int id, String catalog, String schema, String name) {
        this.id = id;
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }
}
