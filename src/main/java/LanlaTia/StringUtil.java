package LanlaTia;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

// String helpers shared by the engine; StringUtils serves the same logic under its own names.
public class StringUtil {
   public static boolean isEmpty(String value) {
      return value == null || value.length() == 0;
   }

   public static boolean isNullOrEmpty(String value) {
      return isEmpty(value);
   }

   /**
    * Null equals only null; otherwise case is ignored.
    */
   public static boolean equalsIgnoreCase(String a, String b) {
      return a == null ? b == null : a.equalsIgnoreCase(b);
   }

   /**
    * Compares ignoring case, exactly like equalsIgnoreCase.
    */
   public static boolean equalsNullSafe(String a, String b) {
      return equalsIgnoreCase(a, b);
   }

   public static boolean namesEqual(String a, String b) {
      return equalsIgnoreCase(a, b);
   }

   /**
    * An empty first value counts as missing here, while valueOrDefault replaces only null.
    */
   public static String coalesce(String first, String second) {
      return isEmpty(first) ? second : first;
   }

   public static String valueOrDefault(String value, String defaultValue) {
      return value == null ? defaultValue : value;
   }

   public static String valueOf(boolean value) {
      return value ? "true" : "false";
   }

   public static String booleanToString(boolean value) {
      return valueOf(value);
   }

