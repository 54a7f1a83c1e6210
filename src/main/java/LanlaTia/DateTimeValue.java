package LanlaTia;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.TimeZone;

// kind: 0 timestamp, 1 date, 2 time.
class DateTimeValue extends TimeValue {
    /**
     * Accepts a date alone, a date with 'T' and a time, and either of those followed by an offset
     * such as Z or +02:00.
     */
    private static final DateTimeFormatter PARSER = new DateTimeFormatterBuilder()
        .append(DateTimeFormatter.ISO_LOCAL_DATE)
        .optionalStart().appendLiteral('T').append(DateTimeFormatter.ISO_LOCAL_TIME).optionalEnd()
        .optionalStart().appendOffsetId().optionalEnd()
        .toFormatter();
    /**
     * Constructors never set this, so it reads 0 (timestamp) until setKind is called.
     */
    private int kind;

    public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        // Millisecond is scaled to nanoseconds, so 5 ms becomes 5,000,000 ns. The fields are read
        // in the system default zone.
        this(ZonedDateTime.of(year, month, day, hour, minute, second, millisecond * 1000000, ZoneId.systemDefault()));
    }

    private DateTimeValue(ZonedDateTime value) {
        super(value);
    }

    public static DateTimeValue now() {
        return new DateTimeValue(ZonedDateTime.now());
    }

    public static DateTimeValue fromMillis(long millis, boolean utc) {
        return new DateTimeValue(Instant.ofEpochMilli(millis).atZone(utc ? ZoneOffset.UTC : ZoneId.systemDefault()));
    }

    public static TimeZone getTimeZone(String id) {
        return TimeZone.getTimeZone(zoneOf(id));
    }

    public static DateTimeValue parse(String text, boolean utc) {
        return parse(text, utc ? ZoneOffset.UTC : ZoneId.systemDefault(), true);
    }

    // Ignores any offset in the text.
    public static DateTimeValue parseLocal(String text, boolean utc) {
        return parse(text, utc ? ZoneOffset.UTC : ZoneId.systemDefault(), false);
    }

    public static DateTimeValue parseInZone(String text, String zone) {
        return parse(text, zoneOf(zone), false);
    }

    private static DateTimeValue parse(String text, ZoneId zone, boolean keepOffset) {
        String s = text.trim();
        // A space at index 10, right after a yyyy-MM-dd date, becomes the 'T' that PARSER requires
        // between date and time.
        if (s.length() > 10 && s.charAt(10) == ' ') {
            s = s.substring(0, 10) + 'T' + s.substring(11);
        }
        TemporalAccessor t = PARSER.parse(s);
        // A date without a time is placed at midnight.
        LocalTime time = t.isSupported(ChronoField.NANO_OF_DAY) ? LocalTime.from(t) : LocalTime.MIDNIGHT;
        // Only parse keeps an offset from the text. parseLocal and parseInZone place the local
        // fields in the given zone.
        if (keepOffset && t.isSupported(ChronoField.OFFSET_SECONDS)) {
            zone = ZoneOffset.ofTotalSeconds(t.get(ChronoField.OFFSET_SECONDS));
        }
        return new DateTimeValue(LocalDate.from(t).atTime(time).atZone(zone));
    }

    private static ZoneId zoneOf(String id) {
        // A null or empty id means the system default zone. An unknown id makes ZoneId.of throw.
        return id == null || id.isEmpty() ? ZoneId.systemDefault() : ZoneId.of(id);
    }

    public String formatAs(String pattern, boolean utc) {
        return TimeFormats.format(utc ? this.value.withZoneSameInstant(ZoneOffset.UTC) : this.value, pattern);
    }

    public long getTimeInMillis() { return this.value.toInstant().toEpochMilli(); }

    public int getHour() { return this.value.getHour(); }

    public int getMinute() { return this.value.getMinute(); }

    public int getSecond() { return this.value.getSecond(); }

    /**
     * Integer division truncates, so 1,999,999 ns gives 1 ms.
     */
    public int getMillisecond() { return this.value.getNano() / 1000000; }

    public int getKind() { return this.kind; }

    public void setKind(int kind) { this.kind = kind; }
}
