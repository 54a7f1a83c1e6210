package LanlaTia;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

// An operation that sends one REST request to Graph.
public abstract class RestOperation implements RequestConfigurable {
   protected RequestContext context;
   protected ConnectionSettings connection;
   protected PropertyBag params;
   private ColumnInfo[] columns = new ColumnInfo[0];
   private List<QueryColumn> selected = new ArrayList<>();

   public abstract String getName();

   /**
    * Must run before the other methods; it copies the inputs into params.
    */
   protected void initialize(RequestContext ctx) throws FunctionException {
      context = ctx;
      connection = (ConnectionSettings) ctx.getAttribute("connection");
      params = new PropertyBag();
      StringUtil.mergeParameters(ctx.getInputParameters(), params, true);
   }

   protected void loadColumns(ColumnInfo[] columns, List<QueryColumn> selected) {
      this.columns = columns == null ? new ColumnInfo[0] : columns;
      this.selected = selected == null ? new ArrayList<>() : selected;
   }

   // The inputs, named as the loaded columns are.
   protected Hashtable<String, String> getContextVariables() {
      Hashtable<String, String> vars = new Hashtable<>();
      ParameterMap inputs = context.getInputParameters();
      for (String name : inputs.getNames()) {
         String key = name;
         for (ColumnInfo column : columns) {
            // The last column whose name matches, ignoring case, sets the key.
            key = column.getName().equalsIgnoreCase(name) ? column.getName() : key;
         }
         // Hashtable takes no nulls, so inputs without a value are left out.
         if (inputs.get(name) != null) {
            vars.put(key, inputs.get(name));
         }
      }
      return vars;
   }

   // Sends the method to params "url" and writes the answer as rows.
   protected void execute(String method, boolean rawContent) throws FunctionException {
      String body = new String(RequestExecutor.send(connection, method, params.get("url"), null, null, null).body(), StandardCharsets.UTF_8);
      if (rawContent) {
         // The whole body becomes one row with a single Content value.
         writeRow(Map.of("Content", body));
         return;
      }
      JSONObject json = new JSONObject(body);
      // A "value" array gives one row per item; any other object is one row. Items must be JSON
      // objects.
      JSONArray items = json.optJSONArray("value");
      if (items == null) {
         items = new JSONArray().put(json);
      }
      for (int i = 0; i < items.length(); i++) {
         Hashtable<String, String> values = new Hashtable<>();
         JSONObject item = items.getJSONObject(i);
         for (String key : item.keySet()) {
            // JSON nulls are left out; nested objects and arrays become their JSON text.
            if (!item.isNull(key)) {
               values.put(key, String.valueOf(item.get(key)));
            }
         }
         writeRow(values);
      }
   }

   // Writes the loaded columns that are selected or given.
   protected void writeRow(Map<String, String> values) {
      Hashtable<String, String> vars = getContextVariables();
      // With no loaded columns, every input and response value is written, the response winning on
      // equal names.
      if (columns.length == 0) {
         vars.putAll(values);
         vars.forEach(context::setOutputValue);
      }
      for (ColumnInfo column : columns) {
         String name = column.getName();
         // Response keys must match the column name in case. Inputs were already renamed to it.
         if (isSelected(name) || vars.containsKey(name)) {
            context.setOutputValue(name, values.containsKey(name) ? values.get(name) : vars.get(name));
         }
      }
      context.commitRow();
   }

   private boolean isSelected(String name) {
      for (QueryColumn column : selected) {
         if (name.equalsIgnoreCase(column.getName()) || "*".equals(column.getName())) {
            return true;
         }
      }
      // No selection means every column is selected.
      return selected.isEmpty();
   }

   protected String graphUrl() {
      return UrlUtils.getGraphBaseUrl(connection.get("AzureEnvironment")) + "v1.0/";
   }

   protected JSONObject sendJson(String method, String url, String contentType, byte[] body) throws FunctionException {
      return new JSONObject(new String(RequestExecutor.send(connection, method, url, contentType, body, null).body(), StandardCharsets.UTF_8));
   }

   static void addParam(StringBuilder query, String name, String value) {
      if (!StringUtil.isEmpty(value)) {
         // Empty values are skipped, and "&" goes only between pairs, e.g. "a=1&b=2".
         query.append(query.length() == 0 ? "" : "&").append(name).append('=').append(StringUtil.urlEncode(value));
      }
   }
}
