package LanlaTia;

import java.util.Objects;

/**
 * Static helpers only; the private constructor prevents instances.
 */
final class NameUtil {
    private NameUtil() {
    }

    // Names are equal without case and without their brackets or quotes.
    static boolean namesEqual(String a, String b) {
        return Objects.equals(StringUtil.normalize(a), StringUtil.normalize(b));
    }
}
