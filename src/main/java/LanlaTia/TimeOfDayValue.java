package LanlaTia;

import java.time.LocalDate;
import java.time.LocalTime;

class TimeOfDayValue {
    private final LocalTime time;

    private TimeOfDayValue(LocalTime time) {
        this.time = time;
    }

    public static TimeOfDayValue createTime(int hour, int minute, int second, int millisecond) {
        // Milliseconds are scaled to nanoseconds, so 999 gives 999000000. LocalTime.of throws for
        // out-of-range fields.
        return new TimeOfDayValue(LocalTime.of(hour, minute, second, millisecond * 1000000));
    }

    public static FormatBuilder createFormatBuilder() {
        return new FormatBuilder();
    }

    public String format(FormatBuilder builder) {
        // A fixed date lets date-time patterns format. Only the time part carries meaning.
        return TimeFormats.format(this.time.atDate(LocalDate.of(1, 1, 1)), builder.pattern);
    }

    static class FormatBuilder {
        public String pattern;
    }
}
