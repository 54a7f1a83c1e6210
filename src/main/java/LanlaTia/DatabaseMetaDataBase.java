package LanlaTia;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

// DatabaseMetaData over the system tables of SystemTableFactory; name patterns use % and _ as in LIKE.
// Subclasses name the product and driver.
public abstract class DatabaseMetaDataBase implements DatabaseMetaData {
   private final InternalConnection connection;

   public DatabaseMetaDataBase(InternalConnection connection) {
      this.connection = connection;
   }

   // A system table's rows, narrowed by a name column when the pattern names one value.
   private QueryResult system(String table, String nameColumn, String pattern) throws SQLException {
      try {
         SystemTable systemTable = new SystemTableFactory().createSystemTable(null, null, table, null);
         if (pattern != null && !pattern.matches(".*[%_\\\\].*")) {
            systemTable.where(nameColumn, pattern);
         }
         return systemTable.execute(connection.getSettings());
      } catch (Exception e) {
         throw SqlExceptions.wrap(e);
      }
   }

   // Whether a LIKE pattern (null = any) matches a name, without case.
   private static boolean like(String pattern, Object name) {
      if (pattern == null) {
         return true;
      }
      StringBuilder regex = new StringBuilder();
      for (int i = 0; i < pattern.length(); i++) {
         char c = pattern.charAt(i);
         if (c == '\\' && i + 1 < pattern.length()) {
            regex.append(java.util.regex.Pattern.quote(String.valueOf(pattern.charAt(++i))));
         } else {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
         }
      }
      return name != null && name.toString().matches("(?is)" + regex);
   }

   // Whether a row's CatalogName and SchemaName (its first two values) pass the catalog and schema pattern.
   private static boolean inScope(String catalog, String schemaPattern, Object[] row) {
      return (catalog == null || catalog.equalsIgnoreCase(String.valueOf(row[0]))) && like(schemaPattern, row[1]);
   }

   private ResultSet result(List<Object[]> rows, String... columns) throws SQLException {
      try {
         QueryResult result = new QueryResult(SystemTable.columns(columns));
         rows.forEach(result::addRow);
         return new QueryResultSet(null, result, 0);
      } catch (ReflectiveOperationException e) {
         throw SqlExceptions.wrap(e);
      }
   }

   private static Object get(QueryResult result, Object[] row, String column) {
      return SystemTable.value(result, row, column);
   }

