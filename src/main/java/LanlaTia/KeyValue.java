package LanlaTia;

// One value of a key, held as the Java type of its SQL type.
public class KeyValue implements KeyElement {
    private final Object value;

    public KeyValue(Object value, int sqlType, ValueConverter converter) throws FunctionException {
        // Converted once here, so getValue returns the converted value and the raw input is not
        // kept.
        this.value = converter.convert(value, sqlType, 0);
    }

    @Override
    public boolean isNull() {
        return value == null;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
