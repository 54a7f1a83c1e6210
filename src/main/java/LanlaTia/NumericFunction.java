package LanlaTia;

import java.util.Arrays;
import java.util.List;

// SUM, AVG, COUNT, MIN, MAX or ROW_NUMBER over a window, with the precision, scale and rounding of its result.
public class NumericFunction extends WindowFunctionCall {
    private static final List<String> NAMES = Arrays.asList("SUM", "AVG", "COUNT", "MIN", "MAX", "ROW_NUMBER");
    private final boolean countAll;
    private final int precision;
    private final int scale;
    /**
     * For example, RoundingMode.HALF_UP (ordinal 4) is stored as 5.
     */
    private final int roundingMode;

    public NumericFunction(String name, WindowFrame over, boolean countAll, int precision, int scale, int roundingMode) throws FunctionException {
        // Upper-cased first, so the name check and isCountAll ignore case.
        super(name.toUpperCase(), over, false);
        // Names outside the six listed fail at construction, not at evaluation.
        if (!NAMES.contains(getName())) {
            throw CoreException.create(ErrorCategory.SQL, "The window function {0} is not supported.", name);
        }
        this.countAll = countAll;
        this.precision = precision;
        this.scale = scale;
        this.roundingMode = roundingMode;
    }

    // COUNT(*) and ROW_NUMBER count every row, not only those with a value.
    public boolean isCountAll() {
        return countAll || "ROW_NUMBER".equals(getName());
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    // 0: no rounding; else a java.math.RoundingMode ordinal + 1.
    public int getRoundingMode() {
        return roundingMode;
    }
}
