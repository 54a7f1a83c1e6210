package LanlaTia;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;

// Reads inline related rows from a JSON or XML column value.
public class ValueParser {
   public static ParameterMap[] parseRows(ConfigMap environment, String text, String name, String internalName, boolean trim, boolean flatten) throws FunctionException {
      // Any mention of #temp, in any case and anywhere in the text, is rejected before parsing.
      if (text.toLowerCase().contains("#temp")) {
         throw ErrorFactory.create(ErrorCategory.SQL, "Temporary tables are not supported for the column {0}.", name);
      }
      Object parsed;
      try {
         // Text that starts with < after trimming is read as XML and turned into a JSON object.
         // Anything else goes to the JSON tokener.
         parsed = text.trim().startsWith("<") ? XML.toJSONObject(text) : new JSONTokener(text).nextValue();
      } catch (JSONException e) {
         throw ErrorFactory.create(ErrorCategory.SQL, "The value of the column {0} is not valid JSON or XML: {1}", name, e.getMessage());
      }
      // Peels off single-key wrappers such as an XML root element or {"rows": [...]}. It stops
      // when the only key holds a scalar.
      while (parsed instanceof JSONObject && ((JSONObject) parsed).length() == 1) {
         Object inner = ((JSONObject) parsed).get(((JSONObject) parsed).keys().next());
         if (!(inner instanceof JSONObject || inner instanceof JSONArray)) {
            break;
         }
         parsed = inner;
      }
      // A lone object becomes a one-row array. Items that are not objects are skipped below, so a
      // scalar yields no rows.
      JSONArray items = parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray().put(parsed);
      List<ParameterMap> rows = new ArrayList<>();
      for (int i = 0; i < items.length(); i++) {
         if (items.get(i) instanceof JSONObject) {
            ParameterMap row = new ParameterMap();
            addValues(row, "", items.getJSONObject(i), trim, flatten);
            rows.add(row);
         }
      }
      return rows.toArray(new ParameterMap[0]);
   }

   private static void addValues(ParameterMap row, String prefix, JSONObject item, boolean trim, boolean flatten) {
      for (String key : item.keySet()) {
         Object value = item.get(key);
         // When flattening, a nested object becomes prefixed columns: {"a":{"b":1}} gives a_b.
         // Otherwise its JSON text is the value.
         if (flatten && value instanceof JSONObject) {
            addValues(row, prefix + key + "_", (JSONObject) value, trim, flatten);
         } else {
            // JSON null becomes a Java null, which trimming leaves alone.
            String text = value == JSONObject.NULL ? null : value.toString();
            row.set(prefix + key, trim && text != null ? text.trim() : text);
         }
      }
   }

   // Reads escapes as StringEscaper writes them.
   public static String unescape(String value) {
      if (value == null || value.indexOf('\\') < 0) {
         return value;
      }
      try {
         // Quotes the value and reads it as a JSON string literal. Malformed escapes return the
         // value unchanged.
         return new JSONTokener("\"" + value + "\"").nextValue().toString();
      } catch (JSONException e) {
         return value;
      }
   }
}