   public static boolean parseBoolean(String value, boolean defaultValue) {
      if (isEmpty(value)) {
         return defaultValue;
      }
      // Accepts true/yes/on/1 and false/no/off/0 in any case and with surrounding blanks; any
      // other text gives the default.
      String v = value.trim().toLowerCase(Locale.ROOT);
      if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1")) {
         return true;
      }
      if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0")) {
         return false;
      }
      return defaultValue;
   }

   public static boolean toBoolean(String value, boolean defaultValue) {
      return parseBoolean(value, defaultValue);
   }

   public static double parseDouble(String value, double defaultValue) {
      try {
         // Blank-padded numbers parse; null, empty or unparsable text gives the default.
         return isEmpty(value) ? defaultValue : Double.parseDouble(value.trim());
      } catch (NumberFormatException e) {
         return defaultValue;
      }
   }

   /**
    * Only digits count, so a sign, decimal point or space makes it false; empty or null is false
    * too.
    */
   public static boolean isNumeric(String value) {
      if (isEmpty(value)) {
         return false;
      }
      for (int i = 0; i < value.length(); i++) {
         if (!Character.isDigit(value.charAt(i))) {
            return false;
         }
      }
      return true;
   }

   public static boolean startsWith(String value, String prefix, boolean ignoreCase) {
      // regionMatches gives false when the prefix is longer than the value, so no length check is
      // needed.
      return value != null && prefix != null && value.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
   }

   public static boolean startsWithIgnoreCase(String value, String prefix) {
      return startsWith(value, prefix, true);
   }

   public static String normalizeCase(String value) {
      return value == null ? null : value.toLowerCase(Locale.ROOT);
   }

   // A name as it is compared: brackets and quotes taken off, lower case.
   public static String normalize(String name) {
      if (name == null) {
         return null;
      }
      String n = name.trim();
      // The last character is removed whatever it is, so "[Name]" becomes "name"; a one-character
      // name is kept as is.
      if (n.length() > 1 && (n.charAt(0) == '[' || n.charAt(0) == '"' || n.charAt(0) == '`')) {
         n = n.substring(1, n.length() - 1);
      }
      return n.toLowerCase(Locale.ROOT);
   }

   public static boolean listContains(List<String> list, String value) {
      for (String item : list) {
         if (equalsIgnoreCase(item, value)) {
            return true;
         }
      }
      return false;
   }

   public static String[] sort(String[] values) {
      // Sorts a copy; the caller's array keeps its order.
      String[] sorted = values.clone();
      Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
      return sorted;
   }

   public static String[] tokenize(String value, String delimiters) {
      return split(value, true, delimiters);
   }

   public static String[] split(String value, boolean trim, char delimiter) {
      return split(value, trim, String.valueOf(delimiter));
   }

   // Splits on any of the delimiter characters; empty pieces are dropped.
   public static String[] split(String value, boolean trim, String delimiters) {
      List<String> parts = new ArrayList<>();
      if (value != null) {
         StringBuilder part = new StringBuilder();
         // Runs one past the end so that the last piece is flushed like the others; with trim,
         // "a,,b ," gives ["a","b"].
         for (int i = 0; i <= value.length(); i++) {
            if (i == value.length() || delimiters.indexOf(value.charAt(i)) >= 0) {
               String p = trim ? part.toString().trim() : part.toString();
               if (p.length() > 0) {
                  parts.add(p);
               }
               part.setLength(0);
            } else {
               part.append(value.charAt(i));
            }
         }
      }
      return parts.toArray(new String[0]);
   }

   public static String urlEncode(String value) {
      // URLEncoder writes spaces as '+', which become %20; a literal plus is already %2B. Null
      // encodes to an empty string.
      return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
   }

   public static String encodeBytes(byte[] data) {
      return Base64.getEncoder().encodeToString(data);
   }

   public static String decode(byte[] data, int offset, int length) {
      return new String(data, offset, length, StandardCharsets.UTF_8);
   }

   public static String getMessage(Throwable e) {
      // An exception without a message falls back to toString, which names its class.
      return e.getMessage() != null ? e.getMessage() : e.toString();
   }

   public static String getErrorText(FunctionException e) {
      return getMessage(e);
   }

   // The simple name of an object's class, as errors name their source.
   public static String nameOf(Object source) {
      // source must not be null.
      return source.getClass().getSimpleName();
   }

   // Replaces {0}, {1}, ... with the arguments; quotes around them stay as written.
   public static String format(String pattern, Object... args) {
      String result = pattern;
      for (int i = 0; args != null && i < args.length; i++) {
         // Every occurrence of each placeholder is replaced; a null argument prints as "null".
         result = result.replace("{" + i + "}", String.valueOf(args[i]));
      }
      return result;
   }

   public static String trimTrailing(String value, char c) {
      int end = value.length();
      // Drops every trailing c, so ("a//", '/') gives "a"; a string made only of c becomes empty.
      while (end > 0 && value.charAt(end - 1) == c) {
         end--;
      }
      return value.substring(0, end);
   }

   public static boolean contains(String[] values, String value, boolean ignoreCase) {
      for (String v : values) {
         // When case matters, value must not be null; entries in values may be null.
         if (ignoreCase ? equalsIgnoreCase(v, value) : value.equals(v)) {
            return true;
         }
      }
      return false;
   }

   public static String getOsName() {
      String os = System.getProperty("os.name", "");
      // Every Windows variant reports as plain "Windows"; other systems keep their name, which is
      // empty if the property is unset.
      return os.startsWith("Windows") ? "Windows" : os;
   }

   public static void applyDefaults(ParameterMap target, String[] names, String[] values) {
      for (int i = 0; i < names.length; i++) {
         // A value counts as set only when it is non-empty. Names and values pair by index, so
         // values must be at least as long as names.
         if (isEmpty(target.get(names[i]))) {
            target.set(names[i], values[i]);
         }
      }
   }

   // Copies each parameter into the target; existing ones are kept unless overwrite.
   public static void mergeParameters(ParameterMap source, ParameterMap target, boolean overwrite) {
      if (source == null) {
         return;
      }
      for (String name : source.getNames()) {
         // Only a null target value counts as missing; without overwrite, an empty value in the
         // target is kept.
         if (overwrite || target.get(name) == null) {
            target.set(name, source.get(name));
         }
      }
   }

   public static void resolveColumn(QueryColumn column, RewriteContext context, ClauseType clause) throws Exception {
      context.resolveColumn(column, clause);
   }
}
