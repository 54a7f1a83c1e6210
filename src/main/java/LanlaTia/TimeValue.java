package LanlaTia;

import java.time.ZonedDateTime;

class TimeValue {
    protected final ZonedDateTime value;

    protected TimeValue(ZonedDateTime value) {
        this.value = value;
    }

    public String format(String pattern) {
        // pattern uses .NET letters, which TimeFormats converts to java.time.
        return TimeFormats.format(this.value, pattern);
    }
}
