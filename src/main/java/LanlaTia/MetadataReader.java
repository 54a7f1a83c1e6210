/*
 * Reads an OData service's metadata and answers catalog lookups for the driver's tables. execute
 * runs initialize and then fetchMetadata. When the Url property ends in $metadata, fetchMetadata
 * parses that document; otherwise it sends the request with a MetadataResponseHandler and passes
 * itself along. Both paths end in an error unless hasTables was set, by the schema check or by
 * processTable. The static methods list EntityTable entries and their columns, taken from
 * OneNoteSchemaMapper rows. Parsed documents and column rows are kept in two static maps keyed by
 * service URL until clearCache drops them.
 */
package LanlaTia;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetadataReader extends ODataRequestBuilder implements ExecutableRequest, RequestConfigurable {
    protected boolean hasTables = false; // set once the response shows at least one table

    @Override
    public String getText() {
        return "";
    }

    @Override
    public void execute(RequestExecutor reader) throws ProviderException {
        // initialize has to come first; it wraps a FunctionException from the base class into a
        // ProviderException.
        initialize(reader);
        fetchMetadata(reader);
    }

    /**
     * Fetches the metadata.
     *
     * @param reader to use.
     * @throws ProviderException in case of error.
     */
    public void fetchMetadata(RequestExecutor reader) throws ProviderException {
        // Set before the branch, so both the parsed $metadata request and the sent request carry
        // it.
        request.setOption("addHeadersToOutput", "true");
        // The suffix test ignores case, so a Url ending in "$METADATA" also takes the parsing
        // path.
        if (!StringUtils.isNullOrEmpty(this.connection.getProperty("Url"))
                && this.connection.getProperty("Url").toLowerCase().endsWith("$metadata")) {
            MetadataDocument feed = buildResult(reader, request);
            // A single schema with at least one entity set is enough to mark tables as found; the
            // loop keeps going but cannot undo that.
            if (feed != null && feed.schemas.size() > 0) {
                for (int i = 0; i < feed.schemas.size(); i++)
                    if (feed.schemas.get(i).entitySets.size() > 0) {
                        hasTables = true;
                    }
            }
            // Only fills the version when none is stored yet, so a value already on the connection
            // is kept.
            if (feed != null && StringUtils.isNullOrEmpty(this.connection.getProperty("_DetectedODataVersion"))) {
                this.connection.setProperty("_DetectedODataVersion", "" + feed.version);
            }
        } else {
            // In SAP mode with no stored token, the request asks the server for one through the
            // header X-CSRF-Token: Fetch.
            if (sapMode) {
                if (StringUtils.isNullOrEmpty(this.connection.getProperty("_sapcsrftoken"))) {
                    request.addOption("header:name", "X-CSRF-Token");
                    request.addOption("header:value", "Fetch");
                }
            }
            reader.send(new MetadataResponseHandler(), request, this);
        }
        // Reached by both paths: on the parsing path when no schema had an entity set, on the send
        // path when processTable never set the flag.
        if (!hasTables) {
            throw ErrorFactory.create("Unrecognized response from the server.");
        }
    }

    @Override
    public void processTable(ResponseElement table) throws ProviderException {
        // Only the first table may fail this check; once hasTables is true, tables with no href
        // attribute are accepted.
        if (table.getAttributeCount("href") == 0 && !hasTables) {
            throw ErrorFactory.create("The server did not return any tables.");
        }
        hasTables = true;
        applyCsrfHeaders(sapMode, connection, table);
    }

    /**
     * Static maps shared by every instance and connection. DOCUMENTS is keyed by service URL plus
     * "$metadata", and COLUMNS by the bare service URL.
     */
    private static final Map<String, MetadataDocument> DOCUMENTS = new ConcurrentHashMap<>();
    private static final Map<String, List<ParameterMap>> COLUMNS = new ConcurrentHashMap<>();
    protected MetadataDocument document;

    protected void initialize(RequestExecutor reader) throws ProviderException {
        try {
            super.initialize(reader);
        } catch (ProviderException e) {
            throw e;
        } catch (FunctionException e) {
            throw new ProviderException(e.getMessage(), e);
        }
    }

    // The service's $metadata (cached per service URL).
    protected MetadataDocument buildResult(RequestExecutor reader, ParameterMap request) throws ProviderException {
        // The get and put are separate steps, so two first calls for the same URL can each fetch
        // and parse, and the later put replaces the earlier entry. The result is also stored in
        // document for getDocument.
        String url = serviceUrl + "$metadata";
        document = DOCUMENTS.get(url);
        if (document == null) {
            document = MetadataDocument.parse(RequestExecutor.get(connection, url, request));
            DOCUMENTS.put(url, document);
        }
        return document;
    }

    public MetadataDocument getDocument() {
        return document;
    }

    // The driver's OData tables that can be changed (catalog and schema are the driver's own; table null = all).
    public List<EntityTable> getEntities(String catalog, String schema, String table) {
        return listEntities(table, false);
    }

    public List<EntityTable> getReadOnlyEntities(String catalog, String schema, String table) {
        return listEntities(table, true);
    }

    private static List<EntityTable> listEntities(String table, boolean readOnly) {
        List<EntityTable> found = new ArrayList<>();
        for (EntityTable entity : EntityTable.all()) {
            // Matching is by exact read-only flag, so getEntities and getReadOnlyEntities never
            // return the same entity; the name compare ignores case.
            if (entity.isReadOnly() == readOnly && (table == null || entity.getTableName().equalsIgnoreCase(table))) {
                found.add(entity);
            }
        }
        return found;
    }

    public String getBaseCatalogName() {
        return EntityTable.CATALOG;
    }

    public String getBaseSchemaName() {
        return EntityTable.SCHEMA;
    }

    // Forgets the $metadata and the columns read for the connection's service.
    public static void clearCache(ConnectionSettings settings) throws FunctionException {
        // An entry is removed only if its key was built from the same URL string that serviceUrlOf
        // returns here.
        String url = serviceUrlOf(settings);
        DOCUMENTS.remove(url + "$metadata");
        COLUMNS.remove(url);
    }

    // The Graph service URL SharePointConnection.applyDefaults gives the connection.
    static String serviceUrlOf(ConnectionSettings settings) throws FunctionException {
        PropertyBag props = new PropertyBag();
        SharePointConnection.applyDefaults(props, settings);
        return props.get("url");
    }

    // The column rows OneNoteSchemaMapper writes for all OData tables of the connection's service (cached).
    private static List<ParameterMap> schemaRows(ConnectionSettings settings) throws FunctionException {
        String url = serviceUrlOf(settings);
        List<ParameterMap> rows = COLUMNS.get(url);
        // The first call for a URL runs the mapper once and caches its rows; every later caller
        // receives that same list.
        if (rows == null) {
            RequestContext context = new RequestContext(settings, null, null);
            new OneNoteSchemaMapper().configure(context);
            rows = context.getRows();
            COLUMNS.put(url, rows);
        }
        return rows;
    }

    // The columns of an OData table, with the mapper's attributes (other:internalcolumnname, ...); empty for other tables.
    public static ColumnInfo[] getTableColumns(ConnectionInfo connection, String table) throws FunctionException {
        List<ColumnInfo> columns = new ArrayList<>();
        // A name with no matching EntityTable gives an empty array rather than an error.
        EntityTable entity = EntityTable.find(table);
        if (entity != null) {
            // The cast requires the connection to be a ConnectionSettings; any other
            // ConnectionInfo throws ClassCastException.
            for (ParameterMap row : schemaRows((ConnectionSettings) connection)) {
                if (table.equalsIgnoreCase(row.get("TableName"))) {
                    // Rows match the table name ignoring case, while each column is labelled with
                    // the entity's own spelling of the name.
                    columns.add(toColumn(row, entity.getTableName()));
                }
            }
        }
        return columns.toArray(new ColumnInfo[0]);
    }

    private static ColumnInfo toColumn(ParameterMap row, String tableName) {
        int type;
        try {
            // JDBCType.valueOf needs the exact enum name: "BIGINT" gives -5, but "bigint", an
            // unknown name or a null name throws, and the column falls back to VARCHAR.
            type = JDBCType.valueOf(row.get("DataTypeName")).getVendorTypeNumber();
        } catch (RuntimeException e) {
            type = Types.VARCHAR;
        }
        ColumnInfo column = new ColumnInfo(row.get("ColumnName"), type);
        column.setTable(tableName);
        column.setKey(StringUtil.parseBoolean(row.get("IsKey"), false));
        for (String name : row.getNames()) {
            column.setAttribute(name, row.get(name));
        }
        // Written after the copy loop, so "readonly" always reflects the row's IsReadOnly value.
        column.setAttribute("readonly", row.get("IsReadOnly"));
        return column;
    }

    /**
     * This and the other column and table lookups below ignore catalog, schema and views; only the
     * table name matters.
     */
    public static ColumnInfo[] getConnectionColumns(ConnectionInfo connection, String catalog, String schema, String table) throws FunctionException {
        return getTableColumns(connection, table);
    }

    public static ColumnInfo[] getColumns(RequestContext context, String catalog, String schema, String table) throws FunctionException {
        return getTableColumns((ConnectionInfo) context.getAttribute("connection"), table);
    }

    public static ColumnSet getColumnSet(RequestContext context, String catalog, String schema, String table) throws FunctionException {
        return new ColumnSet(getColumns(context, catalog, schema, table));
    }

    public static ColumnSet getTableColumnSet(ConnectionSettings settings, String table) throws FunctionException {
        return new ColumnSet(getTableColumns(settings, table));
    }

    public static ColumnSet getConnectionColumnSet(ConnectionInfo connection, String catalog, String schema, String table) throws FunctionException {
        return new ColumnSet(getTableColumns(connection, table));
    }

    public static EntityTable getTableByName(ConnectionSettings settings, String table, boolean required) throws FunctionException {
        EntityTable entity = EntityTable.find(table);
        // A missing table is an error only when required is true; otherwise the caller gets null.
        if (entity == null && required) {
            throw ErrorFactory.create(ErrorCategory.SQL, "The table [{0}] does not exist.", table);
        }
        return entity;
    }

    public static EntityTable getTable(ConnectionSettings settings, String catalog, String schema, String table, boolean required,
                                       boolean views) throws FunctionException {
        return getTableByName(settings, table, required);
    }

    // The columns of the table a URL ends with (the table's href), as BaseContext knows them; names null or "*" = all.
    public static ColumnInfo[] readColumns(RequestContext context, String connectionName, String url, String[] names) throws FunctionException {
        List<ColumnInfo> columns = new ArrayList<>();
        // The table name is the part after the last '/': ".../sites/notebooks" gives "notebooks",
        // and a URL with no slash is used whole.
        for (ColumnInfo column : BaseContext.getColumns((ConnectionSettings) context.getAttribute("connection"), url.substring(url.lastIndexOf('/') + 1))) {
            // A "*" anywhere in names keeps every column.
            if (names == null || StringUtil.contains(names, "*", false) || StringUtil.contains(names, column.getName(), true)) {
                columns.add(column);
            }
        }
        return columns.toArray(new ColumnInfo[0]);
    }

    // The value of `name = constant` that holds on every row of a WHERE tree, or null.
    public static String readField(Expression where, String name) throws FunctionException {
        return QueryPlan.Criteria.of(where).single(name);
    }

    public static String findValue(WhereClause where, String name) throws FunctionException {
        // A null WHERE clause gives null instead of failing.
        return where == null ? null : readField(where.getRoot(), name);
    }

    // The value an INSERT or UPDATE sets for the column, or null.
    public static String findValue(List<QueryColumn> columns, String name) {
        for (QueryColumn column : columns) {
            // The first column with a matching name, ignoring case, and a non-null value wins; the
            // value is returned through String.valueOf.
            if (column.getName().equalsIgnoreCase(name) && !column.isNull()) {
                return String.valueOf(column.getExpression().getLiteral().getValue());
            }
        }
        return null;
    }
}
