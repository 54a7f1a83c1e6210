package LanlaTia;

// Type, precision, scale and display size of a value.
public class ValueRange {
    public static final ValueRange Empty = new ValueRange(-99, 0, 0, 0);
    public final int type;
    public final int precision;
    public final int scale;
    public final int displaySize;

    public ValueRange(int type, int precision, int scale, int displaySize) {
        this.type = type;
        this.precision = precision;
        this.scale = scale;
        this.displaySize = displaySize;
    }

    public static ValueRange of(int type) {
        // sizes holds precision, scale and display size in that order, chosen from the type alone.
        int[] sizes = ColumnTypes.getSizes(type, null, null);
        return new ValueRange(type, sizes[0], sizes[1], sizes[2]);
    }
}
