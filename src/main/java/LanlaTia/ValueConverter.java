package LanlaTia;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Base64;
import java.util.Date;

// Converts values between the Java types of SQL types.
public class ValueConverter {
    public String toText(Object value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        } else if (value instanceof byte[]) {
            // Binary values become Base64 text.
            return Base64.getEncoder().encodeToString((byte[]) value);
        } else if (value instanceof BigDecimal) {
            // toPlainString avoids exponent notation, so 1E+3 becomes "1000".
            return ((BigDecimal) value).toPlainString();
        } else if (value instanceof DateTimeValue) {
            return ((DateTimeValue) value).format(((DateTimeValue) value).getKind() == 2 ? "HH:mm:ss" : "yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        }
        return value.toString();
    }

    public BigDecimal toDecimal(Object value, BigDecimal defaultValue) throws FunctionException {
        if (value == null) {
            return defaultValue;
        } else if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        } else if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        } else if (value instanceof Double || value instanceof Float) {
            // Goes through BigDecimal.valueOf, so 0.1 stays 0.1 rather than its exact binary
            // value. NaN and infinities throw NumberFormatException.
            return BigDecimal.valueOf(((Number) value).doubleValue());
        } else if (value instanceof Number) {
            // Other Number types are taken through longValue, which drops any fraction and keeps
            // only the low 64 bits of a BigInteger.
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        try {
            // Text is trimmed, and anything BigDecimal cannot parse becomes a SQL error.
            return new BigDecimal(toText(value, "").trim());
        } catch (NumberFormatException e) {
            throw CoreException.create(ErrorCategory.SQL, "Unable to convert '{0}' to a number.", value);
        }
    }

    public long toLong(Object value, long defaultValue) throws FunctionException {
        // Numbers other than BigDecimal cast directly. BigDecimal and text go through toDecimal
        // and lose the fraction, so "2.9" gives 2.
        return value instanceof Number && !(value instanceof BigDecimal) ? ((Number) value).longValue()
            : value == null ? defaultValue : toDecimal(value, null).longValue();
    }

    public double toDouble(Object value, double defaultValue) throws FunctionException {
        return value instanceof Number ? ((Number) value).doubleValue()
            : value == null ? defaultValue : toDecimal(value, null).doubleValue();
    }

    public boolean toBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            // Any nonzero number is true, including 0.5 and NaN.
            return ((Number) value).doubleValue() != 0;
        }
        return StringUtil.parseBoolean(toText(value, null), defaultValue);
    }

    public DateTimeValue toDateTime(Object value, DateTimeValue defaultValue) throws FunctionException {
        if (value == null) {
            return defaultValue;
        } else if (value instanceof DateTimeValue) {
            return (DateTimeValue) value;
        } else if (value instanceof Date) {
            return DateTimeValue.fromMillis(((Date) value).getTime(), false);
        } else if (value instanceof Number) {
            return DateTimeValue.fromMillis(((Number) value).longValue(), true);
        }
        try {
            return DateTimeValue.parse(toText(value, ""), true);
        } catch (RuntimeException e) {
            throw CoreException.create(ErrorCategory.SQL, "Unable to convert '{0}' to a date.", value);
        }
    }

    // The JDBC Java type for sqlType; other types unchanged.
    public Object convert(Object value, int sqlType, int scale) throws FunctionException {
        if (value == null) {
            return null;
        }
        switch (sqlType) {
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR:
                return toText(value, null);
            // Narrowing casts wrap instead of failing, so 300 as TINYINT gives 44.
            case Types.TINYINT: return (byte) toLong(value, 0);
            case Types.SMALLINT: return (short) toLong(value, 0);
            case Types.INTEGER: return (int) toLong(value, 0);
            case Types.BIGINT: return toLong(value, 0);
            case Types.REAL: return (float) toDouble(value, 0);
            case Types.FLOAT: case Types.DOUBLE: return toDouble(value, 0);
            case Types.DECIMAL: case Types.NUMERIC:
                BigDecimal d = toDecimal(value, null);
                // A positive scale rounds half up, so 2.345 at scale 2 gives 2.35. A scale of 0 or
                // less keeps the value as is.
                return scale > 0 ? d.setScale(scale, java.math.RoundingMode.HALF_UP) : d;
            case Types.BIT: case Types.BOOLEAN: return toBoolean(value, false);
            // Dates pass through milliseconds, so precision below a millisecond is not carried.
            case Types.TIMESTAMP: return new java.sql.Timestamp(toDateTime(value, null).getTimeInMillis());
            case Types.DATE: return new java.sql.Date(toDateTime(value, null).getTimeInMillis());
            case Types.TIME: return new java.sql.Time(toDateTime(value, null).getTimeInMillis());
            // Unlisted types, such as binary, are returned unchanged.
            default: return value;
        }
    }
}
