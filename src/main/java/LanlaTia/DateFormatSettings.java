package LanlaTia;

// The patterns values of each temporal type are formatted with; null or empty means the default.
class DateFormatSettings {
    public final String dateFormat;
    public final String timestampFormat;
    public final String timeFormat;
    public final String offsetFormat;

    public DateFormatSettings(String dateFormat, String timestampFormat, String timeFormat, String offsetFormat) {
        this.dateFormat = dateFormat;
        this.timestampFormat = timestampFormat;
        this.timeFormat = timeFormat;
        this.offsetFormat = offsetFormat;
    }
}
