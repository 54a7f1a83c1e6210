package LanlaTia;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Objects;

// A literal value and its java.sql.Types type.
public class ValueInfo implements ValueProvider {
    private static final ValueConverter CONVERTER = new ValueConverter();
    private final int type;
    private final Object value;

    public ValueInfo(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() { return type; }
    public Object getValue() { return value; }

    @Override
    public String asString(String defaultValue, Locale locale) { return CONVERTER.toText(value, defaultValue); }

    @Override
    public InputStream getStream() {
        // A stream is returned as it is, a byte array gets a new stream on each call, and any
        // other value has no stream (null).
        return value instanceof InputStream ? (InputStream) value : value instanceof byte[] ? new ByteArrayInputStream((byte[]) value) : null;
    }

    @Override
    public boolean equals(Object other) {
        // Both the type and the value must match, so the same value under two different types is
        // not equal.
        return other instanceof ValueInfo && ((ValueInfo) other).type == type && Objects.equals(((ValueInfo) other).value, value);
    }

    @Override
    public int hashCode() { return Objects.hash(type, value); }

    @Override
    public String toString() { return asString("NULL", null); }
}
