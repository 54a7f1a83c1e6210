/*
 * Wraps a named value with its SQL type code, scale, optional stream length, signedness flag and
 * optional date-format settings, and renders the value as text. Strings pass through unchanged.
 * Other values go to one static formatter that picks a pattern by runtime type, and for plain
 * dates also by SQL type. That formatter hex-encodes byte arrays and streams. When the unsigned
 * flag is false, it reinterprets negative integers as unsigned.
 */
package LanlaTia;

import java.io.InputStream;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.Locale;

// A named value with type metadata that can be rendered as a string
public class FormattedValue {
	/**
	 * Lowercase digits indexed by a 4-bit nibble value from 0 to 15.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	public static final DateFormatSettings DEFAULT_FORMAT = new DateFormatSettings(
			null, "yyyy-MM-dd HH:mm:ss", null, null);
	
	private String name;

	private int sqlType;

	private int scale;
	private Object value;

	private DateFormatSettings format = null;

	private int length;
	private boolean unsigned;
	
	public FormattedValue(String name, Object value) {
		this(name, Types.VARCHAR, 0, value);
	}
	
	public FormattedValue(String name, int sqlType, Object value) {
		this(name, sqlType, 0, value);
	}

	/**
	 * This and the two shorter constructors pass unsigned=true, so only the five-argument
	 * constructor taking a boolean can enable the negative-to-unsigned reinterpretation in
	 * formatValue.
	 */
	public FormattedValue(String name, int sqlType, int scale, Object value) {
		this(name, sqlType, scale, value, true);
	}

	public FormattedValue(String name, int sqlType, int scale, Object value,
			boolean unsigned) {
		this.name = name;
		this.sqlType = sqlType;
		this.scale = scale;
		this.value = value;
		this.unsigned = unsigned;
	}

	/**
	 * This is the only constructor that sets length; the others leave it 0. The stream becomes the
	 * value and is read to its end when formatted, without being reset or closed here.
	 */
	public FormattedValue(String name, int sqlType, int scale,
			InputStream value, int length) {
		this.name = name;
		this.sqlType = sqlType;
		this.scale = scale;
		this.value = value;
		this.length = length;
		this.unsigned = true;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}
	
	public int getScale() {
		return scale;
	}
	
