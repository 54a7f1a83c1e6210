package LanlaTia;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Reads OData JSON responses into rows.
public class ODataFeedReader {
   private boolean strictMode = true;
   private ColumnInfo[] columns = new ColumnInfo[0];

   public void setStrictMode(boolean strictMode) { this.strictMode = strictMode; }
   public void setColumns(ColumnInfo[] columns) { this.columns = columns; }

   // The columns' navigation properties, or null.
   public String getExpandOptions() {
      List<String> names = new ArrayList<>();
      for (ColumnInfo column : columns) {
         String nav = column.getAttribute("other:navpropertyname");
         if (!StringUtil.isEmpty(nav) && !names.contains(nav)) {
            names.add(nav);
         }
      }
      return names.isEmpty() ? null : String.join(",", names);
   }

   // Writes the entities at path (or the body); returns @odata.nextLink.
   public String read(String body, String path, String keyProperty, RequestContext context, ParameterMap reflected) throws FunctionException {
      JSONObject json;
      try {
         json = new JSONObject(body);
      } catch (JSONException e) {
         throw new ProviderException("Unrecognized response from the server: " + e.getMessage(), e);
      }
      if (path == null) {
         if (json.has(keyProperty)) {
            write(json, context, reflected);
         }
      } else if (json.optQuery(path) instanceof JSONArray) {
         for (Object entity : (JSONArray) json.optQuery(path)) {
            write((JSONObject) entity, context, reflected);
         }
      }
      return json.optString("@odata.nextLink", null);
   }

   private void write(JSONObject entity, RequestContext context, ParameterMap reflected) throws FunctionException {
      if (strictMode) {
         for (String property : entity.keySet()) {
            if (!property.contains("@") && !isRead(property)) {
               throw new ProviderException("The response has the unknown property '" + property + "'.");
            }
         }
      }
      for (ColumnInfo column : columns) {
         Object value = StringUtil.parseBoolean(column.getAttribute("other:reflectvalue"), false)
               ? reflected.get(column.getName()) : entity.optQuery("/" + column.getAttribute("other:internalcolumnname"));
         if (value != null && value != JSONObject.NULL) {
            context.setProperty(column.getName(), String.valueOf(value));
         }
      }
      context.writeRow();
   }

   private boolean isRead(String property) {
      for (ColumnInfo column : columns) {
         if (property.equals(column.getAttribute("other:internalcolumnname").split("/")[0])) {
            return true;
         }
      }
      return false;
   }
}
