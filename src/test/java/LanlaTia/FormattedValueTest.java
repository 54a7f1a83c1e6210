package LanlaTia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FormattedValueTest {
    @Test
    void formatsDatesNumbersAndBytes() {
        DateTimeValue date = DateTimeValue.parse("2024-03-05", false);
        date.setKind(1);
        FormattedValue value = new FormattedValue("d", date);
        // With no format set, a date prints as yyyy-MM-dd HH:mm:ss, and a date parsed without a
        // time shows midnight.
        assertEquals("2024-03-05 00:00:00", value.format());
        value.setFormat(new DateFormatSettings("dd/MM/yyyy", null, null, null));
        assertEquals("05/03/2024", value.format());

        // The same -1 in 4 bytes is 2^32 - 1 = 4294967295 when read unsigned, and keeps its sign
        // when the last flag is true.
        assertEquals("4294967295", new FormattedValue("n", 4, 0, -1, false).format());
        assertEquals("-1", new FormattedValue("n", 4, 0, -1, true).format());
        assertEquals("00ff10", new FormattedValue("b", new byte[] {0, -1, 16}).format());
    }

    @Test
    void timePatternsTakeFractionAndOffsetLetters() {
        FormattedValue time = new FormattedValue("t", TimeOfDayValue.createTime(13, 4, 5, 6));
        time.setFormat(new DateFormatSettings(null, null, "HH:mm:ss.fff", null));
        assertEquals("13:04:05.006", time.format());
        DateTimeValue utc = DateTimeValue.parse("2024-03-05T10:20:30.5+02:00", true);
        assertEquals("2024-03-05T10:20:30.500+02:00", utc.format("yyyy-MM-dd'T'HH:mm:ss.fffzzz"));
        // The true flag converts to UTC, so 10:20 at +02:00 prints as 08:20.
        assertEquals("2024-03-05 08:20", utc.formatAs("yyyy-MM-dd HH:mm", true));
    }
}
