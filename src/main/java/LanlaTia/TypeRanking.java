package LanlaTia;

import java.sql.Types;

// Arithmetic takes the higher-ranked operand type.
public final class TypeRanking {
    private TypeRanking() {
    }

    /**
     * Text outranks every numeric type. Unlisted types rank 0, below all others.
     */
    static int rank(int sqlType) {
        switch (sqlType) {
            case Types.TINYINT: return 1;
            case Types.SMALLINT: case 5000: return 2;
            case Types.INTEGER: case 5001: return 3;
            case Types.BIGINT: case 5002: return 4;
            case Types.NUMERIC: case Types.DECIMAL: case 5003: return 5;
            case Types.REAL: case Types.FLOAT: return 6;
            case Types.DOUBLE: return 7;
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NVARCHAR: case Types.NCHAR: case Types.LONGNVARCHAR: return 8;
            default: return 0;
        }
    }

    /**
     * Types of equal rank, such as REAL and FLOAT, are not lower than each other.
     */
    public static boolean isLower(int type, int other) { return rank(type) < rank(other); }
}