   @Override
   public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
      QueryResult tables = system("sys_tables", "TableName", tableNamePattern);
      List<Object[]> rows = new ArrayList<>();
      for (Object[] t : tables.getRows()) {
         String type = String.valueOf(get(tables, t, "TableType")).toUpperCase();
         if (inScope(catalog, schemaPattern, t) && like(tableNamePattern, get(tables, t, "TableName")) && (types == null || StringUtil.contains(types, type, true))) {
            rows.add(new Object[]{t[0], t[1], get(tables, t, "TableName"), type, get(tables, t, "Description"), null, null, null, null, null});
         }
      }
      rows.sort(Comparator.comparing((Object[] r) -> r[3].toString()).thenComparing(r -> r[2].toString()));
      return result(rows, "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME",
            "SELF_REFERENCING_COL_NAME", "REF_GENERATION");
   }

   @Override
   public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
      QueryResult columns = system("sys_tablecolumns", "TableName", tableNamePattern);
      List<Object[]> rows = new ArrayList<>();
      for (Object[] c : columns.getRows()) {
         if (inScope(catalog, schemaPattern, c) && like(tableNamePattern, get(columns, c, "TableName")) && like(columnNamePattern, get(columns, c, "ColumnName"))) {
            boolean nullable = (Boolean) get(columns, c, "IsNullable");
            Object length = get(columns, c, "Length");
            rows.add(new Object[]{c[0], c[1], get(columns, c, "TableName"), get(columns, c, "ColumnName"), get(columns, c, "DataType"),
                  get(columns, c, "DataTypeName"), length, null, null, 10, nullable ? columnNullable : columnNoNulls, get(columns, c, "Description"),
                  null, null, null, length, get(columns, c, "Ordinal"), nullable ? "YES" : "NO", null, null, null, null, "NO", "NO"});
         }
      }
      return result(rows, "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE:INTEGER", "TYPE_NAME", "COLUMN_SIZE:INTEGER",
            "BUFFER_LENGTH:INTEGER", "DECIMAL_DIGITS:INTEGER", "NUM_PREC_RADIX:INTEGER", "NULLABLE:INTEGER", "REMARKS", "COLUMN_DEF",
            "SQL_DATA_TYPE:INTEGER", "SQL_DATETIME_SUB:INTEGER", "CHAR_OCTET_LENGTH:INTEGER", "ORDINAL_POSITION:INTEGER", "IS_NULLABLE",
            "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE:SMALLINT", "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN");
   }

   @Override
   public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
      QueryResult keys = system("sys_primarykeys", "TableName", table);
      List<Object[]> rows = new ArrayList<>();
      for (Object[] k : keys.getRows()) {
         if (inScope(catalog, schema, k)) {
            rows.add(new Object[]{k[0], k[1], get(keys, k, "TableName"), get(keys, k, "ColumnName"), get(keys, k, "KeySeq"), get(keys, k, "KeyName")});
         }
      }
      return result(rows, "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ:SMALLINT", "PK_NAME");
   }

   @Override
   public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
      QueryResult keys = system("sys_foreignkeys", "TableName", table);
      List<Object[]> rows = new ArrayList<>();
      for (Object[] k : keys.getRows()) {
         if (inScope(catalog, schema, k)) {
            rows.add(new Object[]{get(keys, k, "ReferencedCatalogName"), get(keys, k, "ReferencedSchemaName"), get(keys, k, "ReferencedTableName"),
                  get(keys, k, "ReferencedColumnName"), k[0], k[1], get(keys, k, "TableName"), get(keys, k, "ColumnName"), 1, importedKeyNoAction,
                  importedKeyNoAction, get(keys, k, "ForeignKeyName"), "PK_" + get(keys, k, "ReferencedTableName"), importedKeyNotDeferrable});
         }
      }
      return result(rows, "PKTABLE_CAT", "PKTABLE_SCHEM", "PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_CAT", "FKTABLE_SCHEM", "FKTABLE_NAME",
            "FKCOLUMN_NAME", "KEY_SEQ:SMALLINT", "UPDATE_RULE:SMALLINT", "DELETE_RULE:SMALLINT", "FK_NAME", "PK_NAME", "DEFERRABILITY:SMALLINT");
   }

   @Override
   public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
      QueryResult procedures = system("sys_procedures", "ProcedureName", procedureNamePattern);
      List<Object[]> rows = new ArrayList<>();
      for (Object[] p : procedures.getRows()) {
         if (inScope(catalog, schemaPattern, p) && like(procedureNamePattern, get(procedures, p, "ProcedureName"))) {
            rows.add(new Object[]{p[0], p[1], get(procedures, p, "ProcedureName"), null, null, null, get(procedures, p, "Description"),
                  procedureReturnsResult, get(procedures, p, "ProcedureName")});
         }
      }
      return result(rows, "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "RESERVED1", "RESERVED2", "RESERVED3", "REMARKS",
            "PROCEDURE_TYPE:SMALLINT", "SPECIFIC_NAME");
   }

   @Override
   public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
      QueryResult parameters = system("sys_procedureparameters", "ProcedureName", procedureNamePattern);
      List<Object[]> rows = new ArrayList<>();
      for (Object[] p : parameters.getRows()) {
         if (inScope(catalog, schemaPattern, p) && like(procedureNamePattern, get(parameters, p, "ProcedureName"))
               && like(columnNamePattern, get(parameters, p, "ColumnName"))) {
            String direction = String.valueOf(get(parameters, p, "Direction"));
            boolean required = (Boolean) get(parameters, p, "IsRequired");
            rows.add(new Object[]{p[0], p[1], get(parameters, p, "ProcedureName"), get(parameters, p, "ColumnName"), direction.equalsIgnoreCase("IN")
                  ? procedureColumnIn : direction.equalsIgnoreCase("OUT") ? procedureColumnOut : procedureColumnInOut, get(parameters, p, "DataType"),
                  get(parameters, p, "DataTypeName"), null, null, null, 10, required ? procedureNoNulls : procedureNullable,
                  get(parameters, p, "Description"), get(parameters, p, "Default"), null, null, null, get(parameters, p, "Ordinal"),
                  required ? "NO" : "YES", get(parameters, p, "ProcedureName")});
         }
      }
      return result(rows, "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE:SMALLINT", "DATA_TYPE:INTEGER", "TYPE_NAME",
            "PRECISION:INTEGER", "LENGTH:INTEGER", "SCALE:SMALLINT", "RADIX:SMALLINT", "NULLABLE:SMALLINT", "REMARKS", "COLUMN_DEF",
            "SQL_DATA_TYPE:INTEGER", "SQL_DATETIME_SUB:INTEGER", "CHAR_OCTET_LENGTH:INTEGER", "ORDINAL_POSITION:INTEGER", "IS_NULLABLE", "SPECIFIC_NAME");
   }

   // The data types the schema's columns use, with the longest length seen as precision.
   @Override
   public ResultSet getTypeInfo() throws SQLException {
      QueryResult columns = system("sys_tablecolumns", "TableName", null);
      TreeMap<String, Object[]> types = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      for (Object[] c : columns.getRows()) {
         int type = (Integer) get(columns, c, "DataType");
         Integer length = (Integer) get(columns, c, "Length");
         boolean text = QueryResultSetMetaData.javaClass(type) == String.class;
         boolean quoted = text || QueryResultSetMetaData.javaClass(type).getName().startsWith("java.sql.");
         Object[] row = types.computeIfAbsent(String.valueOf(get(columns, c, "DataTypeName")), name -> new Object[]{name, type, 0, quoted ? "'" : null,
               quoted ? "'" : null, null, typeNullable, text, typeSearchable, false,
               false, false, name, 0, 0, null, null, 10});
         row[2] = Math.max((Integer) row[2], length == null ? 0 : length);
      }
      List<Object[]> rows = new ArrayList<>(types.values());
      rows.sort(Comparator.comparing(r -> (Integer) r[1]));
      return result(rows, "TYPE_NAME", "DATA_TYPE:INTEGER", "PRECISION:INTEGER", "LITERAL_PREFIX", "LITERAL_SUFFIX", "CREATE_PARAMS",
            "NULLABLE:SMALLINT", "CASE_SENSITIVE:BOOLEAN", "SEARCHABLE:SMALLINT", "UNSIGNED_ATTRIBUTE:BOOLEAN", "FIXED_PREC_SCALE:BOOLEAN",
            "AUTO_INCREMENT:BOOLEAN", "LOCAL_TYPE_NAME", "MINIMUM_SCALE:SMALLINT", "MAXIMUM_SCALE:SMALLINT", "SQL_DATA_TYPE:INTEGER",
            "SQL_DATETIME_SUB:INTEGER", "NUM_PREC_RADIX:INTEGER");
   }

   @Override
   public ResultSet getCatalogs() throws SQLException {
      return result(system("sys_catalogs", null, null).getRows(), "TABLE_CAT");
   }

   @Override
   public ResultSet getSchemas() throws SQLException {
      return getSchemas(null, null);
   }

   @Override
   public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
      List<Object[]> rows = new ArrayList<>();
      for (Object[] s : system("sys_schemas", null, null).getRows()) {
         if (inScope(catalog, schemaPattern, s)) {
            rows.add(new Object[]{s[1], s[0]});
         }
      }
      return result(rows, "TABLE_SCHEM", "TABLE_CATALOG");
   }

   @Override
   public ResultSet getTableTypes() throws SQLException {
      return result(system("sys_tabletypes", null, null).getRows(), "TABLE_TYPE");
   }

   // The names of the callable functions whose result type is of a kind, e.g. Number, String, a date (others: system functions).
   private static String functions(java.util.function.Predicate<Class<?>> kind) {
      List<String> names = new ArrayList<>();
      for (Function f : FunctionRegistry.list()) {
         int type = f.getResultType(new Object[0]);
         if (kind.test(type == -99 ? null : QueryResultSetMetaData.javaClass(type))) {
            names.add(f.getName());
         }
      }
      names.sort(null);
      return String.join(",", names);
   }

   @Override
   public String getNumericFunctions() {
      return functions(c -> c != null && Number.class.isAssignableFrom(c));
   }

   @Override
   public String getStringFunctions() {
      return functions(c -> c == String.class);
   }

   @Override
   public String getTimeDateFunctions() {
      return functions(c -> c != null && c.getName().startsWith("java.sql."));
   }

   @Override
   public String getSystemFunctions() {
      return functions(c -> c == null || c == Object.class || c == Boolean.class || c == byte[].class);
   }

   @Override
   public Connection getConnection() {
      return connection.getConnection();
   }

   @Override
   public String getUserName() {
      return connection.getSettings().getProperty("User");
   }

   @Override
   public <T> T unwrap(Class<T> iface) throws SQLException {
      if (iface.isInstance(this)) {
         return iface.cast(this);
      }
      throw SqlExceptions.create("Cannot unwrap to " + iface.getName());
   }

   @Override
   public boolean isWrapperFor(Class<?> iface) {
      return iface.isInstance(this);
   }

   @Override
   public int getDatabaseMajorVersion() throws SQLException {
      return Integer.parseInt(getDatabaseProductVersion().split("\\.")[0]);
   }

   @Override
   public int getDatabaseMinorVersion() throws SQLException {
      return Integer.parseInt(getDatabaseProductVersion().split("\\.")[1]);
   }

   @Override
   public boolean isReadOnly() throws SQLException {
      return connection.getConnection() != null && connection.getConnection().isReadOnly();
   }

   @Override
   public String getURL() {
      return null;
   }

   @Override
   public boolean supportsResultSetType(int type) {
      return type == ResultSet.TYPE_FORWARD_ONLY;
   }

   @Override
   public boolean supportsResultSetConcurrency(int type, int concurrency) {
      return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
   }

   @Override
   public boolean supportsResultSetHoldability(int holdability) {
      return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
   }

   @Override
   public boolean supportsTransactionIsolationLevel(int level) {
      return level == Connection.TRANSACTION_NONE;
   }

   // What the SQL engine offers: SELECT with joins, grouping, sorting and aliases; procedures; no transactions or DDL.
   @Override public boolean allProceduresAreCallable() { return true; }
   @Override public boolean allTablesAreSelectable() { return true; }
   @Override public boolean autoCommitFailureClosesAllResultSets() { return false; }
   @Override public boolean dataDefinitionCausesTransactionCommit() { return false; }
   @Override public boolean dataDefinitionIgnoredInTransactions() { return false; }
   @Override public boolean deletesAreDetected(int type) { return false; }
   @Override public boolean doesMaxRowSizeIncludeBlobs() { return false; }
   @Override public boolean generatedKeyAlwaysReturned() { return false; }
   @Override public String getCatalogSeparator() { return "."; }
   @Override public String getCatalogTerm() { return "catalog"; }
   @Override public String getSchemaTerm() { return "schema"; }
   @Override public String getProcedureTerm() { return "procedure"; }
   @Override public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_NONE; }
   @Override public String getExtraNameCharacters() { return ""; }
   @Override public String getIdentifierQuoteString() { return "\""; }
   @Override public String getSearchStringEscape() { return "\\"; }
   @Override public String getSQLKeywords() { return "LIMIT"; }
   @Override public int getJDBCMajorVersion() { return 4; }
   @Override public int getJDBCMinorVersion() { return 2; }
   @Override public int getResultSetHoldability() { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
   @Override public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }
   @Override public int getSQLStateType() { return sqlStateSQL; }
   @Override public boolean insertsAreDetected(int type) { return false; }
   @Override public boolean isCatalogAtStart() { return true; }
   @Override public boolean locatorsUpdateCopy() { return false; }
   @Override public boolean nullPlusNonNullIsNull() { return true; }
   @Override public boolean nullsAreSortedAtEnd() { return false; }
   @Override public boolean nullsAreSortedAtStart() { return false; }
   @Override public boolean nullsAreSortedHigh() { return false; }
   @Override public boolean nullsAreSortedLow() { return true; }
   @Override public boolean othersDeletesAreVisible(int type) { return false; }
   @Override public boolean othersInsertsAreVisible(int type) { return false; }
   @Override public boolean othersUpdatesAreVisible(int type) { return false; }
   @Override public boolean ownDeletesAreVisible(int type) { return false; }
   @Override public boolean ownInsertsAreVisible(int type) { return false; }
   @Override public boolean ownUpdatesAreVisible(int type) { return false; }
   @Override public boolean storesLowerCaseIdentifiers() { return false; }
   @Override public boolean storesLowerCaseQuotedIdentifiers() { return false; }
   @Override public boolean storesMixedCaseIdentifiers() { return true; }
   @Override public boolean storesMixedCaseQuotedIdentifiers() { return true; }
   @Override public boolean storesUpperCaseIdentifiers() { return false; }
   @Override public boolean storesUpperCaseQuotedIdentifiers() { return false; }
   @Override public boolean supportsANSI92EntryLevelSQL() { return false; }
   @Override public boolean supportsANSI92FullSQL() { return false; }
   @Override public boolean supportsANSI92IntermediateSQL() { return false; }
   @Override public boolean supportsAlterTableWithAddColumn() { return false; }
   @Override public boolean supportsAlterTableWithDropColumn() { return false; }
   @Override public boolean supportsBatchUpdates() { return false; }
   @Override public boolean supportsCatalogsInDataManipulation() { return false; }
   @Override public boolean supportsCatalogsInIndexDefinitions() { return false; }
   @Override public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
   @Override public boolean supportsCatalogsInProcedureCalls() { return false; }
   @Override public boolean supportsCatalogsInTableDefinitions() { return false; }
   @Override public boolean supportsColumnAliasing() { return true; }
   @Override public boolean supportsConvert() { return false; }
   @Override public boolean supportsConvert(int fromType, int toType) { return false; }
   @Override public boolean supportsCoreSQLGrammar() { return false; }
   @Override public boolean supportsCorrelatedSubqueries() { return false; }
   @Override public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
   @Override public boolean supportsDataManipulationTransactionsOnly() { return false; }
   @Override public boolean supportsDifferentTableCorrelationNames() { return false; }
   @Override public boolean supportsExpressionsInOrderBy() { return true; }
   @Override public boolean supportsExtendedSQLGrammar() { return false; }
   @Override public boolean supportsFullOuterJoins() { return false; }
   @Override public boolean supportsGetGeneratedKeys() { return false; }
   @Override public boolean supportsGroupBy() { return true; }
   @Override public boolean supportsGroupByBeyondSelect() { return true; }
   @Override public boolean supportsGroupByUnrelated() { return true; }
   @Override public boolean supportsIntegrityEnhancementFacility() { return false; }
   @Override public boolean supportsLikeEscapeClause() { return false; }
   @Override public boolean supportsLimitedOuterJoins() { return false; }
   @Override public boolean supportsMinimumSQLGrammar() { return true; }
   @Override public boolean supportsMixedCaseIdentifiers() { return false; }
   @Override public boolean supportsMixedCaseQuotedIdentifiers() { return false; }
   @Override public boolean supportsMultipleOpenResults() { return false; }
   @Override public boolean supportsMultipleResultSets() { return false; }
   @Override public boolean supportsMultipleTransactions() { return false; }
   @Override public boolean supportsNamedParameters() { return false; }
   @Override public boolean supportsNonNullableColumns() { return true; }
   @Override public boolean supportsOpenCursorsAcrossCommit() { return false; }
   @Override public boolean supportsOpenCursorsAcrossRollback() { return false; }
   @Override public boolean supportsOpenStatementsAcrossCommit() { return true; }
   @Override public boolean supportsOpenStatementsAcrossRollback() { return true; }
   @Override public boolean supportsOrderByUnrelated() { return true; }
   @Override public boolean supportsOuterJoins() { return false; }
   @Override public boolean supportsPositionedDelete() { return false; }
   @Override public boolean supportsPositionedUpdate() { return false; }
   @Override public boolean supportsSavepoints() { return false; }
   @Override public boolean supportsSchemasInDataManipulation() { return false; }
   @Override public boolean supportsSchemasInIndexDefinitions() { return false; }
   @Override public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
   @Override public boolean supportsSchemasInProcedureCalls() { return false; }
   @Override public boolean supportsSchemasInTableDefinitions() { return false; }
   @Override public boolean supportsSelectForUpdate() { return false; }
   @Override public boolean supportsStatementPooling() { return false; }
   @Override public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
   @Override public boolean supportsStoredProcedures() { return true; }
   @Override public boolean supportsSubqueriesInComparisons() { return false; }
   @Override public boolean supportsSubqueriesInExists() { return false; }
   @Override public boolean supportsSubqueriesInIns() { return false; }
   @Override public boolean supportsSubqueriesInQuantifieds() { return false; }
   @Override public boolean supportsTableCorrelationNames() { return true; }
   @Override public boolean supportsTransactions() { return false; }
   @Override public boolean supportsUnion() { return false; }
   @Override public boolean supportsUnionAll() { return false; }
   @Override public boolean updatesAreDetected(int type) { return false; }
   @Override public boolean usesLocalFilePerTable() { return false; }
   @Override public boolean usesLocalFiles() { return false; }

   // No limits of the engine's own (0 = none known).
   @Override public int getMaxBinaryLiteralLength() { return 0; }
   @Override public int getMaxCatalogNameLength() { return 0; }
   @Override public int getMaxCharLiteralLength() { return 0; }
   @Override public int getMaxColumnNameLength() { return 0; }
   @Override public int getMaxColumnsInGroupBy() { return 0; }
   @Override public int getMaxColumnsInIndex() { return 0; }
   @Override public int getMaxColumnsInOrderBy() { return 0; }
   @Override public int getMaxColumnsInSelect() { return 0; }
   @Override public int getMaxColumnsInTable() { return 0; }
   @Override public int getMaxConnections() { return 0; }
   @Override public int getMaxCursorNameLength() { return 0; }
   @Override public int getMaxIndexLength() { return 0; }
   @Override public int getMaxProcedureNameLength() { return 0; }
   @Override public int getMaxRowSize() { return 0; }
   @Override public int getMaxSchemaNameLength() { return 0; }
   @Override public int getMaxStatementLength() { return 0; }
   @Override public int getMaxStatements() { return 0; }
   @Override public int getMaxTableNameLength() { return 0; }
   @Override public int getMaxTablesInSelect() { return 0; }
   @Override public int getMaxUserNameLength() { return 0; }

   // Not offered.
   @Override public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSet getClientInfoProperties() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
