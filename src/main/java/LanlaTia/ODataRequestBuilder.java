/*
 * Builds the parameter map that drives OData entity write requests and turns their results back
 * into output rows. initialize must run first: it binds the context, connection and a fresh
 * request map, merges settings, and fills the format, version and flag fields that later steps
 * read. writeEntityCommand then writes each column as a property entry and adds navigation links
 * or @odata.bind references from buildLinks. It also sets url, entity set, id and ETag, executes
 * with one CSRF retry on a 403, and maps the first result through applyResponseValues. Static
 * helpers resolve schema, catalog, tables, the OData version, alternate key groups and cookie
 * headers.
 */
package LanlaTia;

import java.io.ByteArrayInputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ODataRequestBuilder {
   /**
    * Date and time patterns handed to PayloadFormatter when keys and properties become literals.
    * initialize may replace them from the DateTimeFormat, DateFormat and DateTimeOffsetFormat
    * connection properties, and then writes all three into the request map.
    */
   private String dateTimeOffsetFormat = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
   private String dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss";
   private String dateFormat = "yyyy-MM-dd";
   /**
    * Both are set by initialize and stay null before it, so every method that touches the request
    * map or the context needs initialize to have run.
    */
   protected RequestContext context = null;
   protected ParameterMap request = null;
   /**
    * Service base URL. initialize fills it from the connection's Url only while it is still empty,
    * so a value set beforehand is kept.
    */
   protected String serviceUrl = "";
   protected boolean useJsonFormat = false;
   protected boolean useETags = true;
   /**
    * When true, the column named by parentReferenceName is lifted out of navigation entries. It is
    * then used to keep only the related rows whose own reference value matches it.
    */
   protected boolean includeReferenceColumn = false;
   protected String parentReferenceName = "ParentReference";
   protected boolean excludeControlInformationRootType = false;
   protected ConnectionSettings connection = null;
   /**
    * A non-empty value here is returned unchanged by getODataVersion, ahead of every connection
    * setting and detection step.
    */
   protected String odataVersion = "";
   /**
    * When non-empty, this overrides the table and connection data format in resolveDataFormat,
    * applyFormat and getContentType.
    */
   protected String contentType = "";
   /**
    * Zone name used when formatting date literals and by formatUtc. setTimeZone also stores it in
    * the request under convertToTimezone.
    */
   protected String timeZone = null;
   protected boolean includeSelect = true;
   protected boolean bindOnNavigations = false;
   /**
    * bindOnNavigationsEnabled gates collectBindings for entries that declare navigation
    * properties. onlyBindOnNavigations keeps bind-capable columns out of the plain property list.
    * initialize can only switch these two on, never off.
    */
   protected boolean bindOnNavigationsEnabled = false;
   protected boolean onlyBindOnNavigations = false;
   /**
    * Orders composite key pairs alphabetically in buildKeyPredicateFromEntity instead of in
    * Hashtable enumeration order. initialize enables it whenever HTTPTestFile is configured, so
    * generated URLs come out in a fixed order.
    */
   protected boolean sortKeys = false;
   protected boolean supportsBinds = true;
   /**
    * Turns on CSRF token handling: initialize fetches a token before modifying queries, and
    * executeWithRetry refreshes it once on a 403 response. sapMode simply mirrors this flag.
    */
   protected boolean useCsrfToken = false;
   protected boolean sapMode = false;
   protected boolean enableAtomicBatch = true;
   protected boolean enableUuidDataType = false;
   /**
    * Taken from the first BatchContext seen by writeBatchRows and kept for later calls, which then
    * reuse its column layout.
    */
   protected BatchWriter batchWriter;
   protected StringEscaper escaper;
   /**
    * Lets validateKey accept an empty key value, but only as part of a composite key.
    */
   protected boolean allowEmptyKeyUpdate;
   private String timeFormat;
   /**
    * Lets writeColumns accept query columns missing from metadata. It is recomputed by
    * writeEntityCommand only in batch mode.
    */
   protected boolean linkSpec;
   protected boolean supportsGetOnPKFilter;
   protected boolean allowNavigationDisassociation;
   protected NamingStyle namingStyle;
   protected ResponseFormatter formatter;
   private boolean useODataBindPrefix;
   /**
    * Response name prefixes stripped when no explicit prefix is given. Order matters: d_results_
    * must be tried before d_, otherwise d_results_city would become results_city.
    */
   private static String[] knownPrefixes = new String[]{"d_results_", "d_", "content_properties_", "properties_"};
   /**
    * Scratch buffers reused by readStreamValue and truncateValue. Each call resets them, so calls
    * on one instance must not overlap.
    */
   private StringBuilder valueBuffer;
   private byte[] readBuffer;
   private StringBuilder truncateBuffer;

   /**
    * Fills the defaults not given in the field declarations. The connection, context and request
    * stay null until initialize runs.
    */
   public ODataRequestBuilder() {
      this.escaper = new StringEscaper();
      this.allowEmptyKeyUpdate = false;
      this.timeFormat = "HH:mm:ss";
      this.linkSpec = false;
      this.supportsGetOnPKFilter = true;
      this.allowNavigationDisassociation = false;
      this.namingStyle = NamingStyle.USE_PREFIX;
      this.useODataBindPrefix = false;
      this.valueBuffer = new StringBuilder();
      // Sized to match the 1023-byte reads in readStreamValue.
      this.readBuffer = new byte[1023];
      this.truncateBuffer = new StringBuilder();
   }

   /**
    * Overridable hook called once by initialize after the connection is known.
    */
   protected ResponseFormatter createFormatter() {
      return new ResponseFormatter(this.connection);
   }

   /**
    * Returns null whenever the formatter reports itself disabled, so callers must check for a
    * missing batch.
    */
   protected BatchRequest createBatch(String tableName, QueryRequest query) throws FunctionException {
      return !this.formatter.isEnabled() ? null : new BatchRequest(this.request, this.connection, query);
   }

   /**
    * Binds this builder to one request and must run before any other instance method. The
    * configurator runs first, defaults fill gaps, and then the context's input parameters are
    * merged in. Only after that are connection flags and formats read, because their setters write
    * into the request map built here.
    */
   protected void initialize(RequestContext requestContext) throws FunctionException {
      this.context = requestContext;
      this.request = requestContext.createParameters();
      this.connection = (ConnectionSettings)requestContext.getAttribute("connection");
      OdataConnectionConfigurator.configure(requestContext, this.request, this.connection);
      StringUtil.applyDefaults(this.request, ODataDefaults.NAMES, ODataDefaults.VALUES);
      StringUtil.mergeParameters(requestContext.getInputParameters(), this.request, false);
      // Created only after the connection is set, since the formatter is built from it.
      this.formatter = this.createFormatter();
      // A configured HTTPTestFile forces sorted key pairs; an earlier true value is kept either
      // way.
      if (!this.sortKeys && !StringUtil.isEmpty(this.connection.getProperty("HTTPTestFile"))) {
         this.sortKeys = true;
      }

      // Each override goes through its setter, which also updates the request map. Empty or
      // missing properties leave the defaults in place.
      if (!StringUtil.isEmpty(this.connection.getProperty("DateTimeFormat"))) {
         this.setDateTimeFormat(this.connection.getProperty("DateTimeFormat"));
      }

      if (!StringUtil.isEmpty(this.connection.getProperty("DateFormat"))) {
         this.setDateFormat(this.connection.getProperty("DateFormat"));
      }

      if (!StringUtil.isEmpty(this.connection.getProperty("DateTimeOffsetFormat"))) {
         this.setDateTimeOffsetFormat(this.connection.getProperty("DateTimeOffsetFormat"));
      }

      if (!StringUtil.isEmpty(this.connection.getProperty("ServerTimeZone"))) {
         this.setTimeZone(this.connection.getProperty("ServerTimeZone"));
      }

      // These flags are read from the connection only while still false. A value already set to
      // true before this call stays true.
      if (!this.bindOnNavigationsEnabled) {
         this.bindOnNavigationsEnabled = this.connection.getBoolean("BindOnNavigations", false);
      }

      if (!this.onlyBindOnNavigations) {
         this.onlyBindOnNavigations = this.connection.getBoolean("OnlyBindOnNavigations", false);
      }

      // The current field value serves as the default, so a missing property leaves whatever the
      // field already held.
      this.supportsBinds = this.connection.getBoolean("SupportsBinds", this.supportsBinds);
      this.allowEmptyKeyUpdate = this.connection.getBoolean("AllowEmptyKeyUpdate", this.allowEmptyKeyUpdate);
      // Written unconditionally so the request always carries the final formats, even when no
      // override was configured.
      this.request.set("datetimeoffsetformat", this.dateTimeOffsetFormat);
      this.request.set("datetimeformat", this.dateTimeFormat);
      this.request.set("dateformat", this.dateFormat);
      // Only derived when no URL was set earlier. A Url ending in $metadata or $metadata/ is cut
      // at the first $metadata, so .../svc/$metadata becomes .../svc/. Any other Url gets one
      // trailing / unless it already ends with one. A null Url leaves serviceUrl null.
      if (StringUtil.isEmpty(this.serviceUrl)) {
         this.serviceUrl = this.connection.getProperty("Url");
         if (this.serviceUrl != null && (this.serviceUrl.endsWith("$metadata") || this.serviceUrl.endsWith("$metadata/"))) {
            this.serviceUrl = this.serviceUrl.substring(0, this.serviceUrl.indexOf("$metadata"));
         } else if (this.serviceUrl != null && this.serviceUrl.lastIndexOf("/") != this.serviceUrl.length() - 1) {
            this.serviceUrl = this.serviceUrl + "/";
         }
      }

      // Unlike its neighbours, this defaults to true rather than to the field's current value.
      this.supportsGetOnPKFilter = this.connection.getBoolean("SupportsGetOnPKFilter", true);
      this.useETags = this.connection.getBoolean("useetags", this.useETags);
      this.includeReferenceColumn = this.connection.getBoolean("IncludeReferenceColumn", this.includeReferenceColumn);
      // ExcludeSelect is inverted: setting it true turns includeSelect off.
      this.includeSelect = !this.connection.getBoolean("ExcludeSelect", false);
      this.useCsrfToken = this.connection.getBoolean("UseCSRFToken", this.useCsrfToken);
      this.sapMode = this.useCsrfToken;
      // Read from the merged request parameters rather than the connection, defaulting to true.
      this.enableAtomicBatch = StringUtil.parseBoolean(this.request.get("EnableAtomicBatchOperations"), true);
      this.enableUuidDataType = this.connection.getBoolean("EnableUUIDDataType", false);
      this.excludeControlInformationRootType = this.connection.getBoolean("ExcludeControlInformationRootType", this.excludeControlInformationRootType);
      this.allowNavigationDisassociation = this.connection.getBoolean("AllowNavigationDisassociation", this.allowNavigationDisassociation);
      QueryRequest query = (QueryRequest)requestContext.getAttribute("query");
      // The token is fetched up front only for write operations: update, insert, upsert, delete,
      // or any query reporting itself as a modification. Reads never trigger it here.
      if (this.useCsrfToken && query != null && query.getType() != null && (query.getType() == QueryType.UPDATE || query.getType() == QueryType.INSERT || query.getType() == QueryType.UPSERT || query.getType() == QueryType.DELETE || query.isModification())) {
         this.ensureCsrfToken();
      }

      // For an UPDATE with BindOnNavigations enabled, each single-valued navigation column set to
      // empty or to the text null gets an extra property entry. The entry is named after its
      // navigation property plus @odata.bind. Its value is the text null for a null column and the
      // given text otherwise, and it is flagged null only when the column itself is null.
      // Collection navigations are left alone.
      if (query != null && query.getType() == QueryType.UPDATE) {
         ColumnSet columns = MetadataReader.getColumnSet(requestContext, this.connection.getCatalog(), getSchemaNameOrDefault(this.connection, this.request, query.getQuery().getTableReference()), query.getQuery().getTableName());

         for (QueryColumn column : query.getQuery().getColumns()) {
            try {
               ColumnInfo info = columns.get(column.getName());
               String value = column.isNull() ? null : MetadataReader.findValue(query.getQuery().getColumns(), column.getName());
               if (this.bindOnNavigationsEnabled && (StringUtil.isEmpty(value) || StringUtil.equalsIgnoreCase(value, "null")) && !StringUtil.isEmpty(info.getAttribute("other:navproperty")) && !StringUtil.parseBoolean(info.getAttribute("other:iscollection"), false)) {
                  this.request.set("propertyname#", info.getAttribute("other:navproperty") + "@odata.bind");
                  this.request.set("propertyvalue#", value == null ? "null" : value);
                  this.request.set("propertyisnull#", (value == null) + "");
                  this.request.set("propertytype#", info.getAttribute("other:internaldatatype"));
               }
            } catch (FunctionException e) {
               if (!this.isBatchEnabled()) {
                  throw e;
               }
            }
         }
      }

   }

   public String getDateTimeFormat() {
      return this.dateTimeFormat;
   }

   public String getDateFormat() {
      return this.dateFormat;
   }

   public String getDateTimeOffsetFormat() {
      return this.dateTimeOffsetFormat;
   }

   /**
    * Each setter also writes the request map, so calling it before initialize dereferences a null
    * request.
    */
   public void setDateTimeOffsetFormat(String format) throws FunctionException {
      this.dateTimeOffsetFormat = format;
      this.request.set("datetimeoffsetformat", format);
   }

   public void setDateTimeFormat(String format) throws FunctionException {
      this.dateTimeFormat = format;
      this.request.set("datetimeformat", format);
   }

   public void setDateFormat(String format) throws FunctionException {
      this.dateFormat = format;
      this.request.set("dateformat", format);
   }

   /**
    * The zone goes both to the field used for literals and formatUtc, and to the request under
    * convertToTimezone.
    */
   public void setTimeZone(String zone) throws FunctionException {
      this.timeZone = zone;
      this.request.set("convertToTimezone", zone);
   }

   /**
    * Appends value to a comma-separated list unless seen already holds it; a null seen list
    * disables the check. With builder a and seen [a], value b gives a,b and seen [a, b]. Value a
    * again changes nothing.
    */
   public static void appendUnique(String value, StringBuilder builder, List<String> seen) {
      if (seen == null || !seen.contains(value)) {
         if (seen != null) {
            seen.add(value);
         }

         if (builder.length() > 0) {
            builder.append(",");
         }

         builder.append(value);
      }

   }

   /**
    * Stores the version string as resolved by getODataVersion. writeEntityCommand later overwrites
    * the same key with the numeric form.
    */
   protected void addVersionHeader(ParameterMap parameters) throws FunctionException {
      parameters.set("odataversion", this.getODataVersion() + "");
   }

   /**
    * Precedence is the explicit contentType, then the connection's DataFormat unless it is AUTO in
    * any case, then the table's own ContentType attribute, which may be null.
    */
   protected String resolveDataFormat(EntityTable table, ConnectionInfo connectionInfo) {
      String format;
      if (!StringUtil.isEmpty(this.contentType)) {
         format = this.contentType;
      } else if (!StringUtil.isEmpty(connectionInfo.getProperty("DataFormat")) && !StringUtil.equalsIgnoreCase(connectionInfo.getProperty("DataFormat"), "AUTO")) {
         format = connectionInfo.getProperty("DataFormat");
      } else {
         format = table.getAttribute("other:ContentType");
      }

      return format;
   }

   /**
    * Same precedence as resolveDataFormat without the connection setting. With neither value
    * present, the format key is left untouched.
    */
   protected void applyFormat(ParameterMap parameters, EntityTable table) throws FunctionException {
      if (!StringUtil.isEmpty(this.contentType)) {
         parameters.set("format", this.contentType);
      } else if (!StringUtil.isEmpty(table.getAttribute("other:ContentType"))) {
         parameters.set("format", table.getAttribute("other:ContentType"));
      }

   }

   protected String getODataVersion() throws FunctionException {
      return detectODataVersion(this.odataVersion, this.connection);
   }

   /**
    * Resolves the version in a fixed order and stops at the first non-empty result. The order is:
    * the explicit argument, a configured ODataVersion other than AUTO, the version cached from
    * response headers, detection from the HTTP test file, detection from the Url, then the first
    * table or view whose metadata names a version. Every other path ends at 3.0.
    */
   public static String detectODataVersion(String version, ConnectionInfo connectionInfo) throws FunctionException {
      String defaultVersion = "3.0";
      if (!StringUtil.isEmpty(version)) {
         return version;
      }

      String configured = connectionInfo.getProperty("ODataVersion");
      if (!StringUtil.isEmpty(configured) && !configured.toUpperCase().equals("AUTO")) {
         return configured;
      }

      // Filled by applyCsrfHeaders from an OData-Version or DataServiceVersion response header.
      String detected = connectionInfo.getProperty("_DetectedODataVersion");
      if (!StringUtil.isEmpty(detected)) {
         return detected;
      }

      String testFile = connectionInfo.getProperty("HTTPTestFile");
      // With a test file configured, detection uses the file unless the detection flag is
      // explicitly false, in which case the Url path is tried instead. If the file yields nothing,
      // the method returns 3.0 without trying the Url.
      if (!StringUtil.isEmpty(testFile) && StringUtil.toBoolean(connectionInfo.getProperty("_use_http_test_file_for_odata_version_detection"), true)) {
         String fromFile = VersionDetector.detect(testFile);
         if (!StringUtil.isEmpty(fromFile)) {
            return fromFile;
         }

         return defaultVersion;
      }

      String url = connectionInfo.getProperty("Url");
      if (!StringUtil.isEmpty(url)) {
         String fromUrl = VersionDetector.detect(url);
         if (!StringUtil.isEmpty(fromUrl)) {
            return fromUrl;
         }

         // Falls back to metadata: tables are scanned before views, and the first non-empty
         // odataversion attribute wins. Any exception while listing them is logged and answered
         // with 3.0.
         try {
            TableSet tables = new TableSet();
            tables.addAll(connectionInfo.getTables(null, null, null));
            tables.addAll(connectionInfo.getViews(null, null, null));

            for (int i = 0; i < tables.size(); ++i) {
               String tableVersion = tables.getAttribute(i, "other:odataversion");
               if (!StringUtil.isEmpty(tableVersion)) {
                  return tableVersion;
               }
            }

            return defaultVersion;
         } catch (Exception e) {
            ((ConnectionSettings)connectionInfo).log(3, LogMessages.VERSION_DETECTION, "Unable to detect odata version from tables metadata.");
            return defaultVersion;
         }
      }

      return defaultVersion;
   }

   /**
    * Resolves the table by name, using the given values map as the parameter source, or the
    * builder's request map when values is null, then delegates.
    */
   protected String buildKeyPredicate(Hashtable<String, ColumnValue> columns, String tableName, double version, boolean refresh, ParameterMap values, String value) throws FunctionException {
      return this.buildKeyPredicateFromEntity(columns, getTable(null, this.context, values == null ? this.request : values, "", "", tableName, true), version, refresh, values, value);
   }

   /**
    * Builds the key segment tableHref(...) for a URL. With columns given, key values come from
    * values, or from the single value argument when values is null. With columns null, key columns
    * come from table metadata, and nothing is built when values is also null. One key yields
    * tableHref(literal) and several yield tableHref(name=literal,...). An empty string means no
    * key could be formed.
    */
   protected String buildKeyPredicateFromEntity(Hashtable<String, ColumnValue> columns, EntityTable table, double version, boolean refresh, ParameterMap values, String value) throws FunctionException {
      StringBuilder builder = new StringBuilder();
      String tableHref = table.getAttribute("other:TableHref");
      if (columns != null) {
         Enumeration<String> keys = columns.keys();
         ArrayList<ColumnValue> keyColumns = new ArrayList<>();
         boolean missingKey = false;

         // Gathers key columns in Hashtable order and notes whether any key lacks a value in
         // values, looked up by internal name or else by name.
         while (keys.hasMoreElements()) {
            ColumnValue column = columns.get(keys.nextElement());
            if (column.isKey) {
               keyColumns.add(column);
               if (!missingKey && values != null) {
                  missingKey = StringUtil.isEmpty(values.get(StringUtil.coalesce(column.internalName, column.name)));
               }
            }
         }

         // If a primary key value is missing, a complete alternate key group replaces the primary
         // keys when one exists.
         if (missingKey) {
            ArrayList<ColumnValue> alternateKeys = collectAlternateKeys(values, columns);
            if (alternateKeys.size() > 0) {
               keyColumns = alternateKeys;
            }
         }

         // In sorted mode, pairs are buffered and emitted after the loop instead of being appended
         // directly.
         String[] sortedPairs = null;
         if (this.sortKeys) {
            sortedPairs = new String[keyColumns.size()];
         }

         int index = 0;

         for (ColumnValue column : keyColumns) {
            String keyName = column.internalName;
            if (StringUtil.isEmpty(keyName)) {
               keyName = column.name;
            }

            String dataType = column.dataType;
            if (StringUtil.isEmpty(dataType)) {
               dataType = toEdmType(column.sqlType);
            }

            String keyValue = "";
            // The internal name is tried first, and the plain name only if that lookup returns
            // null. An empty string found under the internal name is kept as is.
            if (values != null) {
               if (!StringUtil.isEmpty(column.internalName)) {
                  keyValue = values.get(column.internalName);
               }

               if (keyValue == null) {
                  keyValue = values.get(column.name);
               }
            } else {
               keyValue = value;
            }

            // validateKey skips CData. columns and null values. It throws for an empty value
            // unless empty composite keys are allowed.
            if (this.validateKey(column.internalName, column.name, keyValue, keyColumns.size() > 1)) {
               String literal = PayloadFormatter.formatValue(dataType, keyValue, version, PayloadFormatter.getQualifiedType(column, this.namingStyle), false, this.dateFormat, this.dateTimeFormat, this.dateTimeOffsetFormat, this.timeZone, true);
               if (builder.length() == 0) {
                  builder.append(tableHref + "(");
               }

               // A lone key is written bare unless the column belongs to an alternate key group.
               // So an alternate key such as Email is still written as Email=literal even when it
               // is the only one.
               if (keyColumns.size() <= 1 && column.attributes.get("other:alternatekeygroups") == null) {
                  builder.append(literal);
               } else if (!this.sortKeys) {
                  builder.append(index > 0 ? "," : "").append(StringUtil.urlEncode(keyName) + "=" + literal);
                  ++index;
               } else {
                  sortedPairs[index++] = StringUtil.urlEncode(keyName) + "=" + literal;
               }
            }
         }

         // Only the filled part is sorted: for pairs b=2 and a=1 the segment becomes (a=1,b=2).
         // Slots left null by skipped keys are not printed.
         if (this.sortKeys) {
            Arrays.sort(sortedPairs, 0, index);

            for (int i = 0; i < sortedPairs.length; ++i) {
               if (sortedPairs[i] != null) {
                  builder.append(i > 0 ? "," : "").append(sortedPairs[i]);
               }
            }
         }

         // The closing parenthesis is added only when something was written, so a table with no
         // usable key yields an empty string.
         if (builder.length() > 0) {
            builder.append(")");
         }
      } else if (values != null) {
         int keyCount = 0;
         ColumnInfo[] tableColumns = MetadataReader.getColumns(this.context, table.getCatalog(), table.getSchema(), table.getName());

         for (int i = 0; i < tableColumns.length; ++i) {
            if (StringUtil.parseBoolean(tableColumns[i].getAttribute("other:internalkey"), false)) {
               ++keyCount;
            }

            if (keyCount > 1) {
               break;
            }
         }

         for (int i = 0; i < tableColumns.length; ++i) {
            ColumnInfo column = tableColumns[i];
            boolean isKey = StringUtil.parseBoolean(column.getAttribute("other:internalkey"), false);
            String columnName = column.getAttribute("other:internalcolumnname");
            if (StringUtil.isEmpty(columnName)) {
               columnName = column.getName();
            }

            String dataType = column.getAttribute("other:internaldatatype");
            if (StringUtil.isEmpty(dataType)) {
               dataType = toEdmType(column.getType());
            }

            String keyValue = values.get(columnName);
            if (refresh) {
               keyValue = values.get(columnName);
            }

            // A missing string key becomes an empty literal, while missing keys of other types are
            // left out. This path does not run validateKey, so empty values are not rejected here.
            if (isKey && keyValue == null && dataType.equals("Edm.String")) {
               keyValue = "";
            }

            if (isKey && keyValue != null) {
               String literal = PayloadFormatter.formatValue(dataType, keyValue, version, PayloadFormatter.getColumnQualifiedType(column, this.namingStyle), false, this.dateFormat, this.dateTimeFormat, this.dateTimeOffsetFormat, this.timeZone, true);
               if (builder.length() == 0) {
                  builder.append(tableHref + "(");
               } else {
                  builder.append(",");
               }

               // Composite keys get url-encoded name=literal pairs in metadata column order. A
               // single key is written as the bare literal.
               if (keyCount > 1) {
                  builder.append(StringUtil.urlEncode(columnName) + "=" + literal);
               } else {
                  builder.append(literal);
               }
            }
         }

         if (builder.length() > 0) {
            builder.append(")");
         }
      }

      return builder.toString();
   }

   /**
    * Builds the entity id tableHref(keys) from an identity's values, or an empty string for a null
    * identity. For navigation tables, the href of the parent entity set is used, and only key
    * columns that name a parent entity set count as keys. Single keys are written bare, composite
    * keys as name=literal pairs.
    */
   protected String buildEntityId(EntityIdentity identity, EntityTable table, double version) throws FunctionException {
      if (identity == null) {
         return "";
      } else {
         StringBuilder builder = new StringBuilder();
         int keyCount = 0;
         String tableHref = table.getAttribute("other:TableHref");
         String parentName = null;
         String tableKind = table.getAttribute("other:TableKind");
         // The parent name comes from TableParentName when present. Otherwise it is the path
         // segment before the last one in the href, or the whole href when it has no separator.
         if (StringUtil.equalsIgnoreCase(tableKind, "navigation_set") || StringUtil.equalsIgnoreCase(tableKind, "navigation_single")) {
            if (!StringUtil.isEmpty(table.getAttribute("other:TableParentName"))) {
               parentName = table.getAttribute("other:TableParentName");
            } else {
               int lastSlash = tableHref.lastIndexOf(47);
               if (lastSlash == -1) {
                  parentName = tableHref;
               } else {
                  String parentPath = tableHref.substring(0, lastSlash);
                  parentName = parentPath.substring(parentPath.lastIndexOf(47) + 1);
               }
            }
         }

         ColumnInfo[] columns = MetadataReader.getColumns(this.context, table.getCatalog(), table.getSchema(), table.getName());
         if (!StringUtil.isEmpty(parentName)) {
            // The parent's own TableHref, looked up by name, replaces this table's href as the
            // start of the id.
            tableHref = getTable(this.connection, this.context, this.request, table.getCatalog(), table.getSchema(), parentName, true).getAttribute("other:TableHref");
         }

         for (int i = 0; i < columns.length; ++i) {
            ColumnInfo column = columns[i];
            boolean isKey = StringUtil.parseBoolean(column.getAttribute("other:internalkey"), false);
            // For navigation tables, a key column counts only when it names a parent entity set.
            // The second loop repeats the same rule, so both loops agree on the key count.
            if (isKey && !StringUtil.isEmpty(parentName)) {
               isKey = !StringUtil.isEmpty(column.getAttribute("other:parententityset"));
            }

            if (isKey) {
               ++keyCount;
            }

            if (keyCount > 1) {
               break;
            }
         }

         for (int i = 0; i < columns.length; ++i) {
            ColumnInfo column = columns[i];
            boolean isKey = StringUtil.parseBoolean(column.getAttribute("other:internalkey"), false);
            String internalName = column.getAttribute("other:internalcolumnname");
            if (isKey && !StringUtil.isEmpty(parentName)) {
               isKey = !StringUtil.isEmpty(column.getAttribute("other:parententityset"));
            }

            if (isKey) {
               String keyName = column.getAttribute("other:internalcolumnname");
               if (StringUtil.isEmpty(keyName)) {
                  keyName = column.getName();
               }

               String dataType = column.getAttribute("other:internaldatatype");
               if (StringUtil.isEmpty(dataType)) {
                  dataType = toEdmType(column.getType());
               }

               // Values are read from the identity by column name, not by internal name.
               String keyValue = MetadataReader.getValue(identity, column.getName());
               if (keyValue == null && dataType.equals("Edm.String")) {
                  keyValue = "";
               }

               if (this.validateKey(internalName, keyName, keyValue, keyCount > 1)) {
                  String literal;
                  // Date keys flagged UpdateDateTime are reparsed and formatted with dateFormat
                  // directly instead of through PayloadFormatter.
                  if (StringUtil.parseBoolean(column.getAttribute("UpdateDateTime"), false) && dataType.equals("Edm.Date")) {
                     literal = DateTimeValue.parse(keyValue, false).formatAs(this.dateFormat, false);
                  } else {
                     literal = PayloadFormatter.formatValue(dataType, keyValue, version, PayloadFormatter.getColumnQualifiedType(column, this.namingStyle), false, this.dateFormat, this.dateTimeFormat, this.dateTimeOffsetFormat, this.timeZone, true);
                  }

                  if (builder.length() == 0) {
                     builder.append(tableHref).append("(");
                  } else {
                     builder.append(",");
                  }

                  if (keyCount > 1) {
                     builder.append(StringUtil.urlEncode(keyName) + "=" + literal);
                  } else {
                     builder.append(literal);
                  }
               }
            }
         }

         if (builder.length() > 0) {
            builder.append(")");
         }

         return builder.toString();
      }
   }

   /**
    * Copies key values parsed from a returned entity id into the output row. Only ids that begin
    * with http in any case and contain the checked delimiter character are parsed. A single
    * unnamed value goes to the first key column that has an internal data type. Named pairs are
    * matched to columns by name or by internal name, and each parsed value is written under the
    * column's name.
    */
   private void applyFunctionParameters(ParameterMap row, RequestContext requestContext, String id, ColumnSet columns) throws FunctionException {
      if (!StringUtil.isEmpty(id) && id.toLowerCase().startsWith("http") && id.indexOf(40) > -1) {
         String[] keyValues = PayloadFormatter.parseKeyValues(id);
         if (keyValues.length == 1 && keyValues[0].indexOf(61) == -1) {
            for (int i = 0; i < columns.size(); ++i) {
               if (columns.isKey(i)) {
                  String dataType = columns.getAttribute(i, "other:internaldatatype");
                  if (!StringUtil.isEmpty(dataType)) {
                     String qualifiedType = PayloadFormatter.getColumnQualifiedType(columns.getAt(i), this.namingStyle);
                     String parsed = PayloadFormatter.parseValue(dataType, keyValues[0], this.getServiceVersion(), qualifiedType);
                     requestContext.setOutputValue(columns.getName(i), parsed);
                     return;
                  }
               }
            }
         } else {
            for (String pair : keyValues) {
               if (pair.indexOf(61) > -1) {
                  String keyName = pair.substring(0, pair.indexOf(61));
                  String keyValue = pair.substring(pair.indexOf(61) + 1, pair.length());
                  ColumnInfo column = null;
                  if (!columns.contains(keyName)) {
                     for (int i = 0; i < columns.size(); ++i) {
                        String internalName = columns.getAttribute(i, "other:internalcolumnname");
                        // This is a prefix match: the first column whose internal name begins with
                        // the key name is taken. Key Id matches internal name IdCode as well as
                        // Id, whichever column comes first.
                        if (!StringUtil.isEmpty(internalName) && internalName.indexOf(keyName) == 0) {
                           column = columns.getAt(i);
                           break;
                        }
                     }
                  } else {
                     column = columns.get(keyName);
                  }

                  // Pairs whose column is unknown or lacks an internal data type are dropped
                  // without error.
                  if (column != null && !StringUtil.isEmpty(column.getAttribute("other:internaldatatype"))) {
                     String dataType = column.getAttribute("other:internaldatatype");
                     String qualifiedType = PayloadFormatter.getColumnQualifiedType(column, this.namingStyle);
                     String parsed = PayloadFormatter.parseValue(dataType, keyValue, this.getServiceVersion(), qualifiedType);
                     requestContext.setOutputValue(column.getName(), parsed);
                  }
               }
            }
         }
      }

   }

   /**
    * Writes one response row into the output and commits it. Mapped values are handed to the
    * output first, and with remap on, column-map entries and prefixed names are copied to their
    * short names. Date columns are then reformatted, extra values are set last so they win, and
    * the row is committed once.
    */
   protected void applyResponseValues(ParameterMap values, boolean remap, Hashtable<String, String> columnMap, String prefix, int rowIndex, boolean partial, Hashtable<String, String> extraValues, List<String> dateColumns) throws FunctionException {
      if (values.isMapped()) {
         this.context.getOutput().setMapped(true);
         this.context.getOutput().setValues(values.getValues());
         this.context.getOutput().setMap(values.getMap());
      }

      String lowerPrefix = !StringUtil.isEmpty(prefix) ? prefix.toLowerCase() : "";
      // For each column-map entry, the first existing source wins in the order
      // content_properties_, properties_, d_results_, value_, then the bare key. A target name
      // already present is never overwritten. With entry name -> customername and properties_name
      // = Ann in the map, customername becomes Ann.
      if (remap && values.isMapped()) {
         HashMap map = values.getMap();
         Enumeration<String> keys = columnMap.keys();

         while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            if (map.containsKey("content_properties_" + key) && !map.containsKey(columnMap.get(key))) {
               map.put(columnMap.get(key), map.get("content_properties_" + key));
            } else if (map.containsKey("properties_" + key) && !map.containsKey(columnMap.get(key))) {
               map.put(columnMap.get(key), map.get("properties_" + key));
            } else if (map.containsKey("d_results_" + key) && !map.containsKey(columnMap.get(key))) {
               map.put(columnMap.get(key), map.get("d_results_" + key));
            } else if (map.containsKey("value_" + key) && !map.containsKey(columnMap.get(key))) {
               map.put(columnMap.get(key), map.get("value_" + key));
            } else if (map.containsKey(key) && !map.containsKey(columnMap.get(key))) {
               map.put(columnMap.get(key), map.get(key));
            }
         }

         // With an explicit prefix, a name loses the first matching prefix from this list. Prefix
         // Items is lowercased, so items_results_qty becomes qty. The comparison itself is
         // case-sensitive.
         String[] prefixes = new String[]{lowerPrefix + "_results_", lowerPrefix + "_", "link_inline_feed_entry_content_properties_", "link_inline_entry_content_properties_", "link_inline_feed_entry_content_properties_", "link_inline_entry_content_properties_", "link_inline_feed_entry_properties_", "link_inline_entry_properties_", "link_inline_feed_entry_properties_", "link_inline_entry_properties_"};

         for (String name : values.getNames()) {
            if (!StringUtil.isEmpty(prefix)) {
               for (String candidate : prefixes) {
                  if (name.startsWith(candidate)) {
                     map.put(name.substring(candidate.length()), map.get(name));
                     break;
                  }
               }
            } else {
               // Without a prefix, the known prefixes are tried case-insensitively, so
               // d_results_city becomes city. A stripped name that is already a column-map target
               // is not written, and the next prefix is tried instead.
               for (String candidate : knownPrefixes) {
                  if (StringUtil.startsWith(name, candidate, true)) {
                     String stripped = name.substring(candidate.length());
                     if (!columnMap.containsValue(stripped)) {
                        map.put(stripped, map.get(name));
                        break;
                     }
                  }
               }
            }
         }
      }

      // Runs after remapping, so date columns stored under prefixed names have already been copied
      // to their short names.
      this.applyResponseValues(this.context.getOutput(), dateColumns, lowerPrefix, prefix);
      Enumeration<String> extraKeys = extraValues.keys();

      while (extraKeys.hasMoreElements()) {
         String key = extraKeys.nextElement();
         this.context.setOutputValue(key, extraValues.get(key));
      }

      this.context.commitRow();
   }

   /**
    * For each date column, finds its value under the bare name or, failing that, under a prefixed
    * name that is then copied to the bare name. A non-empty value is rewritten through formatUtc.
    * Columns not found at all are removed from the caller's list, so later rows skip them.
    */
   private void applyResponseValues(ParameterMap output, List<String> dateColumns, String lowerPrefix, String prefix) throws FunctionException {
      if (dateColumns.size() != 0) {
         String[] prefixes = null;
         if (!StringUtil.isEmpty(lowerPrefix)) {
            prefixes = new String[]{lowerPrefix + "_results_", lowerPrefix + "_", "link_inline_feed_entry_content_properties_", "link_inline_entry_content_properties_", "link_inline_feed_entry_content_properties_", "link_inline_entry_content_properties_", "link_inline_feed_entry_properties_", "link_inline_entry_properties_", "link_inline_feed_entry_properties_", "link_inline_entry_properties_"};
         }

         for (int i = 0; i < dateColumns.size(); ++i) {
            String column = dateColumns.get(i);
            String resolved = column;
            HashMap map = output.getMap();
            if (!map.containsKey(column)) {
               if (!StringUtil.isEmpty(prefix)) {
                  for (String candidate : prefixes) {
                     if (output.getMap().containsKey(candidate + column)) {
                        map.put(column, map.get(candidate + column));
                        resolved = column;
                        break;
                     }
                  }
               } else {
                  for (String candidate : knownPrefixes) {
                     if (output.getMap().containsKey(candidate + column)) {
                        map.put(column, map.get(candidate + column));
                        resolved = column;
                        break;
                     }
                  }
               }
            }

            if (output.getMap().containsKey(resolved)) {
               String value = output.get(resolved);
               if (!StringUtil.isEmpty(value)) {
                  output.set(resolved, this.formatUtc(value));
               }
            } else {
               // Stepping back keeps the loop on the element that moved into this index.
               dateColumns.remove(i);
               --i;
            }
         }

      }
   }

   /**
    * Reformats a date value into the fixed offset pattern after parsing it in the builder's time
    * zone.
    */
   private String formatUtc(String value) throws FunctionException {
      DateTimeValue parsed;
      try {
         parsed = DateTimeValue.parseInZone(value, this.timeZone);
      } catch (Exception e) {
         // Fall back to shifting the value by the zone's raw offset
         int rawOffset = DateTimeValue.getTimeZone(this.timeZone).getRawOffset();
         long millis = DateTimeValue.parseLocal(value, true).getTimeInMillis();
         // A zone whose raw offset is above 1 has the absolute offset subtracted, and any other
         // zone has it added. For a raw offset of 3600000, the parsed local time moves 3600000 ms
         // earlier; for zero it is unchanged.
         return DateTimeValue.fromMillis(rawOffset > 1 ? millis - (long)Math.abs(rawOffset) : millis + (long)Math.abs(rawOffset), true).format("yyyy-MM-dd'T'HH:mm:ss.fffzzz");
      }

      return parsed.format("yyyy-MM-dd'T'HH:mm:ss.fffzzz");
   }

   /**
    * Builds a follow-up URL from response header parameters. For each response entry, its
    * responseheader:value names a request header, and when that header is found,
    * responseheader:name=urlencoded header value is appended. An empty header value discards the
    * pairs collected so far. The result is fullurl, cut at the first occurrence of the first
    * parameter name and ending in ? or &, plus the pairs; nothing collected yields an empty
    * string.
    */
   protected static String buildResponseHeaderQuery(ParameterMap request, ParameterMap response) throws FunctionException {
      StringBuilder builder = new StringBuilder();
      String nameKey = "responseheader:name";
      String valueKey = "responseheader:value";
      String headerNameKey = "odata:header_name";
      String headerValueKey = "odata:header_value";
      String query = "";

      for (int i = 0; i < response.count(nameKey); ++i) {
         String headerName = response.getAt(valueKey, i);

         for (int j = 0; j < request.count(headerNameKey); ++j) {
            if (StringUtil.equalsIgnoreCase(headerName, request.getAt(headerNameKey, j))) {
               String headerValue = request.getAt(headerValueKey, j);
               if (StringUtil.isEmpty(headerValue)) {
                  builder.setLength(0);
                  break;
               }

               builder.append(builder.length() > 0 ? "&" : "");
               builder.append(response.getAt(nameKey, i));
               builder.append("=");
               builder.append(StringUtil.urlEncode(headerValue));
            }
         }
      }

      // With fullurl Items?token=old and pair token=abc, the url is cut to Items? and the result
      // is Items?token=abc. With fullurl Items, it becomes Items?token=abc.
      if (builder.length() > 0) {
         String url = request.get("fullurl");
         if (url.contains(response.getAt(nameKey, 0))) {
            url = url.substring(0, url.indexOf(response.getAt(nameKey, 0)));
         }

         if (!url.endsWith("?") && !url.endsWith("&")) {
            url = url + (url.contains("?") ? "&" : "?");
         }

         query = url + builder.toString();
      }

      return query;
   }

   public static String toEdmType(int type) {
      return EdmTypeMapper.toEdmType(type);
   }

   public static String toODataType(int type) {
      return EdmTypeMapper.toODataType(type);
   }

   /**
    * Reuses a body format stored on the context under odatabodyformat. Otherwise versions up to
    * 3.0 get the V3 format and later ones the V4 format, marked as generated. Formats are copied
    * in only when none is set yet, so a preconfigured format keeps its patterns.
    */
   private BodyFormat createBodyFormat(double version) throws FunctionException {
      BodyFormat format = (BodyFormat)this.context.getAttribute("odatabodyformat");
      if (format == null) {
         if (version <= 3.0D) {
            format = new ODataV3BodyFormat();
         } else {
            format = new ODataV4BodyFormat();
         }

         format.setGenerated(true);
      }

      if (StringUtil.isEmpty(format.getDateFormat())) {
         format.setFormats(this.dateFormat, this.dateTimeFormat, this.timeFormat, this.dateTimeOffsetFormat, this.timeZone);
      }

      return format;
   }

   protected String buildJsonPayload(Hashtable<String, ColumnValue> columns, double version, String namespace, String entityName, String prefix, String suffix, String indent) throws FunctionException {
      return this.buildJsonPayload(columns, version, namespace, entityName, prefix, suffix, indent, false);
   }

   /**
    * getEntries runs before the body is built. It removes navigation columns, and bind columns
    * when onlyBindOnNavigations is on, from columns, so they appear only as links.
    */
   protected String buildJsonPayload(Hashtable<String, ColumnValue> columns, double version, String namespace, String entityName, String prefix, String suffix, String indent, boolean sorted) throws FunctionException {
      return PayloadFormatter.buildJsonBody(prefix, this.buildLinks(this.getEntries(columns, sorted), "json", "  ", indent), suffix, namespace, entityName, columns, version, this.createBodyFormat(version), this.excludeControlInformationRootType, indent, sorted);
   }

   protected String buildAtomPayload(Hashtable<String, ColumnValue> columns, double version, String namespace, String entityName, String prefix, String suffix, String indent) throws FunctionException {
      return this.buildAtomPayload(columns, version, namespace, entityName, prefix, suffix, indent, false);
   }

   /**
    * The link entries here always come from the unsorted getEntries; sorted only affects the body.
    */
   protected String buildAtomPayload(Hashtable<String, ColumnValue> columns, double version, String namespace, String entityName, String prefix, String suffix, String indent, boolean sorted) throws FunctionException {
      return PayloadFormatter.buildAtomBody(prefix, this.buildLinks(this.getEntries(columns), "application/atom+xml", "  ", indent), suffix, namespace, entityName, columns, version, this.createBodyFormat(version), indent, sorted);
   }

   protected Vector<ColumnValue> getEntries(Hashtable<String, ColumnValue> columns) {
      return this.getEntries(columns, false);
   }

   /**
    * Collects navigation and bind-capable columns that carry a value, plus the parent reference
    * column when that is enabled. Navigation columns are removed from columns so the body does not
    * repeat them; bind-capable ones are removed only when onlyBindOnNavigations is on. The sorted
    * branch walks names alphabetically and, unlike the unsorted one, never admits null values for
    * disassociation.
    */
   protected Vector<ColumnValue> getEntries(Hashtable<String, ColumnValue> columns, boolean sorted) {
      Enumeration<String> keys = columns.keys();
      Vector<ColumnValue> entries = new Vector<>();
      if (sorted) {
         String[] names = new String[columns.size()];
         int count = 0;

         while (keys.hasMoreElements()) {
            names[count++] = keys.nextElement();
         }

         String[] sortedNames = StringUtil.sort(names);

         for (int i = 0; i < sortedNames.length; ++i) {
            String name = sortedNames[i];
            ColumnValue column = columns.get(name);
            if ((column.isNavigation || !StringUtil.isEmpty(column.navigationEntitySet)) && !StringUtil.isEmpty(column.value)) {
               entries.add(column);
               if (column.isNavigation) {
                  columns.remove(name);
               } else if (this.onlyBindOnNavigations) {
                  columns.remove(name);
               }
            }

            if (name.equalsIgnoreCase(this.parentReferenceName) && this.includeReferenceColumn) {
               entries.add(column);
               columns.remove(name);
            }
         }
      } else {
         while (keys.hasMoreElements()) {
            String name = keys.nextElement();
            ColumnValue column = columns.get(name);
            // With disassociation allowed, a null value is also accepted so the relation can be
            // cleared, while an empty string is still skipped.
            if ((column.isNavigation || !StringUtil.isEmpty(column.navigationEntitySet)) && (!StringUtil.isEmpty(column.value) || this.allowNavigationDisassociation && (column.value == null || column.value.length() > 0))) {
               entries.add(column);
               if (column.isNavigation) {
                  columns.remove(name);
               } else if (this.onlyBindOnNavigations) {
                  columns.remove(name);
               }
            }

            if (name.equalsIgnoreCase(this.parentReferenceName) && this.includeReferenceColumn) {
               entries.add(column);
               columns.remove(name);
            }
         }
      }

      return entries;
   }

   /**
    * Builds link entries from the query's own columns, keeping only those known to metadata that
    * are navigations or name a navigation entity set. Values are rendered with the connection
    * locale. Null or empty values are dropped unless disassociation is allowed, in which case both
    * are kept.
    */
   protected Vector<ColumnValue> getNavigationEntries(ColumnSet columns, QueryRequest query) throws FunctionException {
      Vector<ColumnValue> entries = new Vector<>();

      for (QueryColumn column : query.getQuery().getColumns()) {
         if (!columns.contains(column.getName())) {
            continue;
         }

         ColumnInfo info = columns.get(column.getName());
         if (!StringUtil.parseBoolean(info.getAttribute("other:isnavigation"), false) && StringUtil.isEmpty(info.getAttribute("other:navigationentityset"))) {
            continue;
         }

         String value = column.isNull() ? null : column.getExpression().getValue().asString("", this.connection.getFormatOptions().getLocale());
         if (StringUtil.isEmpty(value) && !this.allowNavigationDisassociation) {
            continue;
         }

         ColumnValue entry = new ColumnValue(info);
         entry.navigationProperty = info.getAttribute("other:navproperty");
         entry.value = value;
         entries.add(entry);
      }

      return entries;
   }

   /**
    * Turns link entries into link text. Values that contain #temp after the first character, or
    * start with one of the three checked characters, are parsed into rows. Plain values are
    * grouped into bind references when binds are supported, or else become one row holding the
    * value under the related table's key column. Each row set is written through appendLinks, and
    * all bind groups are appended last.
    */
   protected String buildLinks(Vector<ColumnValue> entries, String format, String indent, String extra) throws FunctionException {
      StringBuilder builder = new StringBuilder();
      Hashtable<String, ColumnBinding> bindings = new Hashtable<>();
      ColumnValue parentReference = null;
      // The parent reference entry is removed from entries so it is never written as a link
      // itself. Only the first match is taken.
      if (this.includeReferenceColumn) {
         for (int i = 0; i < entries.size(); ++i) {
            if (StringUtil.equalsIgnoreCase(entries.elementAt(i).name, this.parentReferenceName)) {
               parentReference = entries.elementAt(i);
               entries.removeElementAt(i);
               break;
            }
         }
      }

      for (int i = 0; i < entries.size(); ++i) {
         ColumnValue entry = entries.elementAt(i);
         // Starts as one empty slot; when nothing fills it, the entry produces no link.
         ParameterMap[] rows = new ParameterMap[1];
         if (entry.value != null && (entry.value.toLowerCase().indexOf("#temp") > 0 || entry.value.indexOf(60) == 0 || entry.value.indexOf(91) == 0 || entry.value.indexOf(123) == 0)) {
            try {
               rows = ValueParser.parseRows(this.connection.getEnvironment(), entry.value, entry.name, entry.internalName, true, true);
            } catch (Exception e) {
               throw ExceptionWrapper.wrap(e);
            }
         } else if (!StringUtil.isEmpty(entry.value) || this.allowNavigationDisassociation && (entry.value == null || entry.value.length() > 0)) {
            if (this.supportsBinds) {
               this.collectBindings(entry, bindings);
            } else {
               String relatedTable = entry.relatedTable;
               if (StringUtil.isEmpty(relatedTable)) {
                  relatedTable = entry.navigationEntitySet;
               }

               if (!StringUtil.isEmpty(relatedTable)) {
                  ColumnSet relatedColumns = MetadataReader.getTableColumnSet(this.connection, relatedTable);

                  for (int j = 0; j < relatedColumns.size(); ++j) {
                     if (relatedColumns.isKey(j)) {
                        rows[0] = this.context.createParameters();
                        rows[0].set(relatedColumns.getName(j), entry.value);
                        break;
                     }
                  }
               }
            }
         }

         // When a parent reference is present, only parsed rows whose value under
         // parentReferenceName equals it, ignoring case, are kept. With reference 7, rows for 7
         // stay and rows for 8 are dropped, and no rows left means no link.
         if (parentReference != null) {
            ArrayList<ParameterMap> matching = new ArrayList<>();

            for (int j = 0; j < rows.length; ++j) {
               if (rows[j] != null && StringUtil.equalsIgnoreCase(rows[j].get(this.parentReferenceName), parentReference.value)) {
                  matching.add(rows[j]);
               }
            }

            rows = new ParameterMap[matching.size()];

            for (int j = 0; j < matching.size(); ++j) {
               rows[j] = matching.get(j);
            }
         }

         if (rows.length > 0 && rows[0] != null) {
            this.appendLinks(entry, format, rows, indent, extra, builder);
         }
      }

      // Bind references are written after every inline link.
      this.appendBindings(builder, bindings, format, indent, extra);
      return builder.toString();
   }

   /**
    * Groups a plain navigation value into bindings keyed by navigation property. Entries that
    * declare navigation properties are skipped unless BindOnNavigations is enabled; without
    * declared properties, the internal name is used. A navigation entry with a related table is
    * swapped for a copy of that table's first key column carrying the same value, so the literal
    * uses the key's type. Entries sharing a property accumulate in one binding, which later yields
    * one composite reference.
    */
   private void collectBindings(ColumnValue entry, Hashtable<String, ColumnBinding> bindings) throws FunctionException {
      String[] entitySets = StringUtil.split(entry.navigationEntitySet, true, ',');
      String[] properties = StringUtil.split(entry.navigationProperty, true, ',');
      String[] collectionFlags = !StringUtil.isEmpty(entry.collectionFlags) ? StringUtil.split(entry.collectionFlags, true, ',') : new String[]{"false"};
      if (properties != null && !this.bindOnNavigationsEnabled) {
         return;
      }

      if (properties == null) {
         properties = new String[]{entry.internalName};
      }

      if (entitySets.length > 0 && entry.isNavigation && !StringUtil.isEmpty(entry.relatedTable)) {
         for (ColumnInfo column : MetadataReader.getTableColumns(this.connection, entry.relatedTable)) {
            if (column.isKey()) {
               ColumnValue keyEntry = new ColumnValue(column);
               keyEntry.value = entry.value;
               entry = keyEntry;
               break;
            }
         }
      }

      // The loop stops at the shortest of the three lists, so with the default single collection
      // flag only the first entity set is bound.
      for (int i = 0; i < entitySets.length && i < properties.length && i < collectionFlags.length; ++i) {
         if (bindings.containsKey(properties[i])) {
            bindings.get(properties[i]).entries.add(entry);
         } else {
            ColumnBinding binding = new ColumnBinding(entitySets[i], properties[i], StringUtil.parseBoolean(collectionFlags[i], false));
            binding.entries.add(entry);
            bindings.put(properties[i], binding);
         }
      }

   }

   /**
    * Each binding becomes one link. JSON links are joined by a comma and line break, and XML links
    * each end with a line break.
    */
   private void appendBindings(StringBuilder builder, Hashtable<String, ColumnBinding> bindings, String format, String indent, String extra) throws FunctionException {
      Enumeration<String> keys = bindings.keys();

      while (keys.hasMoreElements()) {
         ColumnBinding binding = bindings.get(keys.nextElement());
         ParameterMap[] rows = this.buildBindUris(binding.sourceName, binding.entries, this.getServiceVersion());
         String link = this.buildLink(binding.sourceName, this.context, rows, binding.targetName, binding.isNullable, format, indent, extra);
         if (builder.length() > 0 && format.toLowerCase().contains("json")) {
            builder.append(",\r\n");
         }

         builder.append(link + (format.toLowerCase().contains("xml") ? "\r\n" : ""));
      }

   }

   protected ParameterMap[] buildBindUris(String entitySet, ArrayList<ColumnValue> entries, double version) throws FunctionException {
      return this.buildBindUri("", entitySet, entries, version);
   }

   /**
    * Produces a single row whose odata_bind value references the related entity. For entity set
    * Customers and one entry with value 5, the text is basePath/Customers(literal). Two entries
    * give basePath/Customers(Id=literal,Line=literal), using url-encoded internal names. A value
    * starting with / is appended without the set prefix or parentheses. With disassociation
    * allowed, a null or text-null value becomes null, which is rejected when there are several
    * entries.
    */
   protected ParameterMap[] buildBindUri(String basePath, String entitySet, ArrayList<ColumnValue> entries, double version) throws FunctionException {
      if (StringUtil.isEmpty(entitySet)) {
         throw ODataErrors.invalidOperation("Unable to build a bind reference to the related entity. ");
      } else {
         StringBuilder builder = new StringBuilder();
         ParameterMap[] rows = new ParameterMap[1];
         rows[0] = this.context.createParameters();
         boolean first = true;
         int appended = 0;

         for (ColumnValue entry : entries) {
            if (this.allowNavigationDisassociation && (entry.value == null || StringUtil.equalsIgnoreCase(entry.value, "null"))) {
               if (entries.size() > 1) {
                  throw ODataErrors.unsupported("Updating relations with multiple keys is not supported when one of the keys is set to null!");
               }

               builder.append("null");
            } else if (!StringUtil.isEmpty(entry.value) && !StringUtil.equalsIgnoreCase(entry.value, "null")) {
               if (!entry.value.startsWith("/") && first) {
                  builder.append(basePath + "/" + StringUtil.urlEncode(entitySet) + "(");
               }

               builder.append(first ? "" : ",").append((entries.size() > 1 ? StringUtil.urlEncode(entry.internalName) + "=" : "") + PayloadFormatter.formatLiteral(entry.dataType, entry.value, version, "", false));
               first = false;
               ++appended;
               if (!entry.value.startsWith("/") && appended == entries.size()) {
                  builder.append(")");
               }
            }
         }

         rows[0].set("odata_bind", builder.toString());
         return rows;
      }
   }

   /**
    * Copies each mapped returned column into target as a fresh ColumnValue carrying the row's
    * value, leaving the entries in columns unchanged. A required column whose truenullable
    * attribute is false throws when empty. Direct columns go under their internal name, complex
    * members are nested under a parent entry, and types with a prefix before Edm. are trimmed.
    */
   protected void mapReturnedColumns(Hashtable<String, ColumnValue> target, RowValues row, Hashtable<String, ColumnValue> columns, ColumnMapping mapping) throws FunctionException {
      for (int i = 0; i < mapping.sources.length; ++i) {
         String value = row.getValue(mapping.indexes[i]);
         // The parent reference column is also captured as its own entry so buildLinks can filter
         // related rows by it.
         if (StringUtil.equalsIgnoreCase(mapping.names[i], this.parentReferenceName) && this.includeReferenceColumn) {
            ColumnValue reference = new ColumnValue();
            reference.name = this.parentReferenceName;
            reference.value = value;
            target.put(mapping.names[i], reference);
         }

         if (columns.containsKey(mapping.names[i])) {
            ColumnValue source = columns.get(mapping.names[i]);
            ColumnValue copy = new ColumnValue();
            source.copyTo(copy);
            copy.value = value;
            String dataType = copy.dataType;
            String internalName = copy.internalName;
            if (source.isRequired && !StringUtil.parseBoolean(source.attributes.get("other:truenullable"), true) && StringUtil.isEmpty(copy.value)) {
               throw ODataErrors.fromError(ODataErrors.format("The column '{0}' can not be null or empty for the '{1}' operation!", source.name, "UPDATE/INSERT").withDetail("exception.required_columns", source.name).build());
            }

            if (copy.isDirect) {
               target.put(copy.internalName, copy);
            } else if (dataType.indexOf("Edm.") != 0 && internalName.indexOf(".") > 0) {
               // Complex member case. For data type NS.Address.Edm.String and internal name
               // Address.City, the complex type is NS.Address and the child becomes City, typed
               // Edm.String. The child is stored under a parent entry Address typed NS.Address,
               // and a second member of Address is added to the same parent.
               String complexType = dataType.substring(0, dataType.indexOf("Edm.") - 1);
               copy.dataType = dataType.substring(dataType.indexOf("Edm."));
               ColumnValue parent = new ColumnValue();
               parent.children = new Hashtable<>();
               parent.internalName = copy.internalName;
               if (internalName.startsWith(complexType)) {
                  String remainder = internalName.substring(complexType.length());
                  copy.internalName = remainder.substring(remainder.indexOf(".") + 1);
                  parent.internalName = remainder.substring(0, remainder.indexOf("."));
               } else {
                  copy.internalName = internalName.substring(internalName.indexOf(".") + 1);
                  parent.internalName = internalName.substring(0, internalName.indexOf("."));
               }

               if (target.containsKey(parent.internalName)) {
                  target.get(parent.internalName).children.put(copy.internalName, copy);
               } else {
                  parent.dataType = dataType.substring(0, dataType.indexOf("Edm.") - 1);
                  parent.children.put(copy.internalName, copy);
                  target.put(parent.internalName, parent);
               }
            } else if (dataType.indexOf("Edm.") > 0) {
               // A data type like NS.Color.Edm.Int32 on a name without a dot keeps the name, and
               // the type is cut to NS.Color.
               copy.internalName = internalName;
               copy.dataType = dataType.substring(0, dataType.indexOf(".Edm."));
               target.put(copy.internalName, copy);
            } else {
               target.put(copy.internalName, copy);
            }
         }
      }

   }

   /**
    * Same placement rules as mapReturnedColumns, with three differences. Values come from the
    * first entry of each name in a parameter row and are unescaped. Columns are looked up by
    * lowercased name. Required columns are never checked.
    */
   protected void mapKeys(Hashtable<String, ColumnValue> target, ParameterMap row, Hashtable<String, ColumnValue> columns, String[] names) throws FunctionException {
      for (int i = 0; i < names.length; ++i) {
         String name = names[i];
         String value = ValueParser.unescape(row.getAt(name, 0));
         if (columns.containsKey(name.toLowerCase())) {
            ColumnValue source = columns.get(name.toLowerCase());
            ColumnValue copy = new ColumnValue();
            source.copyTo(copy);
            copy.value = value;
            String dataType = copy.dataType;
            String internalName = copy.internalName;
            if (copy.isDirect) {
               target.put(copy.internalName, copy);
            } else if (dataType.indexOf("Edm.") != 0 && internalName.indexOf(".") > 0) {
               String complexType = dataType.substring(0, dataType.indexOf("Edm.") - 1);
               copy.dataType = dataType.substring(dataType.indexOf("Edm."));
               ColumnValue parent = new ColumnValue();
               parent.children = new Hashtable<>();
               parent.internalName = copy.internalName;
               if (internalName.startsWith(complexType)) {
                  String remainder = internalName.substring(complexType.length());
                  copy.internalName = remainder.substring(remainder.indexOf(".") + 1);
                  parent.internalName = remainder.substring(0, remainder.indexOf("."));
               } else {
                  copy.internalName = internalName.substring(internalName.indexOf(".") + 1);
                  parent.internalName = internalName.substring(0, internalName.indexOf("."));
               }

               if (target.containsKey(parent.internalName)) {
                  target.get(parent.internalName).children.put(copy.internalName, copy);
               } else {
                  parent.dataType = dataType.substring(0, dataType.indexOf("Edm.") - 1);
                  parent.children.put(copy.internalName, copy);
                  target.put(parent.internalName, parent);
               }
            } else if (dataType.indexOf("Edm.") > 0) {
               copy.internalName = internalName;
               copy.dataType = dataType.substring(0, dataType.indexOf(".Edm."));
               target.put(copy.internalName, copy);
            } else {
               target.put(copy.internalName, copy);
            }
         }
      }

   }

   /**
    * Loads the related entity's columns keyed by lowercased name and maps key internal names to
    * column names. Columns whose internal name is null or starts with CData. are left out.
    * Namespace and entity name come from the table or else from the first column, so the table
    * needs at least one column.
    */
   protected void loadEntityMetadata(String tableName, RequestContext requestContext, Hashtable<String, ColumnValue> columns, Hashtable<String, String> keyNames, EntityType entityType) throws FunctionException {
      EntityTable table = getTable(this.connection, this.context, this.request, "", "", tableName, true);
      ColumnInfo[] tableColumns = MetadataReader.getColumns(this.context, table.getCatalog(), table.getSchema(), tableName);
      entityType.schemaNamespace = StringUtil.coalesce(table.getAttribute("other:schemanamespace"), tableColumns[0].getAttribute("other:schemanamespace"));
      entityType.entityName = StringUtil.coalesce(table.getAttribute("other:entityname"), tableColumns[0].getAttribute("other:entityname"));

      for (ColumnInfo info : tableColumns) {
         ColumnValue column = new ColumnValue(info);
         if (column.internalName != null && !column.internalName.startsWith("CData.")) {
            if (column.isKey) {
               keyNames.put(column.internalName, column.name);
            }

            columns.put(column.name.toLowerCase(), column);
         }
      }

   }

   /**
    * Writes one link per navigation entity set, taking the related table, property and collection
    * flag at the same index. Those comma lists must therefore be at least as long as the
    * entity-set list. A navigation without declared properties uses its internal name.
    */
   protected void appendLinks(ColumnValue entry, String format, ParameterMap[] rows, String indent, String extra, StringBuilder builder) throws FunctionException {
      String[] entitySets = StringUtil.split(entry.navigationEntitySet, true, ',');
      String[] relatedTables = StringUtil.split(entry.relatedTable, true, ',');
      String[] properties = StringUtil.split(entry.navigationProperty, true, ',');
      if (properties == null && entry.isNavigation) {
         properties = new String[]{entry.internalName};
      }

      String[] collectionFlags = !StringUtil.isEmpty(entry.collectionFlags) ? StringUtil.split(entry.collectionFlags, true, ',') : new String[]{"false"};

      for (int i = 0; i < entitySets.length; ++i) {
         String link = this.buildLink(relatedTables[i], this.context, rows, properties[i], StringUtil.parseBoolean(collectionFlags[i], false), format, indent, extra);
         if (builder.length() > 0 && format.toLowerCase().contains("json")) {
            builder.append(",\r\n");
         }

         builder.append(link + (format.toLowerCase().contains("xml") ? "\r\n" : ""));
      }

   }

   /**
    * Builds one navigation link from rows. A row becomes a bind reference when it already holds
    * odata_bind or holds exactly the related table's keys. Any other row is rendered inline as a
    * full entity payload, with the related metadata loaded once. Inline payloads are wrapped
    * first, then bind references follow.
    */
   private String buildLink(String entitySet, RequestContext requestContext, ParameterMap[] rows, String title, boolean isCollection, String format, String indent, String extra) throws FunctionException {
      double version = this.getServiceVersion();
      StringBuilder builder = new StringBuilder();
      EntityType entityType = new EntityType();
      Hashtable<String, ColumnValue> columns = new Hashtable<>();
      Hashtable<String, String> keyNames = new Hashtable<>();
      boolean metadataLoaded = false;
      Vector<String> bindUris = new Vector<>();
      // Versions below 4.0 use the older data services namespace in the Atom link relation.
      String namespace = "http://docs.oasis-open.org/odata/ns";
      if (version < 4.0D) {
         namespace = "http://schemas.microsoft.com/ado/2007/08/dataservices";
      }

      for (int i = 0; i < rows.length; ++i) {
         if (this.supportsBinds && !StringUtil.isEmpty(rows[i].getAt("odata_bind", 0))) {
            String bindUri = rows[i].getAt("odata_bind", 0);
            // With disassociation allowed, a text-null bind becomes a null slot, later written as
            // a null reference.
            if (this.allowNavigationDisassociation && StringUtil.equalsIgnoreCase(bindUri, "null")) {
               bindUris.add(null);
            } else {
               bindUris.add(rows[i].getAt("odata_bind", 0));
            }
         } else if (this.supportsBinds && this.hasAllKeys(entitySet, rows[i])) {
            // A key-only row becomes a key segment tableHref(literal), built from the related
            // table's href.
            bindUris.add(this.buildKeyPredicate(null, entitySet, this.getServiceVersion(), false, rows[i], ""));
         } else {
            if (!metadataLoaded) {
               this.loadEntityMetadata(entitySet, requestContext, columns, keyNames, entityType);
            }

            metadataLoaded = true;
            String[] names = rows[i].getNames();
            // Atom entries sit six spaces deeper than the link indent, JSON entries two.
            String payload = this.buildEntityPayload(rows[i], format, version, entityType, columns, keyNames, names, "", format.equals("application/atom+xml") ? indent + "      " : indent + "  ");
            if (builder.length() > 0 && !StringUtil.isEmpty(payload)) {
               if (format.toLowerCase().contains("json")) {
                  builder.append(",\r\n");
               } else {
                  builder.append("\r\n");
               }
            }

            builder.append(payload);
         }
      }

      boolean hasInline = false;
      if (!StringUtil.isEmpty(builder.toString())) {
         hasInline = true;
         // Atom wraps inline entries in link, m:inline and feed elements, typed feed for
         // collections and entry otherwise. JSON writes the title as a property name and opens an
         // array only for collections.
         if (format.equals("application/atom+xml")) {
            builder.insert(0, indent + "<link rel=\"" + namespace + "/related/" + title + "\" type=\"application/atom+xml;type=" + (isCollection ? "feed" : "entry") + "\" title=\"" + title + "\">\r\n" + indent + "  <m:inline>\r\n" + indent + "    <feed>\r\n");
            builder.append("\r\n" + indent + "    </feed>\r\n" + indent + "  </m:inline>\r\n" + indent + "</link>");
         } else {
            builder.insert(0, indent + "\"" + title + "\": " + (isCollection ? "[" : "") + "\r\n");
            builder.append(isCollection ? "\r\n" + indent + "]" : "");
         }
      }

      for (int i = 0; i < bindUris.size(); ++i) {
         if (format.equals("application/atom+xml")) {
            if (i == 0 && hasInline || i > 0) {
               builder.append("\r\n");
            }

            if (this.allowNavigationDisassociation) {
               String href = StringUtil.coalesce(bindUris.elementAt(i), "null");
               builder.append("<link rel=\"").append(namespace).append("/related/").append(title).append("\" ");
               builder.append("type=\"application/atom+xml;type=entry\" ");
               builder.append("href=\"").append(href).append("\" ");
               builder.append("title=\"").append(title).append("\"/>");
            } else {
               builder.append(indent + "<link rel=\"" + namespace + "/related/" + title + "\" type=\"application/atom+xml;type=entry\" href=\"" + bindUris.elementAt(i) + "\" title=\"" + title + "\"/>");
            }
         } else if (StringUtil.isEmpty(bindUris.elementAt(i))) {
            if (this.allowNavigationDisassociation) {
               builder.append(indent + "\"" + title + (this.useODataBindPrefix ? "" : "@odata.bind") + "\": null");
            } else {
               builder.append(indent + "\"" + title + "@odata.bind\": null");
            }
         } else {
            if (i == 0) {
               if (hasInline) {
                  builder.append(",\r\n");
               }

               builder.append(indent + "\"" + title + "@odata.bind\": " + (isCollection ? "[\r\n" : ""));
            } else {
               builder.append(",\r\n");
            }

            builder.append(indent + "  \"" + bindUris.elementAt(i) + "\"");
            if (i == bindUris.size() - 1 && isCollection) {
               builder.append("\r\n  ]");
            }
         }
      }

      return builder.toString();
   }

   /**
    * True only when every key column appears exactly once in row and no non-key column appears at
    * all. For key ID, row {ID=5} passes and {ID=5, Name=x} fails. An empty row fails as soon as a
    * key column is checked.
    */
   protected boolean hasAllKeys(String tableName, ParameterMap row) throws FunctionException {
      boolean allKeys = true;
      EntityTable table = getTable(this.connection, this.context, this.request, "", "", tableName, true);

      for (ColumnInfo column : MetadataReader.getConnectionColumns(this.connection, table.getCatalog(), table.getSchema(), tableName)) {
         if (column.isKey() && row.count(column.getName()) != 1) {
            allKeys = false;
            break;
         }

         if (!column.isKey() && row.count(column.getName()) >= 1) {
            allKeys = false;
            break;
         }
      }

      return allKeys;
   }

   protected String buildEntityPayload(ParameterMap row, String format, double version, EntityType entityType, Hashtable<String, ColumnValue> columns, Hashtable<String, String> keyNames, String[] names, String suffix, String indent) throws FunctionException {
      return this.buildEntityPayload(row, format, version, entityType, columns, keyNames, names, "", suffix, indent);
   }

   /**
    * Maps the row's named values to typed entries. It renders them as Atom when format is exactly
    * application/atom+xml and as JSON for any other format.
    */
   protected String buildEntityPayload(ParameterMap row, String format, double version, EntityType entityType, Hashtable<String, ColumnValue> columns, Hashtable<String, String> keyNames, String[] names, String prefix, String suffix, String indent) throws FunctionException {
      String payload = "";
      Hashtable<String, ColumnValue> mapped = new Hashtable<>();
      this.mapKeys(mapped, row, columns, names);
      if (format.equals("application/atom+xml")) {
         payload = this.buildAtomPayload(mapped, version, entityType.schemaNamespace, entityType.entityName, prefix, suffix, indent);
      } else {
         payload = this.buildJsonPayload(mapped, version, entityType.schemaNamespace, entityType.entityName, prefix, suffix, indent);
      }

      return payload;
   }

   /**
    * Same as buildEntityPayload, but fed from a returned row through a column mapping. The mapping
    * also enforces required columns, and output can optionally be sorted.
    */
   protected String buildRowPayload(RowValues row, String format, double version, EntityType entityType, Hashtable<String, ColumnValue> columns, Hashtable<String, String> keyNames, ColumnMapping mapping, String prefix, String suffix, String indent, boolean sorted) throws FunctionException {
      String payload = "";
      Hashtable<String, ColumnValue> mapped = new Hashtable<>();
      this.mapReturnedColumns(mapped, row, columns, mapping);
      if (format.equals("application/atom+xml")) {
         payload = this.buildAtomPayload(mapped, version, entityType.schemaNamespace, entityType.entityName, prefix, suffix, indent, sorted);
      } else {
         payload = this.buildJsonPayload(mapped, version, entityType.schemaNamespace, entityType.entityName, prefix, suffix, indent, sorted);
      }

      return payload;
   }

   /**
    * Parses the resolved version text, so 4.0 stays 4.0 and unparseable text falls back to 3.0.
    */
   protected double getServiceVersion() throws FunctionException {
      return StringUtil.parseDouble(this.getODataVersion(), 3.0D);
   }

   /**
    * Chooses the MIME type for payloads. An explicit contentType maps to Atom when it mentions xml
    * in any case, and to JSON otherwise. Without it, JSON is chosen only when the table's
    * ContentType or the connection's DataFormat is JSON in any case; Atom is the default,
    * including for AUTO.
    */
   protected String getContentType(EntityContent content) throws FunctionException {
      String type = "application/atom+xml";
      if (!StringUtil.isEmpty(this.contentType)) {
         if (this.contentType.toLowerCase().indexOf("xml") > -1) {
            type = "application/atom+xml";
         } else {
            type = "application/json";
         }
      } else {
         String tableFormat = content.getAttribute("other:ContentType");
         String connectionFormat = this.connection.getProperty("DataFormat");
         if (!StringUtil.isEmpty(tableFormat) && tableFormat.equalsIgnoreCase("JSON") || !StringUtil.isEmpty(connectionFormat) && connectionFormat.equalsIgnoreCase("JSON")) {
            type = "application/json";
         }
      }

      return type;
   }

   /**
    * Runs one entity write. It resolves the table and its columns, records entity name and
    * namespace, writes the column properties and navigation links, and derives url and entity set.
    * It then sets the id and ETag, adds version and format settings, executes with CSRF retry, and
    * maps the first result into the output.
    */
   protected void writeEntityCommand(RequestContext requestContext, Hashtable<String, ColumnInfo> columnsByName, RequestConfigurable command, String entitySet, String url, String id, String operation, EntityIdentity identity) throws FunctionException {
      QueryRequest query = (QueryRequest)requestContext.getAttribute("query");
      EntityTable table = getTable(this.connection, requestContext, this.request, query.getQuery().getTableReference().getCatalog(), query.getQuery().getTableReference().getSchema(), query.getQuery().getTableName(), true);
      ColumnSet columns = MetadataReader.getConnectionColumnSet(this.connection, table.getCatalog(), table.getSchema(), query.getQuery().getTableName());
      // linkSpec is only recomputed in batch mode; otherwise the earlier value stays.
      if (this.isBatchEnabled()) {
         this.linkSpec = PayloadFormatter.supportsLinkSpec(this.connection, table, query.getQuery().getTableReference(), columns);
      }

      // Entity name and namespace fall back to the first column's attributes when the table has
      // none.
      this.request.set("entityname", StringUtil.coalesce(table.getAttribute("other:entityname"), columns.getAttribute(0, "other:entityname")));
      this.request.set("schemanamespace", StringUtil.coalesce(table.getAttribute("other:schemanamespace"), columns.getAttribute(0, "other:schemanamespace")));
      this.request.set("parentType", "Singleton");
      this.writeColumns(query, columns, table, operation, columnsByName);
      String tableHref = table.getAttribute("other:TableHref");
      String entitySetName = "";
      // An explicit url wins. Otherwise an absolute TableHref is split at its last / after
      // dropping one trailing /, so an href ending in svc/Orders/ gives a url ending in svc and
      // entity set Orders. Without either, the entity set falls back to the argument and then to
      // the table name.
      if (!StringUtil.isEmpty(url)) {
         this.request.set("url", url);
      } else if (!StringUtil.isEmpty(tableHref) && tableHref.startsWith("http")) {
         if (tableHref.endsWith("/")) {
            tableHref = tableHref.substring(0, tableHref.length() - 1);
         }

         this.request.set("url", tableHref.substring(0, tableHref.lastIndexOf("/")));
         entitySetName = tableHref.substring(tableHref.lastIndexOf("/") + 1);
      }

      if (StringUtil.isEmpty(entitySetName)) {
         entitySetName = !StringUtil.isEmpty(entitySet) ? entitySet : table.getName();
      }

      this.request.set("entityset", entitySetName);
      // id must not be null. An empty id makes buildEntityId derive it from the identity, which
      // yields an empty id when identity is null.
      this.request.set("id", !id.equals("") ? id : this.buildEntityId(identity, table, this.getServiceVersion()));
      // The ETag is read from the identity under etag and passed through formatEtag, which
      // subclasses can override.
      if (this.useETags) {
         String etag = MetadataReader.getValue(identity, "etag");
         if (!StringUtil.isEmpty(etag)) {
            this.request.set("etag", this.formatEtag(etag));
         }
      }

      // addVersionHeader stores the version text, then the numeric form overwrites it, so a
      // configured 4 ends up as 4.0.
      this.addVersionHeader(this.request);
      this.applyFormat(this.request, table);
      this.request.set("excludetype", "" + this.excludeControlInformationRootType);
      this.request.set("odataversion", this.getServiceVersion() + "");
      ParameterMap[] results = this.executeWithRetry(command);
      // A non-empty result commits two output rows: the affected-row count first, then the
      // response values. Key values parsed from a returned id are written into the second row
      // before it is committed.
      if (results.length > 0) {
         this.writeAffectedRows(this.context, results);
         if (!StringUtil.isEmpty(results[0].get("id"))) {
            this.applyFunctionParameters(results[0], requestContext, results[0].get("id"), columns);
         }

         Hashtable<String, String> extraValues = new Hashtable<>();
         this.applyResponseValues(results[0], true, new Hashtable<String, String>(), "", 1, false, extraValues, new ArrayList<String>());
      }

   }

   /**
    * Reports one affected row regardless of the results and commits it as its own row; subclasses
    * can override this.
    */
   protected void writeAffectedRows(RequestContext requestContext, ParameterMap[] results) throws FunctionException {
      requestContext.setOutputValue("@affectedrows", "1");
      requestContext.commitRow();
   }

   /**
    * Writes every query column as a request property, requiring it to exist in metadata unless
    * linkSpec is on, then stores the navigation links under link. An empty value for a column
    * whose truenullable attribute is false throws before anything is written for that column.
    */
   public void writeColumns(QueryRequest query, ColumnSet columns, EntityTable table, String operation, Hashtable<String, ColumnInfo> columnsByName) throws FunctionException {
      for (QueryColumn column : query.getQuery().getColumns()) {
         if (columns.contains(column.getName())) {
            ColumnInfo info = columns.get(column.getName());
            String value = this.readStreamValue(column, column.getExpression().getValue());
            if (StringUtil.isEmpty(value) && !StringUtil.parseBoolean(info.getAttribute("other:truenullable"), true)) {
               throw ODataErrors.fromError(ODataErrors.format("The column '{0}' can not be null or empty for the '{1}' operation!", info.getName(), operation.toUpperCase()).withDetail("exception.required_columns", info.getName()).build());
            }

            this.writeProperty(info, value, table, operation, columnsByName);
            continue;
         }

         if (this.linkSpec) {
            String value = this.readStreamValue(column, column.getExpression().getValue());
            // Under linkSpec, unknown columns are written with a bare ColumnInfo built from the
            // query column's name and type, so their data type comes from toEdmType.
            this.writeProperty(new ColumnInfo(column.getName(), column.getType()), value, table, operation, columnsByName);
            continue;
         }

         throw ErrorFactory.create(ErrorCategory.CORE, "Invalid column name '{0}' for table '{1}'.", new Object[]{column.getName(), table.getName()});
      }

      // Links are built from the query's navigation columns in the format chosen by
      // getContentType, with the operation passed as the extra argument.
      String links = this.buildLinks(this.getNavigationEntries(columns, query), this.getContentType(table), "  ", operation);
      this.request.set("link", links);
   }

   /**
    * Byte-array streams are drained in 1023-byte chunks, each decoded and appended, and the shared
    * buffer is cleared afterwards. Other providers yield null for a null column, or their string
    * form in the connection locale.
    */
   protected String readStreamValue(QueryColumn column, ValueProvider provider) throws FunctionException {
      String value;
      if (provider.getStream() instanceof ByteArrayInputStream) {
         ByteArrayInputStream stream = (ByteArrayInputStream)provider.getStream();

         int read;
         while ((read = stream.read(this.readBuffer, 0, 1023)) != -1) {
            this.valueBuffer.append(StringUtil.decode(this.readBuffer, 0, read));
         }

         value = this.valueBuffer.toString();
         this.valueBuffer.setLength(0);
      } else {
         value = column.isNull() ? null : provider.asString("", this.connection.getFormatOptions().getLocale());
      }

      return value;
   }

   /**
    * Adds one property entry to the request unless the column is skipped. Skipped columns are
    * CData. internal names, an etag column without internal name while ETags are used, navigation
    * columns, and, with onlyBindOnNavigations, columns naming a navigation entity set. Collection
    * types are wrapped, so Edm.String becomes #Collection(Edm.String). A null value is sent as the
    * text null with the null flag set.
    */
   protected void writeProperty(ColumnInfo column, String value, EntityTable table, String operation, Hashtable<String, ColumnInfo> columnsByName) throws FunctionException {
      String dataType = column.getAttribute("other:internaldatatype");
      if (StringUtil.isEmpty(dataType)) {
         dataType = toEdmType(column.getType());
      }

      String propertyName = column.getAttribute("other:internalcolumnname");
      if (StringUtil.parseBoolean(column.getAttribute("other:iscollection"), false)) {
         dataType = "#Collection(" + dataType + ")";
      }

      String columnName = column.getName();
      if (!StringUtil.isEmpty(propertyName) && propertyName.startsWith("CData.")) {
         return;
      }

      if (StringUtil.isEmpty(propertyName)) {
         propertyName = columnName;
         if (propertyName.toLowerCase().equals("etag") && this.useETags) {
            return;
         }
      }

      if (!StringUtil.parseBoolean(column.getAttribute("other:isnavigation"), false) && (!this.onlyBindOnNavigations || StringUtil.isEmpty(column.getAttribute("other:navigationentityset")))) {
         this.request.set("propertyname#", propertyName);
         this.request.set("propertyvalue#", value == null ? "null" : value);
         this.request.set("propertyisnull#", (value == null) + "");
         this.request.set("propertytype#", dataType);
      }

   }

   /**
    * Maps lowercased response property names to lowercased column names for reading responses.
    * ETag names map to etag when ETags are used. Stream columns map their media read link and
    * navigation key columns map their unprefixed name. Other non-navigation columns map their
    * internal name with dots and slashes turned into underscores, unless that equals the column
    * name.
    */
   public Hashtable<String, String> buildColumnMap(ColumnInfo[] columns, boolean forUpdate, boolean includeDuplicates) throws FunctionException {
      ColumnSet columnSet = new ColumnSet(columns);
      Hashtable<String, String> map = new Hashtable<>();
      if (this.useETags) {
         map.put("_@etag", "etag");
         map.put("entry:entry_etag", "etag");
         map.put("odata.etag", "etag");
      }

      for (ColumnInfo column : columns) {
         String internalName = column.getAttribute("other:internalcolumnname");
         if (StringUtil.equalsIgnoreCase(StringUtil.coalesce(column.getAttribute("other:internaldatatype"), ""), "Edm.Stream")) {
            if (StringUtil.equalsIgnoreCase(column.getName(), "mediareadlink")) {
               map.put(internalName.toLowerCase(), column.getName().toLowerCase());
            } else {
               map.put(internalName.toLowerCase() + "@odata.mediareadlink", column.getName().toLowerCase());
            }
         } else if (!StringUtil.isEmpty(internalName) && internalName.indexOf("CData.") != 0 && !StringUtil.parseBoolean(column.getAttribute("other:isnavigation"), false)) {
            String flattened = internalName.replace(".", "_").replace("/", "_");
            if (!StringUtil.equalsIgnoreCase(flattened, column.getName())) {
               String key = flattened.toLowerCase();
               // Outside updates with ETags on, the keys etag and etag followed by digits are
               // skipped, while etagvalue is kept. For updates, a key that already names a column
               // is skipped unless includeDuplicates is set. Internal name Address/City on column
               // City gives address_city -> city.
               if ((forUpdate || !this.useETags || key.indexOf("etag") != 0 || key.length() != 4 && !StringUtil.isNumeric(key.substring(4))) && (!forUpdate || includeDuplicates || !columnSet.contains(key))) {
                  map.put(key.toLowerCase(), column.getName().toLowerCase());
               }
            }
         } else if (StringUtil.startsWithIgnoreCase(column.getName(), "NavigationKey_")) {
            map.put(column.getName().toLowerCase().substring("NavigationKey_".length()), column.getName().toLowerCase());
         }
      }

      return map;
   }

   public static boolean hasParentEntitySet(ColumnInfo column) throws FunctionException {
      return !StringUtil.isEmpty(column.getAttribute("other:parententityset"));
   }

   /**
    * Prefers the nested property name, then the internal name, then the column name. A null column
    * gives an empty string.
    */
   public static String getNestedName(ColumnInfo column) throws FunctionException {
      String name = "";
      if (column != null) {
         name = column.getAttribute("other:nestedproperty");
         if (StringUtil.isEmpty(name)) {
            name = column.getAttribute("other:internalcolumnname");
         }

         if (StringUtil.isEmpty(name)) {
            name = column.getName();
         }
      }

      return name;
   }

   /**
    * Keeps at most the first 128 characters, so a 200-character value is cut to 128 before being
    * escaped. Shorter values pass through whole.
    */
   protected String truncateValue(String value) {
      this.truncateBuffer.setLength(0);
      this.truncateBuffer.append(value);
      if (this.truncateBuffer.length() > 127) {
         this.truncateBuffer.delete(128, this.truncateBuffer.length());
      }

      return this.escaper.escape(this.truncateBuffer);
   }

   /**
    * Decides whether a query against a navigation table must expand its parent. A parent-set key
    * column absent from the criteria forces expansion when SupportsExpand is on, which is the
    * default; otherwise it ends in an error listing every such column. Failing that, a function
    * column or a selected non-key parent column also forces expansion, unless
    * IncludeNavigationparentColumns is false.
    */
   public static boolean requiresExpand(ColumnInfo[] columns, ConnectionInfo connectionInfo, SelectQuery query, boolean skip) throws FunctionException {
      if (skip) {
         return false;
      }

      boolean supportsExpand = StringUtil.parseBoolean(connectionInfo.getProperty("SupportsExpand"), true);
      boolean expand = false;
      StringBuilder missing = new StringBuilder();

      for (ColumnInfo column : columns) {
         if (!StringUtil.isEmpty(column.getAttribute("other:parententityset")) && column.isKey()) {
            ColumnValue entry = new ColumnValue(column);
            entry.isKey = true;
            if (StringUtil.isEmpty(MetadataReader.getValue(query.getCriteria(), entry.name))) {
               if (supportsExpand || skip) {
                  expand = true;
                  break;
               }

               if (missing.length() > 0) {
                  missing.append(",");
               }

               missing.append(entry.name);
            }
         }
      }

      // For a key ParentID missing from the criteria with SupportsExpand false, the error names
      // ParentID. Several missing keys are listed comma-separated.
      if (missing.length() > 0) {
         throw ExceptionWrapper.wrap(ErrorBuilder.format("The query requires {0} in the where clause.", missing.toString()).withDetail("exception.required_columns", missing.toString()).withCategory(ErrorCategory.SQL).withCode(393218).build());
      }

      boolean includeParentColumns = StringUtil.parseBoolean(connectionInfo.getProperty("IncludeNavigationparentColumns"), true);
      if (!expand && supportsExpand && includeParentColumns) {
         ColumnSet columnSet = new ColumnSet(columns);

         for (QueryColumn column : query.getColumns()) {
            if (column instanceof FunctionColumn) {
               return true;
            }

            if (column instanceof ColumnReference && columnSet.contains(column.getName())) {
               ColumnInfo info = columnSet.get(column.getName());
               if (!StringUtil.isEmpty(info.getAttribute("other:parententityset")) && !info.isKey()) {
                  return true;
               }
            }
         }

         return expand;
      }

      return expand;
   }

   /**
    * Finds a key by exact name, or by swapping a table's alias for its name and back. With alias o
    * for table Orders, o.ID is looked up as Orders.ID, and Orders.ID as o.ID. The first table that
    * yields a key wins.
    */
   protected static KeyInfo findKey(Vector<TableKeys> tables, String name) {
      KeyInfo key = null;

      for (TableKeys table : tables) {
         if (table.keys.containsKey(name)) {
            key = table.keys.get(name);
         } else if (name.indexOf(table.alias + ".") > -1) {
            String column = name.substring(table.alias.length() + 1);
            if (table.keys.containsKey(table.name + "." + column)) {
               key = table.keys.get(table.name + "." + column);
            }
         } else if (name.indexOf(table.name + ".") > -1) {
            String column = name.substring(table.name.length() + 1);
            if (table.keys.containsKey(table.alias + "." + column)) {
               key = table.keys.get(table.alias + "." + column);
            }
         }

         if (key != null) {
            break;
         }
      }

      return key;
   }

   /**
    * Overridable hooks; here the base path is empty for every row.
    */
   protected String getBasePath() throws FunctionException {
      return "";
   }

   protected String getPath(RowValues row) throws FunctionException {
      return this.getBasePath();
   }

   /**
    * Copies values from response headers into connection properties, but only what is still
    * missing. The CSRF token and cookies are taken when CSRF is used and no token is cached; the
    * service version is taken when none was detected yet. A version value is cut before its
    * separator character, so only the part before it is cached for detectODataVersion.
    */
   protected static void applyCsrfHeaders(boolean useCsrf, ConnectionSettings settings, ParameterMap response) throws ProviderException {
      boolean needsToken = useCsrf && StringUtil.isEmpty(settings.getProperty("_sapcsrftoken"));
      boolean needsVersion = StringUtil.isEmpty(settings.getProperty("_DetectedODataVersion"));
      if (!needsToken && !needsVersion) {
         return;
      }

      if (response.count("odata:header_name") > 0) {
         int count = response.count("odata:header_name");

         for (int i = 0; i < count; ++i) {
            String header = response.getAt("odata:header_name", i);
            if (!StringUtil.isEmpty(header)) {
               if (needsToken && StringUtil.equalsIgnoreCase(header, "X-CSRF-Token")) {
                  settings.setProperty("_sapcsrftoken", response.getAt("odata:header_value", i));
               } else if (needsToken && StringUtil.equalsIgnoreCase(header, "cookies")) {
                  settings.setProperty("_sapcookie", response.getAt("odata:header_value", i));
               } else if (needsVersion && (StringUtil.equalsIgnoreCase(header, "OData-Version") || StringUtil.equalsIgnoreCase(header, "DataServiceVersion"))) {
                  String version = response.getAt("odata:header_value", i);
                  if (version.indexOf(59) > -1) {
                     version = version.substring(0, version.indexOf(59));
                  }

                  settings.setProperty("_DetectedODataVersion", version);
               }
            }
         }
      }

   }

   /**
    * Looks a table up through the connection, falling back to the context's connection when none
    * is given. When neither the argument nor the connection supplies a schema, the lookup is by
    * name alone. Otherwise the argument catalog and schema win over the connection's.
    */
   protected static EntityTable getTable(ConnectionSettings settings, RequestContext requestContext, ParameterMap parameters, String catalog, String schema, String tableName, boolean required) throws FunctionException {
      if (settings == null) {
         settings = (ConnectionSettings)requestContext.getAttribute("connection");
      }

      String schemaName = getSchemaName(settings, parameters);
      String catalogName = getCatalogName(settings, parameters);
      if (StringUtil.isEmpty(schema) && StringUtil.isEmpty(schemaName)) {
         return MetadataReader.getTableByName(settings, tableName, required);
      }

      return MetadataReader.getTable(settings, StringUtil.coalesce(catalog, catalogName), StringUtil.coalesce(schema, schemaName), tableName, required, false);
   }

   /**
    * Returns the per-request SchemaName only when the connection supports multiple schemas, no
    * value is stored under the configured schema property, and parameters exist. Every other case
    * returns the connection's schema, and a null connection gives an empty string.
    */
   protected static String getSchemaName(ConnectionSettings settings, ParameterMap parameters) throws FunctionException {
      String schema = null;
      if (settings == null) {
         return "";
      } else {
         String schemaProperty = settings.getString(SettingKey.SchemaProperty, null);
         if (!StringUtil.isEmpty(schemaProperty)) {
            schema = settings.getProperty(schemaProperty);
         }

         return settings.getFlag(SettingKey.SupportsMultipleSchemas, false) && StringUtil.isEmpty(schema) && parameters != null ? parameters.get("SchemaName") : settings.getSchema();
      }
   }

   /**
    * Falls back to the table reference's schema when the connection resolves none.
    */
   protected static String getSchemaNameOrDefault(ConnectionSettings settings, ParameterMap parameters, TableReference table) throws FunctionException {
      String schema = getSchemaName(settings, parameters);
      if (StringUtil.isEmpty(schema) && table != null) {
         return table.getSchema();
      }

      return schema;
   }

   /**
    * Mirrors getSchemaName for catalogs, using CatalogName and the catalog property settings.
    */
   protected static String getCatalogName(ConnectionSettings settings, ParameterMap parameters) throws FunctionException {
      String catalog = null;
      if (settings == null) {
         return "";
      } else {
         String catalogProperty = settings.getString(SettingKey.CatalogProperty, null);
         if (!StringUtil.isEmpty(catalogProperty)) {
            catalog = settings.getProperty(catalogProperty);
         }

         return settings.getFlag(SettingKey.SupportsMultipleCatalogs, false) && StringUtil.isEmpty(catalog) && parameters != null ? parameters.get("CatalogName") : settings.getCatalog();
      }
   }

   /**
    * Falls back to the table reference's catalog when the connection resolves none.
    */
   protected static String getCatalogNameOrDefault(ConnectionSettings settings, ParameterMap parameters, TableReference table) throws FunctionException {
      String catalog = getCatalogName(settings, parameters);
      if (StringUtil.isEmpty(catalog) && table != null) {
         return table.getCatalog();
      }

      return catalog;
   }

   /**
    * Makes the request carry a CSRF token and its cookies. The EnsuringCSRF context attribute
    * stops re-entry while the token request itself runs. When the token or cookie is not cached,
    * the first X-CSRF-Token header entry is blanked and a token request is executed through the
    * context. Whatever token and cookie are cached afterwards are added to the request.
    */
   protected void ensureCsrfToken() throws FunctionException {
      if (this.context.getAttribute("EnsuringCSRF") == null) {
         this.context.setAttribute("EnsuringCSRF", "true");
         if (StringUtil.isEmpty(this.connection.getProperty("_sapcsrftoken")) || StringUtil.isEmpty(this.connection.getProperty("_sapcookie"))) {
            for (int i = 0; i < this.request.count("header:name"); ++i) {
               if (this.request.getAt("header:name", i).equals("X-CSRF-Token")) {
                  // Name and value are nulled at the same index so the parallel header lists stay
                  // aligned.
                  this.request.setAt("header:name", null, i);
                  this.request.setAt("header:value", null, i);
                  break;
               }
            }

            this.context.execute(new CsrfTokenRequest(), this.request);
         }

         if (!StringUtil.isEmpty(this.connection.getProperty("_sapcsrftoken"))) {
            this.request.add("header:name", "X-CSRF-Token");
            this.request.add("header:value", this.connection.getProperty("_sapcsrftoken"));
         }

         if (!StringUtil.isEmpty(this.connection.getProperty("_sapcookie"))) {
            MetadataReader.applyCookies(this.connection.getProperty("_sapcookie"), this.request);
         }

         // The guard is cleared at the end so later calls can fetch again.
         this.context.setAttribute("EnsuringCSRF", null);
      }
   }

   /**
    * Executes the command with the request map. When CSRF is in use and the failure text contains
    * 403 Forbidden, a new token is fetched and the command runs once more. A second failure, or
    * any other failure, propagates.
    */
   protected ParameterMap[] executeWithRetry(RequestConfigurable command) throws FunctionException {
      try {
         return this.context.execute(command, this.request);
      } catch (FunctionException e) {
         // A rejected token is refreshed once before retrying
         if (this.useCsrfToken && StringUtil.getErrorText(e).contains("403 Forbidden")) {
            // Clearing the cached token first makes ensureCsrfToken request a new one instead of
            // reusing it.
            this.connection.setProperty("_sapcsrftoken", "");
            this.ensureCsrfToken();
            return this.context.execute(command, this.request);
         } else {
            throw e;
         }
      }
   }

   protected String formatEtag(String etag) throws FunctionException {
      return etag;
   }

   /**
    * Runs the request through the context into a collector and returns what it gathered.
    */
   public static QueryResult buildResult(RequestContext requestContext, ParameterMap parameters) throws FunctionException {
      ResultCollector collector = new ResultCollector();
      requestContext.process(collector, parameters);
      return collector.getResult();
   }

   /**
    * Builds a mapped parameter map holding only the row's key columns, named as in the mapping;
    * non-key and unmatched columns are skipped.
    */
   protected static ParameterMap buildRequest(RequestContext requestContext, RowValues row, ColumnMapping mapping) throws FunctionException {
      ParameterMap parameters = requestContext.createParameters();
      parameters.setMapped(true);

      for (int i = 0; i < mapping.columns.length; ++i) {
         if (mapping.columns[i] != null && mapping.columns[i].isKey()) {
            parameters.set(mapping.names[i], row.getValue(mapping.indexes[i]));
         }
      }

      return parameters;
   }

   /**
    * Uses the primary keys, but when there are none or any is empty, switches to the first
    * complete alternate key group if one exists. Otherwise the primary-key map is returned even
    * with gaps.
    */
   protected static ParameterMap buildRequestWithAlternateKeys(RequestContext requestContext, RowValues row, ColumnMapping mapping) throws FunctionException {
      ParameterMap parameters = buildRequest(requestContext, row, mapping);
      Vector values = parameters.getValues();
      boolean missingKey = values.size() == 0;

      for (String value : (Vector<String>)values) {
         if (StringUtil.isEmpty(value)) {
            missingKey = true;
            break;
         }
      }

      if (missingKey) {
         ParameterMap alternate = buildAlternateKeyRequest(requestContext, row, mapping);
         if (alternate.getValues().size() > 0) {
            return alternate;
         }
      }

      return parameters;
   }

   /**
    * Alternate key groups are listed per column as group;group, each group a comma-separated set
    * of names. The first group whose names all have non-empty values in row is returned. With
    * groups Email and First,Last and a row holding First and Last but no Email, First and Last are
    * used. Groups are checked only once, and with no complete group the map is empty.
    */
   protected static ParameterMap buildAlternateKeyRequest(RequestContext requestContext, RowValues row, ColumnMapping mapping) throws FunctionException {
      ParameterMap parameters = requestContext.createParameters();
      parameters.setMapped(true);
      HashSet<String> checkedGroups = new HashSet<>();

      for (int i = 0; i < mapping.columns.length; ++i) {
         if (mapping.columns[i] != null) {
            String groups = mapping.columns[i].getAttribute("other:alternatekeygroups");
            if (groups != null) {
               for (String group : StringUtil.tokenize(groups, ";")) {
                  if (!checkedGroups.contains(group)) {
                     String[] names = StringUtil.tokenize(group, ",");
                     int[] indexes = new int[names.length];
                     boolean complete = true;

                     for (int j = 0; j < names.length; ++j) {
                        int index = row.indexOf(names[j].toLowerCase());
                        if (StringUtil.isEmpty(row.getValue(index))) {
                           complete = false;
                           break;
                        }

                        indexes[j] = index;
                     }

                     if (complete) {
                        for (int j = 0; j < indexes.length; ++j) {
                           parameters.set(names[j], row.getValue(indexes[j]));
                        }

                        return parameters;
                     }

                     checkedGroups.add(group);
                  }
               }
            }
         }
      }

      return parameters;
   }

   /**
    * Same group search over column entries. A group counts only when every member exists in
    * columns under its lowercased name and has a value by internal name or name. The members of
    * the first complete group are returned; otherwise the list is empty.
    */
   protected static ArrayList<ColumnValue> collectAlternateKeys(ParameterMap values, Hashtable<String, ColumnValue> columns) {
      ArrayList<ColumnValue> keys = new ArrayList<>();
      HashSet<String> checkedGroups = new HashSet<>();
      String[] names = values.getNames();

      for (String name : names) {
         ColumnValue column = columns.get(name);
         String groups;
         if (column != null && (groups = column.attributes.get("other:alternatekeygroups")) != null) {
            for (String group : StringUtil.tokenize(groups, ";")) {
               if (!checkedGroups.contains(group)) {
                  String[] groupNames = StringUtil.tokenize(group, ",");
                  int found = 0;

                  while (found < groupNames.length) {
                     ColumnValue keyColumn = columns.get(groupNames[found].toLowerCase());
                     if (keyColumn == null) {
                        break;
                     }

                     if (!StringUtil.isEmpty(StringUtil.coalesce(values.get(keyColumn.internalName), values.get(keyColumn.name)))) {
                        keys.add(keyColumn);
                        ++found;
                        continue;
                     }

                     break;
                  }

                  if (found == groupNames.length) {
                     return keys;
                  }

                  keys = new ArrayList<>();
                  checkedGroups.add(group);
               }
            }
         }
      }

      return keys;
   }

   /**
    * Returns one ColumnSet per distinct alternate key group found on the table's columns, in the
    * order the groups are first met.
    */
   protected static ArrayList<ColumnSet> collectAlternateKeySets(ConnectionInfo connectionInfo, String catalog, String schema, String tableName) throws FunctionException {
      ArrayList<ColumnSet> keySets = new ArrayList<>();
      HashSet<String> checkedGroups = new HashSet<>();
      ColumnSet columns = MetadataReader.getConnectionColumnSet(connectionInfo, catalog, schema, tableName);

      for (ColumnInfo column : columns.toArray()) {
         if (column != null) {
            String groups = column.getAttribute("other:alternatekeygroups");
            if (groups != null) {
               for (String group : StringUtil.tokenize(groups, ";")) {
                  if (!checkedGroups.contains(group)) {
                     String[] names = StringUtil.tokenize(group, ",");
                     ColumnInfo[] keyColumns = new ColumnInfo[names.length];

                     for (int i = 0; i < names.length; ++i) {
                        keyColumns[i] = columns.get(names[i]);
                     }

                     keySets.add(new ColumnSet(keyColumns));
                     checkedGroups.add(group);
                  }
               }
            }
         }
      }

      return keySets;
   }

   /**
    * Decides whether a key value can go into a key segment. CData. internal names and null values
    * are skipped. An empty value passes only for a composite key with allowEmptyKeyUpdate on, and
    * otherwise raises the not-null error.
    */
   private boolean validateKey(String internalName, String name, String value, boolean compositeKey) throws FunctionException {
      if (!StringUtil.isEmpty(internalName) && internalName.startsWith("CData.")) {
         return false;
      } else if (value == null) {
         return false;
      } else if (value.equals("")) {
         if (this.allowEmptyKeyUpdate && compositeKey) {
            return true;
         } else {
            throw ODataErrors.create("SQL Exception", "The column '{0}' can not be null or empty for the '{1}' operation!", new Object[]{name, "UPDATE/DELETE"});
         }
      } else {
         return true;
      }
   }

   public boolean isBatchEnabled() {
      return PayloadFormatter.isBatchEnabled(this.connection);
   }

   protected void writeBatchRows(RequestContext requestContext, BatchContext batchContext, Hashtable<String, String> columnMap, ParameterMap[] results, Vector rowValues) throws FunctionException {
      ColumnInfo[] columns = this.buildColumnArray(columnMap, results);
      // The writer and its column layout are fixed by the first call; later calls only append to
      // the context's column list.
      if (this.batchWriter == null) {
         this.batchWriter = batchContext.getWriter();
         this.batchWriter.setColumns(columns);
      }

      List outputColumns = batchContext.getColumns();

      for (ColumnInfo column : columns) {
         outputColumns.add(column);
      }

      int size = outputColumns.size();
      int i = 0;

      while (i < results.length) {
         ParameterMap result = results[i];
         Vector row = new Vector(size);
         String errorMessage = result.get("error_message");
         // A result counts as succeeded exactly when its error_message is empty.
         boolean succeeded = StringUtil.isEmpty(errorMessage);
         row.add(StringUtil.valueOf(succeeded));
         row.add(null);
         row.add(errorMessage);
         row.add(null);
         row.add(this.toFlag(succeeded));

         for (ColumnInfo column : columns) {
            if (rowValues != null) {
               Hashtable values = (Hashtable)rowValues.get(i);
               if (values.containsKey(column.getName())) {
                  row.add(values.get(column.getName()));
               }
            } else {
               String value = result.get(column.getName());
               if (StringUtil.isEmpty(value) && columnMap.size() == 1 && containsValue(columnMap, column.getName())) {
                  value = result.get("@id_");
               }

               row.add(value);
            }
         }

         // The index advances only after a successful write; a writer failure is wrapped and ends
         // the loop.
         try {
            this.batchWriter.write(row);
            ++i;
         } catch (Exception e) {
            throw ExceptionWrapper.wrap(e);
         }
      }

   }

   /**
    * Creates one VARCHAR column of length 255 per column-map value, in the map's enumeration
    * order.
    */
   protected ColumnInfo[] buildColumnArray(Hashtable<String, String> columnMap, ParameterMap[] results) throws FunctionException {
      ColumnInfo[] columns = new ColumnInfo[columnMap.size()];
      Enumeration<String> keys = columnMap.keys();

      for (int i = 0; keys.hasMoreElements(); ++i) {
         String key = keys.nextElement();
         columns[i] = new ColumnInfo(columnMap.get(key), Types.VARCHAR, 255);
      }

      return columns;
   }

   /**
    * Case-insensitive search over the map's values, not its keys.
    */
   private static boolean containsValue(Hashtable<String, String> map, String value) {
      Enumeration<String> keys = map.keys();

      while (keys.hasMoreElements()) {
         if (StringUtil.equalsIgnoreCase(map.get(keys.nextElement()), value)) {
            return true;
         }
      }

      return false;
   }

   protected String toFlag(boolean value) {
      return value ? "1" : "0";
   }

   // The URL of a table: the request's url (else the connection's Url) followed by the table's href.
   public static String buildUrl(ConnectionSettings settings, ParameterMap params, String tableName) throws FunctionException {
      String base = StringUtil.coalesce(params == null ? null : params.get("url"), settings.getProperty("Url"));
      // A non-empty base gets one trailing / when it lacks one, so svc becomes svc/. A missing
      // base becomes empty.
      base = StringUtil.isEmpty(base) || base.endsWith("/") ? StringUtil.coalesce(base, "") : base + "/";
      EntityTable table = MetadataReader.getTableByName(settings, tableName, false);
      // Without metadata or an href, the lowercased table name is used, so Orders yields base plus
      // orders. An href starting with http is returned unchanged.
      String href = StringUtil.coalesce(table == null ? null : table.getAttribute("other:TableHref"), tableName.toLowerCase());
      return href.startsWith("http") ? href : base + href;
   }

   /**
    * Null-safe read: a null source yields null.
    */
   public static String getValue(DataSource source, String name) {
      return source == null ? null : source.get(name);
   }

   // Copies the connection's request settings into the request: Timeout, CustomUrlParams and CustomHeaders ("Name: value" lines).
   public static void populateMetadata(ConnectionProperties props, PropertyReader reader) throws ProviderException {
      // Only non-empty settings are copied; missing ones leave the request as it was.
      if (!StringUtil.isEmpty(reader.get("Timeout"))) {
         props.set("timeout", reader.get("Timeout"));
      }
      if (!StringUtil.isEmpty(reader.get("CustomUrlParams"))) {
         props.set("customurlparams", reader.get("CustomUrlParams"));
      }
      if (!StringUtil.isEmpty(reader.get("CustomHeaders"))) {
         // Each parsed header adds a name and a value at matching positions of the parallel header
         // lists.
         ODataMessage message = new ODataMessage(reader.get("CustomHeaders"));
         for (HttpHeader header : message.getHeaders()) {
            props.add("header:name", header.getName());
            props.add("header:value", BaseMessage.valueOf(header));
         }
      }
   }

   /**
    * The name and value lists grow together, so position i of one pairs with position i of the
    * other.
    */
   public static void addCookie(ConnectionProperties props, String name, String value) {
      props.add("cookie:name", name);
      props.add("cookie:value", value);
   }

   // Adds each "name=value" cookie of the text (one per line, or separated by ';') to the properties.
   public static void parseSapCookie(String cookies, ConnectionProperties props) {
      // Runs of CR, LF and ; count as one separator, so blank segments vanish. A segment without =
      // or starting with = is skipped, and name and value are trimmed: a=1; b=2 gives (a,1) and
      // (b,2).
      for (String cookie : cookies.split("[\\r\\n;]+")) {
         int equals = cookie.indexOf('=');
         if (equals > 0) {
            addCookie(props, cookie.substring(0, equals).trim(), cookie.substring(equals + 1).trim());
         }
      }
   }

   public static void applyCookies(String cookies, ParameterMap request) {
      parseSapCookie(cookies, request);
   }

   /**
    * Collects the entries bound through one navigation property. sourceName is the entity set and
    * targetName the property. isNullable holds the collection flag, which appendBindings passes to
    * buildLink as its collection argument.
    */
   class ColumnBinding {
      public String sourceName = "";
      public String targetName = "";
      public boolean isNullable = false;
      public ArrayList<ColumnValue> entries = new ArrayList<>();

      public ColumnBinding(String sourceName, String targetName, boolean isNullable) {
         this.sourceName = sourceName;
         this.targetName = targetName;
         this.isNullable = isNullable;
      }
   }
}