	public int getLength() {
		return length;
	}
	public boolean isUnsigned() {
		return unsigned;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	public void setScale(int scale) {
		this.scale = scale;
	}
	
	public DateFormatSettings getFormat() {
		return format;
	}

	public void setFormat(DateFormatSettings format) {
		this.format = format;
	}
	
	public String format() {
		return formatWith(Locale.US);
	}

	/**
	 * Null yields null here, while formatValue returns an empty string for null. Strings skip all
	 * pattern and signedness handling, whatever sqlType says.
	 */
	public String formatWith(Locale locale) {
		if (value == null)
			return null;
		if(value instanceof String) {
			return (String)value;
		}
		return formatValue(this.value, locale, this.format, this.sqlType, this.unsigned);
	}
	
	/**
	 * The copy shares the same value object and starts with a null format and zero length, since
	 * the constructor it calls sets neither.
	 */
	@Override
	public Object clone() {
		return new FormattedValue(name, sqlType, scale, value, unsigned);
	}
	
	/**
	 * Checks run in a fixed order and the first match returns. Any missing or empty pattern falls
	 * back to "yyyy-MM-dd HH:mm:ss", even for date-only and time-only values.
	 */
	private static String formatValue(Object value, Locale locale, DateFormatSettings formatSettings, int sqlType, boolean unsigned) {
		if(value == null)
			return "";
		// Kind 0 uses the timestamp pattern, 1 the date pattern and 2 the time pattern; any other
		// kind falls through to the checks below.
		if (value instanceof DateTimeValue) {
			int kind = ((DateTimeValue) value).getKind();
			if (kind == 0) {
				if(formatSettings == null || StringUtils.isNullOrEmpty(formatSettings.timestampFormat))
					return ((DateTimeValue) value).format("yyyy-MM-dd HH:mm:ss");
				else
					return ((DateTimeValue) value).format(formatSettings.timestampFormat);
			}  else if (kind == 1) {
				if(formatSettings == null || StringUtils.isNullOrEmpty(formatSettings.dateFormat))
					return ((DateTimeValue) value).format("yyyy-MM-dd HH:mm:ss");
				else
					return ((DateTimeValue) value).format(formatSettings.dateFormat);
			} else if (kind == 2) {
				if(formatSettings == null || StringUtils.isNullOrEmpty(formatSettings.timeFormat))
					return ((DateTimeValue) value).format("yyyy-MM-dd HH:mm:ss");
				else
					return ((DateTimeValue) value).format(formatSettings.timeFormat);
			} 
		}
		// A TimeValue is formatted with the date pattern, not the time pattern.
		if (value instanceof TimeValue) {
			if(formatSettings == null || StringUtils.isNullOrEmpty(formatSettings.dateFormat))
				return ((TimeValue) value).format("yyyy-MM-dd HH:mm:ss");
			else
				return ((TimeValue) value).format(formatSettings.dateFormat);
		}
		if (value instanceof TimeOfDayValue) {
			TimeOfDayValue.FormatBuilder builder = TimeOfDayValue.createFormatBuilder();
			if(formatSettings == null || StringUtils.isNullOrEmpty(formatSettings.timeFormat))
				builder.pattern = "yyyy-MM-dd HH:mm:ss";
			else
				builder.pattern = formatSettings.timeFormat;
			return ((TimeOfDayValue)value).format(builder);
		}
		if (value instanceof Date) {
			SimpleDateFormat formatter = null;
			// The java.sql subclasses are tested before the plain Date branch because each is also
			// a java.util.Date; only a plain Date consults sqlType.
			if(value instanceof Time) {
				if(formatSettings == null || StringUtils.isNullOrEmpty(formatSettings.timeFormat))
					formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				else
					formatter = new SimpleDateFormat(formatSettings.timeFormat);
			} else if(value instanceof java.sql.Date) {
				if(formatSettings == null || StringUtils.isNullOrEmpty(formatSettings.dateFormat))
					formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				else
					formatter = new SimpleDateFormat(formatSettings.dateFormat);
			} else if(value instanceof Timestamp) {
				if(formatSettings == null || StringUtils.isNullOrEmpty(formatSettings.timestampFormat))
					formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				else
					formatter = new SimpleDateFormat(formatSettings.timestampFormat);
			} else if(value instanceof Date){
				if(java.sql.Types.TIMESTAMP == sqlType) {
					if(formatSettings == null || StringUtils.isNullOrEmpty(formatSettings.timestampFormat))
						formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					else
						formatter = new SimpleDateFormat(formatSettings.timestampFormat);
				} else if(java.sql.Types.DATE == sqlType) {
					if(formatSettings == null || StringUtils.isNullOrEmpty(formatSettings.dateFormat))
						formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					else
						formatter = new SimpleDateFormat(formatSettings.dateFormat);
				} else if(java.sql.Types.TIME == sqlType) {
					if(formatSettings == null || StringUtils.isNullOrEmpty(formatSettings.timeFormat))
						formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					else
						formatter = new SimpleDateFormat(formatSettings.timeFormat);
				} else {
					// Any other SQL type, for example VARCHAR, uses the default pattern.
					formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				}
			}
			// formatter is never null here, because the last branch matches every remaining Date.
			return formatter.format(value);
		} else if (value instanceof LocalDateTime) {
			if(formatSettings == null || StringUtils.isNullOrEmpty(formatSettings.timestampFormat))
				return TimeFormats.format((LocalDateTime)value, "yyyy-MM-dd HH:mm:ss");
			else
				return TimeFormats.format((LocalDateTime)value, formatSettings.timestampFormat);
		} else if (value instanceof InputStream) {
			// Checked read failures are rethrown unchecked as an IllegalStateException wrapping
			// the cause.
			try {
				return streamToHex((InputStream) value);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		if (value instanceof byte[]) {
			return bytesToHex((byte[]) value);
		}
		// Reinterpret negative signed values as their unsigned equivalents
		if (!unsigned) {
			// Each branch replaces the boxed value with a wider type. Byte -1 becomes Integer 255,
			// Short -1 becomes Integer 65535 and Integer -1 becomes Long 4294967295.
			if (value instanceof Byte && (Byte)value<0) {
				value = (byte)value & 0xFF;
			}
			if (value instanceof Short && (Short)value<0) {
				value = (short)value & 0xFFFF;
			}
			if (value instanceof Integer && (Integer)value<0) {
				value = (int)value & 0xFFFFFFFFL;
			}
			// Long has no wider primitive, so 2^64 + v is built with BigInteger as MAX + (v + MAX
			// + 1) + 1. For v = -1 that is (2^63-1) + (2^63-1) + 1 = 18446744073709551615. For
			// Long.MIN_VALUE the middle term is 0, giving 2^63. The result is already a String.
			if (value instanceof Long && (Long)value<0) {
				value = BigInteger.valueOf(Long.MAX_VALUE).add(BigInteger.valueOf((Long)value+Long.MAX_VALUE+1)).add(BigInteger.valueOf(1)).toString();
			}
		}
		return value.toString();
	}

	/**
	 * Reads in 1024-byte chunks until read returns 0 or -1 and appends two hex digits per byte;
	 * the stream is not closed.
	 */
	private static String streamToHex(InputStream stream)
			throws Exception {
		StringBuilder builder = new StringBuilder();
		byte[] buffer = new byte[1024];
		int read;
		while ((read = stream.read(buffer, 0, buffer.length)) > 0) {
			for (int index = 0; index < read; index++) {
				// Masking before shifting handles negative bytes. Byte 0xA5 (-91) widens to
				// 0xFFFFFFA5, & 0xf0 gives 0xA0 and >> 4 gives 10, so the pair is "a5", high
				// nibble first.
				builder.append(HEX_DIGITS[(buffer[index] & 0xf0) >> 4]);
				builder.append(HEX_DIGITS[buffer[index] & 0x0f]);
			}
		}
		return builder.toString();
	}

	private static String bytesToHex(byte bytes[]) {
		// A null array yields an empty string, and an empty array also yields an empty string.
		if (bytes == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >> 4]);
			sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
		}
		return sb.toString();
	}
}
