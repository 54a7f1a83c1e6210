package LanlaTia;

// The same string helpers as StringUtil, under the names some callers use.
public class StringUtils extends StringUtil {
   /**
    * Case-sensitive, unlike the inherited equalsIgnoreCase helpers; null equals only null.
    */
   public static boolean equals(String a, String b) {
      return a == null ? b == null : a.equals(b);
   }

   public static String defaultIfEmpty(String value, String defaultValue) {
      return coalesce(value, defaultValue);
   }

   public static boolean containsIgnoreCase(String[] values, String value, boolean ignoreCase) {
      return contains(values, value, ignoreCase);
   }

   public static String[] split(String value, String delimiters) {
      return split(value, true, delimiters);
   }

   /**
    * Splits on commas only; empty items are always dropped.
    */
   public static String[] splitList(String value, boolean trim) {
      return split(value, trim, ",");
   }

   public static String[] tokenize(String value, boolean trim, String delimiters) {
      return split(value, trim, delimiters);
   }
}
