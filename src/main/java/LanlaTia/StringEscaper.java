package LanlaTia;

import org.json.JSONObject;

// Escapes a value onto one line.
public class StringEscaper {
   public String escape(StringBuilder value) {
      // JSON quoting escapes quotes, backslashes and control characters; the surrounding quotes
      // are then cut off.
      String quoted = JSONObject.quote(value.toString());
      return quoted.substring(1, quoted.length() - 1);
   }
}
