package LanlaTia;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class DecimalValue implements ResultValue {
    private final BigDecimal value;
    /**
     * These default to 0 and false, so an unconfigured value is returned unchanged.
     */
    private int precision;
    private int scale;
    private boolean round;

    public DecimalValue(double value) {
        this(BigDecimal.valueOf(value));
    }

    public DecimalValue(BigDecimal value) {
        this.value = value;
    }

    // The value is given with this precision (0: any) and, when round, rounded half up to the scale.
    public void configure(int precision, int scale, boolean round) {
        this.precision = precision;
        this.scale = scale;
        this.round = round;
    }

    public BigDecimal toDecimal() {
        return value;
    }

    @Override
    public Object getValue() {
        // Scale is applied before precision, so 123.456 with scale 2 and precision 4 gives 123.46,
        // then 123.5.
        BigDecimal result = round ? value.setScale(scale, RoundingMode.HALF_UP) : value;
        return precision > 0 ? result.round(new MathContext(precision)) : result;
    }
}
