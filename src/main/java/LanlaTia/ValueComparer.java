package LanlaTia;

import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

// SQL comparison: numbers by value, dates by instant, text by collation.
public class ValueComparer {
    /**
     * Decimal text with an optional sign and exponent, such as "-1.5e3". "1." does not match.
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]?\\d*\\.?\\d+([eE][-+]?\\d+)?");
    private final ValueConverter converter = new ValueConverter();
    private final Collation collation;
    // The last LIKE pattern and its regex: a WHERE compares every row with the same pattern.
    private volatile Map.Entry<String, Pattern> lastLike;

    public ValueComparer() { this(Collation.NOCASE); }
    public ValueComparer(Collation collation) { this.collation = collation; }

    // For IN and NOT IN right is an Object[].
    public boolean compare(Object left, Object right, ComparisonOperator op) throws FunctionException {
        switch (op) {
            case IS_NULL:
                return left == null;
            case IS_NOT_NULL:
                return left != null;
            case NOT_DISTINCT_FROM:
                // Two nulls match here, unlike EQUAL, which is false when either side is null.
                return left == null ? right == null : right != null && compareValues(left, right) == 0;
            case IN:
            case NOT_IN:
                // A null left side is false for both IN and NOT IN. Null items never match, so
                // they neither confirm IN nor block NOT IN.
                if (left == null) {
                    return false;
                }
                for (Object item : (Object[]) right) {
                    if (item != null && compareValues(left, item) == 0) {
                        return op == ComparisonOperator.IN;
                    }
                }
                return op == ComparisonOperator.NOT_IN;
            default:
                break;
        }
        // Any remaining operator with a null side is false.
        if (left == null || right == null) {
            return false;
        }
        if (op == ComparisonOperator.LIKE || op == ComparisonOperator.NOT_LIKE) {
            return like(left, right) == (op == ComparisonOperator.LIKE);
        }
        int c = compareValues(left, right);
        switch (op) {
            case EQUAL:
                return c == 0;
            case NOT_EQUAL:
                return c != 0;
            case LESS:
                return c < 0;
            case LESS_EQUAL:
                return c <= 0;
            case GREATER:
                return c > 0;
            default:
                return c >= 0;
        }
    }

    // Nulls first.
    public int compareValues(Object left, Object right) throws FunctionException {
        if (left == null || right == null) {
            return left == null ? (right == null ? 0 : -1) : 1;
        } else if (isNumeric(left, right) && isNumeric(right, left)) {
            return converter.toDecimal(left, null).compareTo(converter.toDecimal(right, null));
        } else if (left instanceof Boolean || right instanceof Boolean) {
            return Boolean.compare(converter.toBoolean(left, false), converter.toBoolean(right, false));
        } else if (isDate(left) || isDate(right)) {
            return Long.compare(converter.toDateTime(left, null).getTimeInMillis(), converter.toDateTime(right, null).getTimeInMillis());
        }
        return collation.compare(converter.toText(left, ""), converter.toText(right, ""));
    }

    private static boolean isNumeric(Object value, Object other) {
        return value instanceof Number || other instanceof Number && NUMBER.matcher(value.toString().trim()).matches();
    }

    private static boolean isDate(Object value) { return value instanceof DateTimeValue || value instanceof Date; }

    private boolean like(Object value, Object pattern) {
        String text = converter.toText(pattern, "");
        // Read once into a local, so a concurrent update cannot swap the entry between the check
        // and the match.
        Map.Entry<String, Pattern> last = lastLike;
        if (last == null || !last.getKey().equals(text)) {
            StringBuilder regex = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // A backslash makes the next character literal, and a trailing backslash is itself
                // literal. Each literal is quoted so regex characters stand for themselves.
                regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c == '\\' && i + 1 < text.length() ? text.charAt(++i) : c)));
            }
            // DOTALL lets % and _ match line breaks.
            int flags = collation == Collation.NOCASE ? Pattern.CASE_INSENSITIVE | Pattern.DOTALL : Pattern.DOTALL;
            last = Map.entry(text, Pattern.compile(regex.toString(), flags));
            lastLike = last;
        }
        return last.getValue().matcher(converter.toText(value, "")).matches();
    }
}
