package LanlaTia;

import java.math.BigDecimal;
import java.sql.JDBCType;
import java.sql.Types;
import java.util.Locale;

// Names, sizes and Java classes of SQL types.
public final class TypeUtil {
    private TypeUtil() {
    }

    // {precision, scale, displaySize}; given sizes win.
    public static int[] getTypeAttributes(ConnectionInfo connection, int type, Integer precision, Integer scale,
                                          Integer displaySize, boolean unsigned) {
        // Starts from the type's default sizes and overrides each given value. For example,
        // DECIMAL with precision 10 and a null scale keeps the default scale.
        int[] sizes = ColumnTypes.getSizes(type, null, null);
        sizes[0] = precision == null ? sizes[0] : precision;
        sizes[1] = scale == null ? sizes[1] : scale;
        sizes[2] = displaySize == null ? sizes[2] : displaySize;
        return sizes;
    }

    // java.sql.Types of a script or SQL type name.
    public static int toSqlType(String typeName) {
        // Lower-cases the name and drops any parameter list, so "Decimal(10,2)" is looked up as
        // "decimal". Null and empty names give VARCHAR.
        String name = typeName == null ? "" : typeName.toLowerCase(Locale.ROOT).replaceAll("\\(.*$", "").trim();
        switch (name) {
            case "string": case "text": case "": return Types.VARCHAR;
            case "int": case "int32": return Types.INTEGER;
            case "long": case "int64": return Types.BIGINT;
            case "short": case "int16": return Types.SMALLINT;
            case "byte": return Types.TINYINT;
            case "bool": return Types.BOOLEAN;
            case "datetime": case "datetimeoffset": return Types.TIMESTAMP;
            case "number": return Types.DECIMAL;
            default:
                try {
                    // Other names are looked up as JDBCType constants, so "double" gives DOUBLE.
                    // Unknown names fall back to VARCHAR.
                    return JDBCType.valueOf(name.toUpperCase(Locale.ROOT)).getVendorTypeNumber();
                } catch (IllegalArgumentException e) {
                    return Types.VARCHAR;
                }
        }
    }

    public static String typeName(int sqlType) {
        try {
            // Codes that JDBCType does not know are named VARCHAR.
            return JDBCType.valueOf(sqlType).getName();
        } catch (IllegalArgumentException e) {
            return "VARCHAR";
        }
    }

    // -99 for null.
    public static int sqlTypeOf(Object value) {
        if (value == null) return -99;
        if (value instanceof String) return Types.VARCHAR;
        if (value instanceof Integer) return Types.INTEGER;
        if (value instanceof Long) return Types.BIGINT;
        if (value instanceof Short) return Types.SMALLINT;
        if (value instanceof Byte) return Types.TINYINT;
        if (value instanceof Double) return Types.DOUBLE;
        if (value instanceof Float) return Types.REAL;
        if (value instanceof BigDecimal) return Types.DECIMAL;
        if (value instanceof Boolean) return Types.BOOLEAN;
        if (value instanceof byte[]) return Types.VARBINARY;
        // java.sql.Date and Time extend java.util.Date, so they must be tested before it.
        if (value instanceof java.sql.Date) return Types.DATE;
        if (value instanceof java.sql.Time) return Types.TIME;
        if (value instanceof java.util.Date) return Types.TIMESTAMP;
        if (value instanceof DateTimeValue) return ((DateTimeValue) value).getKind() == 2 ? Types.TIME : Types.TIMESTAMP;
        return Types.JAVA_OBJECT;
    }

    // Whether the reference is this driver's catalog and schema (or none).
    public static boolean isCompatible(String catalog, String schema, String table) {
        // A table name is required. An empty catalog or schema matches, and otherwise each must
        // equal the fixed name, ignoring case.
        return !StringUtil.isEmpty(table) && (StringUtil.isEmpty(catalog) || catalog.equalsIgnoreCase("CData"))
            && (StringUtil.isEmpty(schema) || schema.equalsIgnoreCase("OneNote"));
    }
}
