package LanlaTia;

/**
 * Holds four format strings as given; nothing here checks or defaults them.
 */
class DateFormatSettings {
    public final String dateFormat, timestampFormat, timeFormat, offsetFormat;

    public DateFormatSettings(String dateFormat, String timestampFormat, String timeFormat, String offsetFormat) {
        this.dateFormat = dateFormat;
        this.timestampFormat = timestampFormat;
        this.timeFormat = timeFormat;
        this.offsetFormat = offsetFormat;
    }
}
