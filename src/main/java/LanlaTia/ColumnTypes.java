package LanlaTia;

import java.sql.Types;

// Precision, scale and display size of SQL types.
public final class ColumnTypes {
    private ColumnTypes() {
    }

    // {precision, scale, displaySize}: params, else defaults, else standard.
    public static int[] getSizes(int type, int[] params, int[] defaults) {
        // Defaults are cloned so writing params into the result never changes the caller's array.
        int[] sizes = defaults != null ? defaults.clone() : standard(type);
        // A null or empty params array leaves the defaults or standard sizes as they are.
        if (params != null && params.length > 0) {
            sizes[0] = params[0];
            // A lone precision keeps the earlier scale: DECIMAL(20) with no defaults gives {20,
            // 10, 22}.
            sizes[1] = params.length > 1 ? params[1] : sizes[1];
            // Display size follows precision, two more for DECIMAL and NUMERIC: NUMERIC(10,2)
            // gives {10, 2, 12}, VARCHAR(50) gives {50, 0, 50}.
            sizes[2] = type == Types.DECIMAL || type == Types.NUMERIC ? params[0] + 2 : params[0];
        }
        return sizes;
    }

    private static int[] standard(int type) {
        switch (type) {
            case Types.BIT: case Types.BOOLEAN: return new int[] {1, 0, 5};
            case Types.TINYINT: return new int[] {3, 0, 4};
            case Types.SMALLINT: return new int[] {5, 0, 6};
            case Types.INTEGER: return new int[] {10, 0, 11};
            case Types.BIGINT: return new int[] {19, 0, 20};
            case Types.REAL: return new int[] {7, 0, 15};
            case Types.FLOAT: case Types.DOUBLE: return new int[] {15, 0, 24};
            case Types.DECIMAL: case Types.NUMERIC: return new int[] {38, 10, 40};
            case Types.DATE: return new int[] {10, 0, 10};
            case Types.TIME: return new int[] {8, 0, 8};
            case Types.TIMESTAMP: return new int[] {23, 3, 23};
            // Every other type, character types included, gets 2000 for precision and display
            // size.
            default: return new int[] {2000, 0, 2000};
        }
    }
}
