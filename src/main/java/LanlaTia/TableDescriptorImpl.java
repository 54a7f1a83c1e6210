package LanlaTia;

import java.util.ArrayList;
import java.util.List;

public class TableDescriptorImpl implements TableDescriptor {
    private final int position;
    private final String name;
    private final int type;
    private final int precision;
    private final int scale;
    private final int displaySize;
    private final boolean identity;

    public TableDescriptorImpl(int position, String catalog, String schema, String table, String tableAlias, String name,
                               String label, int type, int flags, int precision, int scale, int displaySize,
                               boolean identity, boolean key, boolean readOnly, boolean nullable, boolean searchable,
                               boolean autoIncrement, boolean caseSensitive, String typeName, String description,
                               List<?> attributes) {
        this.position = position;
        this.name = name;
        this.type = type;
        this.precision = precision;
        this.scale = scale;
        this.displaySize = displaySize;
        this.identity = identity;
    }

    // Columns of a sys_tablecolumns result; keys are identity.
    public static TableDescriptor[] fromResult(QueryResult columns) {
        List<TableDescriptor> list = new ArrayList<>();
        int name = columns.indexOf("ColumnName");
        // Takes whichever of DataType or SqlType is present, since a negative index means the
        // column is absent. If both are present, the one at the higher index is used.
        int type = Math.max(columns.indexOf("DataType"), columns.indexOf("SqlType"));
        int length = columns.indexOf("Length");
        int key = columns.indexOf("IsKey");
        for (Object[] row : columns.getRows()) {
            // A row without a type defaults to VARCHAR. A non-numeric type value throws
            // NumberFormatException.
            int sqlType = type < 0 || row[type] == null ? java.sql.Types.VARCHAR : Integer.parseInt(row[type].toString());
            // A Length value becomes the declared size. Without one, getSizes supplies the type's
            // defaults. The result holds precision, scale and display size in that order.
            int[] sizes = ColumnTypes.getSizes(sqlType, length < 0 || row[length] == null ? null
                : new int[] {Integer.parseInt(row[length].toString())}, null);
            // The position is the row's index in the result, starting at 0. The column name serves
            // as both name and label. IsKey sets identity, and it is false when that column is
            // missing.
            list.add(new TableDescriptorImpl(list.size(), "", "", "", "",
                String.valueOf(row[name]), String.valueOf(row[name]), sqlType, 0, sizes[0], sizes[1], sizes[2],
                key >= 0 && StringUtil.parseBoolean(String.valueOf(row[key]), false), false, false, true, true, false,
                false, null, null, null));
        }
        return list.toArray(new TableDescriptor[0]);
    }

    @Override
    public String getName() { return name; }

    @Override
    public int getPosition() { return position; }

    @Override
    public int getType() { return type; }

    @Override
    public int getPrecision() { return precision; }

    @Override
    public int getScale() { return scale; }

    @Override
    public int getDisplaySize() { return displaySize; }

    @Override
    public boolean isIdentity() { return identity; }
}
