package LanlaTia;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

class TextUtils {
    public static String substringFrom(String text, int start, int end) {
        // Both bounds are clamped to the length, so an end past the text does not throw. A start
        // greater than end still throws.
        return text.substring(Math.min(start, text.length()), Math.min(end, text.length()));
    }

    public static String normalize(String text) {
        return text.replace("\r\n", "\n").replace('\r', '\n').trim();
    }

    public static String decodeValue(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** The first PEM block. */
    public static String extractBody(String text) {
        int from = text.indexOf("-----BEGIN ");
        int end = from < 0 ? -1 : text.indexOf("-----END ", from);
        // end + 9 skips past "-----END " to find the closing dashes of that line. Without a
        // complete block, the whole text is returned.
        int to = end < 0 ? -1 : text.indexOf("-----", end + 9);
        return to < 0 ? text : text.substring(from, to + 5);
    }

    public static byte[] decodeBlock(String text, String label) throws CryptoException {
        return PemUtils.decodeBase64Block(text, label);
    }
}
