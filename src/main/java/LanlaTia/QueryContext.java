package LanlaTia;

// What the operators of one query share: the dialect, the converters and the cancel flag.
public class QueryContext {
    /**
     * One converter serves every context and every Converter, so conversions behave alike across
     * queries.
     */
    private static final ValueConverter CONVERTER = new ValueConverter();
    private final SqlDialect dialect;
    /**
     * Volatile so that cancel() called on another thread is seen by checkCancelled() on the thread
     * running the operators.
     */
    private volatile boolean cancelled;

    public QueryContext() {
        this(new SqlDialect());
    }

    public QueryContext(SqlDialect dialect) {
        this.dialect = dialect;
    }

    public SqlDialect getDialect() {
        return dialect;
    }

    public void cancel() {
        cancelled = true;
    }

    public void checkCancelled() throws FunctionException {
        if (cancelled) {
            throw CoreException.create(ErrorCategory.SQL, "The query was cancelled.");
        }
    }

    public CompareOptions getCompareOptions() {
        return new CompareOptions(null, dialect.getComparer());
    }

    public ValueConverter getTypeOptions() {
        return CONVERTER;
    }

    /**
     * A fixed cap; it does not depend on the dialect.
     */
    public int getMaxInListSize() {
        return 500;
    }

    // A lenient converter gives the default (or keeps the value) where a strict one fails.
    public Converter getIntConverter(boolean lenient) {
        return new Converter(lenient);
    }

    /**
     * The value converter and the formatter are the same kind of Converter as the int one; only
     * the lenient flag differs.
     */
    public Converter getValueConverter(boolean lenient) {
        return getIntConverter(lenient);
    }

    public Converter getFormatter(boolean lenient) {
        return getIntConverter(lenient);
    }

    public static final class Converter {
        private final boolean lenient;

        private Converter(boolean lenient) {
            this.lenient = lenient;
        }

        public int toInt(Object value, int defaultValue) throws FunctionException {
            try {
                // A lenient converter turns a FunctionException into defaultValue; a strict one
                // rethrows it.
                return (int) CONVERTER.toLong(convert(value), defaultValue);
            } catch (FunctionException e) {
                if (lenient) {
                    return defaultValue;
                }
                throw e;
            }
        }

        // The plain value of a value holder (a row value or a literal).
        public Object convert(Object value) {
            if (value instanceof RowValue) {
                return ((RowValue) value).getValue();
            }
            return value instanceof ValueInfo ? ((ValueInfo) value).getValue() : value;
        }

        public Object convertTo(Object value, int sqlType, ValueRange range) throws FunctionException {
            try {
                // A null range means scale 0.
                return CONVERTER.convert(value, sqlType, range == null ? 0 : range.scale);
            } catch (FunctionException e) {
                if (lenient) {
                    // Leniency returns the input unconverted, not a default.
                    return value;
                }
                throw e;
            }
        }

        public String format(Object value) {
            return CONVERTER.toText(convert(value), null);
        }
    }
}
