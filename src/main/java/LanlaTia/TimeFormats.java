package LanlaTia;

import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

class TimeFormats {
    public static String format(TemporalAccessor value, String pattern) {
        return DateTimeFormatter.ofPattern(toJavaPattern(pattern)).format(value);
    }

    // .NET "f" and "zzz" to java.time letters.
    static String toJavaPattern(String pattern) {
        StringBuilder sb = new StringBuilder(pattern.length());
        boolean quoted = false;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == 'f') {
                // Each f becomes S, so "fff" gives "SSS" milliseconds. Text between apostrophes is
                // copied unchanged in both styles.
                c = 'S';
            } else if (!quoted && pattern.startsWith("zzz", i)) {
                // "zzz" becomes "xxx", an offset such as +01:00.
                sb.append("xxx");
                i += 2;
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
