package LanlaTia;

public final class TypeConverter {
    private static final ValueConverter DEFAULT = new ValueConverter();

    private TypeConverter() {
    }

    public static Object convert(Object value, int sqlType, int scale, ValueConverter converter) throws FunctionException {
        // A null converter uses one shared default ValueConverter.
        return (converter == null ? DEFAULT : converter).convert(value, sqlType, scale);
    }
}
