package LanlaTia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

// The properties of one connection (from the jdbc:onenote: URL), the connector settings, and the request chain.
public class ConnectionSettings implements ConnectionInfo, PropertyReader, ConnectionSession {
   /**
    * Keys are stored lower-cased (see key), so property names are case-insensitive. Hashtable
    * takes no null values, which is why setProperty removes on null.
    */
   private final Hashtable<String, Object> properties = new Hashtable<>();
   /**
    * Connector-wide settings shared by every connection; getString, getFlag, getEnvironment and
    * getFormatOptions all read this one map.
    */
   private final ConfigMap config = ConnectorConfig.settings;
   private SchemaSource schemaSource;
   private Processor processor;
   private LogMessages logger;
   private InsertedTable lastInsert;
   // Values a property has when the connection does not set it: requests go to the signed-in user's OneNote.
   private static final String[][] DEFAULTS = {{"defaultuser", "CurrentUser"}};

   public ConnectionSettings() {
   }

   // Reads "Name=value;Name2='a;b'" pairs; quotes (single or double) keep separators inside a value.
   public ConnectionSettings(String connectionString) {
      // A null string leaves the connection with no properties.
      if (connectionString == null) {
         return;
      }
      StringBuilder token = new StringBuilder();
      String name = null;
      char quote = 0;
      // Runs one step past the end with a virtual ';', so the last pair is stored without a
      // trailing separator.
      for (int i = 0; i <= connectionString.length(); i++) {
         char c = i < connectionString.length() ? connectionString.charAt(i) : ';';
         // Inside quotes every character, ';' and '=' included, is kept until the same quote
         // character comes again.
         if (quote != 0) {
            if (c == quote) {
               quote = 0;
            } else {
               token.append(c);
            }
         } else if ((c == '\'' || c == '"') && name != null && token.toString().trim().isEmpty()) {
            token.setLength(0);
            quote = c;
         } else if (c == '=' && name == null) {
            name = token.toString().trim();
            token.setLength(0);
         } else if (c == ';') {
            // Pairs without '=' or with an empty name are skipped; an empty value is stored as an
            // empty string.
            if (name != null && !name.isEmpty()) {
               setProperty(name, token.toString().trim());
            }
            name = null;
            token.setLength(0);
         } else {
            token.append(c);
         }
      }
   }

   /**
    * Locale.ROOT keeps lower-casing the same whatever the default locale, e.g. 'I' stays 'i' under
    * Turkish.
    */
   private static String key(String name) { return name.toLowerCase(Locale.ROOT); }

   @Override
   public String get(String name) { return getProperty(name); }

   @Override
   public String getProperty(String name) {
      Object value = properties.get(key(name));
      // A default applies only when the property is unset; a value set explicitly, even an empty
      // one, wins.
      for (String[] d : DEFAULTS) {
         if (value == null && d[0].equals(key(name))) {
            value = d[1];
         }
      }
      return value == null ? null : value.toString();
   }

   /**
    * The stored object itself: no defaults and no toString.
    */
   public Object getObject(String name) { return properties.get(key(name)); }

   @Override
   public void set(String name, String value) { setProperty(name, value); }

   public void setProperty(String name, Object value) {
      if (value == null) {
         properties.remove(key(name));
      } else {
         properties.put(key(name), value);
      }
      // A change to the log file or verbosity drops the cached logger, so getLogger opens a new
      // one with the new values.
      if (key(name).startsWith("logfile") || key(name).equals("verbosity")) {
         logger = null;
      }
   }

   @Override
   public int getInt(String name, int defaultValue) {
      try {
         String value = getProperty(name);
         // Missing, blank or non-numeric values give defaultValue; spaces around the number are
         // allowed.
         return StringUtil.isEmpty(value) ? defaultValue : Integer.parseInt(value.trim());
      } catch (NumberFormatException e) {
         return defaultValue;
      }
   }

   public boolean getBoolean(String name, boolean defaultValue) {
      return StringUtil.parseBoolean(getProperty(name), defaultValue);
   }

   // The provider name, as OneNoteSchema.forProvider and the metadata readers know it.
   public String getName() { return "OneNote"; }
   public InsertedTable getLastInsert() { return lastInsert; }

