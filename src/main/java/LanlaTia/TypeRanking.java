package LanlaTia;

// Arithmetic takes the higher-ranked operand type.
public final class TypeRanking {
    private TypeRanking() {
    }

    static int rank(int sqlType) {
        switch (sqlType) {
            case -6: return 1;
            case 5: case 5000: return 2;
            case 4: case 5001: return 3;
            case -5: case 5002: return 4;
            case 2: case 3: case 5003: return 5;
            case 7: case 6: return 6;
            case 8: return 7;
            case 1: case 12: case -1: case -9: case -15: case -16: return 8;
            default: return 0;
        }
    }

    public static boolean isLower(int type, int other) { return rank(type) < rank(other); }
}
