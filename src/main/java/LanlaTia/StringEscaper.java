package LanlaTia;

import org.json.JSONObject;

// Escapes quotes, backslashes and control characters of a value so it can be shown on one line.
public class StringEscaper {
   public String escape(StringBuilder value) {
      String quoted = JSONObject.quote(value.toString());
      return quoted.substring(1, quoted.length() - 1);
   }
}