   public void setLastInsert(InsertedTable lastInsert) { this.lastInsert = lastInsert; }
   public String getCatalog() { return "CData"; }

   public String getSchema() { return "OneNote"; }
   public String getString(SettingKey key, String defaultValue) { return config.getString(key, defaultValue); }

   public boolean getFlag(SettingKey key, boolean defaultValue) { return config.getFlag(key, defaultValue); }
   public ConfigMap getEnvironment() { return config; }

   public ConfigMap getFormatOptions() { return config; }
   public SchemaSource getSchemaSource() { return schemaSource; }

   // A new request chain: what the old one cached (ResultCache) is of the old schema.
   public synchronized void setSchemaSource(SchemaSource schemaSource) { this.schemaSource = schemaSource; processor = null; }

   // The request chain of this connection, built on first use.
   public synchronized Processor getProcessor() {
      // Synchronized, so concurrent callers share one chain instead of each building its own.
      if (processor == null) {
         processor = ConnectorConfig.createProcessor(this, ExecutionMode.PARALLEL);
      }
      return processor;
   }

   public QueryResult execute(QueryRequest request) throws Exception { return getProcessor().execute(request); }
   /**
    * Runs a SELECT on sys_connect; any failure propagates to the caller.
    */
   public void testConnection() throws Exception { execute(new QueryRequest("sys_connect", StatementType.SELECT)); }

   @Override
   public List<String> getTables(String catalog, String schema, String table) throws FunctionException {
      // Catalog and schema are not used; a null table lists every table of the type.
      return listTables("TABLE", table);
   }

   @Override
   public List<String> getViews(String catalog, String schema, String table) throws FunctionException {
      return listTables("VIEW", table);
   }

   // Names from sys_tables of one table type, optionally only the one named.
   private List<String> listTables(String type, String table) throws FunctionException {
      List<String> names = new ArrayList<>();
      try {
         // The whole sys_tables result is fetched and filtered here; the name match is exact and
         // case-insensitive, not a pattern.
         QueryResult result = execute(new QueryRequest("sys_tables", StatementType.SELECT));
         int nameIndex = result.indexOf("TableName");
         int typeIndex = result.indexOf("TableType");
         for (Object[] row : result.getRows()) {
            String name = String.valueOf(row[nameIndex]);
            if (type.equalsIgnoreCase(String.valueOf(row[typeIndex])) && (table == null || table.equalsIgnoreCase(name))) {
               names.add(name);
            }
         }
      } catch (Exception e) {
         // Any failure surfaces as a FunctionException through ErrorFactory.wrap.
         throw ErrorFactory.wrap(e);
      }
      return names;
   }

   @Override
   public TableDescriptor[] getColumns(String catalog, String schema, String table) throws Exception {
      // Catalog and schema are not passed on; only TableName narrows sys_tablecolumns.
      QueryRequest request = new QueryRequest("sys_tablecolumns", StatementType.SELECT);
      ParameterMap inputs = new ParameterMap();
      inputs.set("TableName", table);
      request.setInputs(inputs);
      return TableDescriptorImpl.fromResult(execute(request));
   }

   // The key under which pooled connections of the same properties are kept.
   public String getPoolKey() {
      StringBuilder key = new StringBuilder();
      // TreeMap orders the keys, so equal properties give equal keys whatever order they were set
      // in: {user=a, logfile=x} gives "logfile=x;user=a;". Defaults are not part of the key.
      for (Map.Entry<String, Object> e : new TreeMap<>(properties).entrySet()) {
         key.append(e.getKey()).append('=').append(e.getValue()).append(';');
      }
      return key.toString();
   }

   // The log named by the Logfile property, or null when there is none.
   public synchronized LogMessages getLogger() {
      // Created on first use and only when Logfile is non-empty; Verbosity defaults to 1.
      if (logger == null && !StringUtil.isEmpty(getProperty("Logfile"))) {
         logger = new LogMessages(getProperty("Logfile"), getInt("Verbosity", 1));
      }
      return logger;
   }

   public void log(int level, String category, String pattern, Object... args) {
      // Without a Logfile, logging does nothing.
      LogMessages log = getLogger();
      if (log != null) {
         log.log(level, category, pattern, args);
      }
   }
}
