package LanlaTia;

// A named table or column with its type name and parameters.
public class TableInfo {
    public final String name;
    public final int[] typeParams;
    private final String typeName;

    public TableInfo(String name, String typeName, int[] typeParams) {
        this.name = name;
        this.typeName = typeName;
        this.typeParams = typeParams;
    }

    // A column of a row layout.
    public TableInfo(ColumnInfo column) {
        // The size becomes the single type parameter. A size of 0 or less leaves typeParams null
        // rather than empty.
        this(column.getName(), TypeUtil.typeName(column.getType()), column.getSize() > 0 ? new int[] {column.getSize()} : null);
    }

    public String getName() { return name; }
    public String getTypeName() { return typeName; }
}
