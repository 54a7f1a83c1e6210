package LanlaTia;

import static LanlaTia.SqlExceptions.unsupported;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// DatabaseMetaData over the system tables; patterns as in LIKE.
public abstract class DatabaseMetaDataBase implements DatabaseMetaData {
   private final InternalConnection connection;

   public DatabaseMetaDataBase(InternalConnection connection) {
      this.connection = connection;
   }

   private static final ValueComparer NAMES = new ValueComparer();

   /**
    * A null pattern matches everything, as a null pattern does in JDBC.
    */
   private static boolean like(String pattern, Object name) throws FunctionException {
      return pattern == null || NAMES.compare(name, pattern, ComparisonOperator.LIKE);
   }

   // Rows of a system table matching catalog, schema and (column, pattern) pairs.
   private ResultSet select(String table, String catalog, String schema, String[] patterns, java.util.function.Function<Map<String, Object>, Object[]> jdbcRow,
         String... columns) throws SQLException {
      try {
         SystemTable source = new SystemTableFactory().createSystemTable(null, null, table, null);
         // Only the first (column, pattern) pair is pushed to the system table, and only when it
         // has no %, _ or \; wildcard patterns are matched row by row below.
         if (patterns.length > 0 && patterns[1] != null && !patterns[1].matches(".*[%_\\\\].*")) {
            source.where(patterns[0], patterns[1]);
         }
         QueryResult rows = source.execute(connection.getSettings());
         List<Object[]> result = new ArrayList<>();
         for (Object[] row : rows.getRows()) {
            Map<String, Object> values = new HashMap<>();
            for (int i = 0; i < rows.getColumns().length; i++) {
               values.put(rows.getColumns()[i].getName(), row[i]);
            }
            // The catalog is compared exactly, ignoring case, and is not a pattern; the schema is
            // a LIKE pattern.
            boolean matches = (catalog == null || catalog.equalsIgnoreCase(String.valueOf(values.get("CatalogName")))) && like(schema, values.get("SchemaName"));
            // patterns holds (column, pattern) pairs, so its length must be even.
            for (int i = 0; i < patterns.length; i += 2) {
               // Every pair is matched here, the pushed-down one included.
               matches &= like(patterns[i + 1], values.get(patterns[i]));
            }
            // jdbcRow returns null to drop a row; getTables and getIndexInfo use this for their
            // extra filters.
            Object[] jdbc = matches ? jdbcRow.apply(values) : null;
            if (jdbc != null) {
               result.add(jdbc);
            }
         }
         return result(result, columns);
      } catch (Exception e) {
         // Any failure reaches the caller as an SQLException.
         throw SqlExceptions.wrap(e);
      }
   }

   private static ResultSet result(List<Object[]> rows, String... columns) throws SQLException {
      // Column specs are NAME or NAME:TYPE, as SystemTable.columns reads them.
      QueryResult result = new QueryResult(SystemTable.columns(columns));
      rows.forEach(result::addRow);
      return QueryResultSet.create(null, result, 0);
   }

   public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
      // A row whose TableType is not in types is dropped; null types keeps every type. TYPE_CAT
      // through REF_GENERATION are always null.
      return select("sys_tables", catalog, schemaPattern, new String[]{"TableName", tableNamePattern}, r -> types != null
            && !StringUtil.contains(types, (String) r.get("TableType"), true) ? null : new Object[]{r.get("CatalogName"), r.get("SchemaName"),
            r.get("TableName"), r.get("TableType"), r.get("Description"), null, null, null, null, null}, "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS",
            "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION");
   }

   public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
      // Values follow the fixed JDBC column order, so the array and the name list must keep the
      // same length and order. Length serves as COLUMN_SIZE and CHAR_OCTET_LENGTH, NUM_PREC_RADIX
      // is always 10, and IsNullable must be a non-null Boolean for the unboxing.
      return select("sys_tablecolumns", catalog, schemaPattern, new String[]{"TableName", tableNamePattern, "ColumnName", columnNamePattern},
            r -> new Object[]{r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"), r.get("ColumnName"), r.get("DataType"), r.get("DataTypeName"),
                  r.get("Length"), null, null, 10, (Boolean) r.get("IsNullable") ? columnNullable : columnNoNulls, r.get("Description"), null, null, null,
                  r.get("Length"), r.get("Ordinal"), (Boolean) r.get("IsNullable") ? "YES" : "NO", null, null, null, null, "NO", "NO"},
            "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE:INTEGER", "TYPE_NAME", "COLUMN_SIZE:INTEGER", "BUFFER_LENGTH:INTEGER",
            "DECIMAL_DIGITS:INTEGER", "NUM_PREC_RADIX:INTEGER", "NULLABLE:INTEGER", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE:INTEGER",
            "SQL_DATETIME_SUB:INTEGER", "CHAR_OCTET_LENGTH:INTEGER", "ORDINAL_POSITION:INTEGER", "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA",
            "SCOPE_TABLE", "SOURCE_DATA_TYPE:SMALLINT", "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN");
   }

   public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
      // Only TableName is a pattern; KEY_SEQ and PK_NAME come straight from sys_primarykeys.
      return select("sys_primarykeys", catalog, schema, new String[]{"TableName", table}, r -> new Object[]{r.get("CatalogName"), r.get("SchemaName"),
            r.get("TableName"), r.get("ColumnName"), r.get("KeySeq"), r.get("KeyName")}, "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME",
            "KEY_SEQ:SMALLINT", "PK_NAME");
   }

   public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
      // Imported keys are the foreign keys of the table itself; exported keys, below, are those
      // that reference it.
      return keys(catalog, schema, "TableName", table);
   }

   public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
      return keys(catalog, schema, "ReferencedTableName", table);
   }

   public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema,
         String foreignTable) throws SQLException {
      // The parent table is matched through ReferencedTableName, the pair pushed down; parent
      // catalog and schema are matched with LIKE like any pair.
      return keys(foreignCatalog, foreignSchema, "ReferencedTableName", parentTable, "TableName", foreignTable, "ReferencedCatalogName", parentCatalog,
            "ReferencedSchemaName", parentSchema);
   }

   private ResultSet keys(String catalog, String schema, String... patterns) throws SQLException {
      // KEY_SEQ is always 1, update and delete rules are always no action, and PK_NAME is PK_
      // followed by the referenced table name.
      return select("sys_foreignkeys", catalog, schema, patterns, r -> new Object[]{r.get("ReferencedCatalogName"),
            r.get("ReferencedSchemaName"), r.get("ReferencedTableName"), r.get("ReferencedColumnName"), r.get("CatalogName"), r.get("SchemaName"),
            r.get("TableName"), r.get("ColumnName"), 1, importedKeyNoAction, importedKeyNoAction, r.get("ForeignKeyName"),
            "PK_" + r.get("ReferencedTableName"), importedKeyNotDeferrable}, "PKTABLE_CAT", "PKTABLE_SCHEM", "PKTABLE_NAME", "PKCOLUMN_NAME",
            "FKTABLE_CAT", "FKTABLE_SCHEM", "FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ:SMALLINT", "UPDATE_RULE:SMALLINT", "DELETE_RULE:SMALLINT",
            "FK_NAME", "PK_NAME", "DEFERRABILITY:SMALLINT");
   }

   public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
      // With unique set, non-unique indexes are dropped; NON_UNIQUE is the negation of IsUnique,
      // TYPE is always tableIndexOther, and approximate is not used.
      return select("sys_indexes", catalog, schema, new String[]{"TableName", table}, r -> unique && !(Boolean) r.get("IsUnique") ? null
            : new Object[]{r.get("CatalogName"), r.get("SchemaName"),
            r.get("TableName"), !(Boolean) r.get("IsUnique"), null, r.get("IndexName"), tableIndexOther, r.get("OrdinalPosition"), r.get("ColumnName"),
            null, null, null, null}, "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "NON_UNIQUE:BOOLEAN", "INDEX_QUALIFIER", "INDEX_NAME", "TYPE:SMALLINT",
            "ORDINAL_POSITION:SMALLINT", "COLUMN_NAME", "ASC_OR_DESC", "CARDINALITY:BIGINT", "PAGES:BIGINT", "FILTER_CONDITION");
   }

   // The functions are the driver's own: no catalog or schema.
   public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
      // SPECIFIC_NAME repeats the function name; REMARKS is null.
      return select("sys_functions", null, null, new String[]{"FunctionName", functionNamePattern}, r -> new Object[]{null, null, r.get("FunctionName"),
            null, functionNoTable, r.get("FunctionName")}, "FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "REMARKS", "FUNCTION_TYPE:SMALLINT",
            "SPECIFIC_NAME");
   }

   // The parameters have no names: columnNamePattern is not applied.
   public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
      // Every parameter is an IN column; IsRequired true gives functionNoNulls and IS_NULLABLE NO.
      return select("sys_functionparameters", null, null, new String[]{"FunctionName", functionNamePattern}, r -> new Object[]{null, null,
            r.get("FunctionName"), null, functionColumnIn, r.get("DataType"), r.get("DataTypeName"), null, null, null, 10,
            (Boolean) r.get("IsRequired") ? functionNoNulls : functionNullable, null, null, r.get("Ordinal"), (Boolean) r.get("IsRequired") ? "NO" : "YES",
            r.get("FunctionName")}, "FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "COLUMN_NAME", "COLUMN_TYPE:SMALLINT", "DATA_TYPE:INTEGER",
            "TYPE_NAME", "PRECISION:INTEGER", "LENGTH:INTEGER", "SCALE:SMALLINT", "RADIX:SMALLINT", "NULLABLE:SMALLINT", "REMARKS",
            "CHAR_OCTET_LENGTH:INTEGER", "ORDINAL_POSITION:INTEGER", "IS_NULLABLE", "SPECIFIC_NAME");
   }

   public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
      return select("sys_procedures", catalog, schemaPattern, new String[]{"ProcedureName", procedureNamePattern}, r -> new Object[]{r.get("CatalogName"),
            r.get("SchemaName"), r.get("ProcedureName"), null, null, null, r.get("Description"), procedureReturnsResult, r.get("ProcedureName")},
            "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "RESERVED1", "RESERVED2", "RESERVED3", "REMARKS", "PROCEDURE_TYPE:SMALLINT",
            "SPECIFIC_NAME");
   }

   public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
      // Direction IN or OUT is matched ignoring case; anything else, null included, is reported as
      // INOUT.
      return select("sys_procedureparameters", catalog, schemaPattern, new String[]{"ProcedureName", procedureNamePattern, "ColumnName", columnNamePattern},
            r -> new Object[]{r.get("CatalogName"), r.get("SchemaName"), r.get("ProcedureName"), r.get("ColumnName"),
                  "IN".equalsIgnoreCase((String) r.get("Direction")) ? procedureColumnIn : "OUT".equalsIgnoreCase((String) r.get("Direction"))
                  ? procedureColumnOut : procedureColumnInOut, r.get("DataType"), r.get("DataTypeName"), null, null, null, 10,
                  (Boolean) r.get("IsRequired") ? procedureNoNulls : procedureNullable, r.get("Description"), r.get("Default"), null, null, null,
                  r.get("Ordinal"), (Boolean) r.get("IsRequired") ? "NO" : "YES", r.get("ProcedureName")},
            "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE:SMALLINT", "DATA_TYPE:INTEGER", "TYPE_NAME",
            "PRECISION:INTEGER", "LENGTH:INTEGER", "SCALE:SMALLINT", "RADIX:SMALLINT", "NULLABLE:SMALLINT", "REMARKS", "COLUMN_DEF",
            "SQL_DATA_TYPE:INTEGER", "SQL_DATETIME_SUB:INTEGER", "CHAR_OCTET_LENGTH:INTEGER", "ORDINAL_POSITION:INTEGER", "IS_NULLABLE", "SPECIFIC_NAME");
   }

   // The column types in use, the longest length as precision.
   public ResultSet getTypeInfo() throws SQLException {
      // Keyed by DATA_TYPE, so there is one row per type code and rows come sorted by it, as
      // getTypeInfo results are ordered in JDBC.
      TreeMap<Object, Object[]> types = new TreeMap<>();
      // Reads every column of every table, so the cost grows with the schema.
      ResultSet columns = getColumns(null, null, null, null);
      while (columns.next()) {
         Class<?> type = QueryResultSet.javaClass(columns.getInt("DATA_TYPE"));
         // Strings and java.sql date and time types use ' as literal prefix and suffix; other
         // types have none.
         String quote = type == String.class || type.getName().startsWith("java.sql.") ? "'" : null;
         Object[] row = types.computeIfAbsent(columns.getInt("DATA_TYPE"), t -> new Object[]{null, t, 0, quote, quote, null, typeNullable,
               type == String.class, typeSearchable, false, false, false, null, 0, 0, null, null, 10});
         // When columns of one code have different type names, TYPE_NAME and LOCAL_TYPE_NAME take
         // the last one read.
         row[0] = row[12] = columns.getString("TYPE_NAME");
         // PRECISION ends up as the longest COLUMN_SIZE seen for the code.
         row[2] = Math.max((Integer) row[2], columns.getInt("COLUMN_SIZE"));
      }
      return result(new ArrayList<>(types.values()), "TYPE_NAME", "DATA_TYPE:INTEGER", "PRECISION:INTEGER", "LITERAL_PREFIX",
            "LITERAL_SUFFIX", "CREATE_PARAMS", "NULLABLE:SMALLINT", "CASE_SENSITIVE:BOOLEAN", "SEARCHABLE:SMALLINT", "UNSIGNED_ATTRIBUTE:BOOLEAN",
            "FIXED_PREC_SCALE:BOOLEAN", "AUTO_INCREMENT:BOOLEAN", "LOCAL_TYPE_NAME", "MINIMUM_SCALE:SMALLINT", "MAXIMUM_SCALE:SMALLINT",
            "SQL_DATA_TYPE:INTEGER", "SQL_DATETIME_SUB:INTEGER", "NUM_PREC_RADIX:INTEGER");
   }

   public ResultSet getCatalogs() throws SQLException {
      return select("sys_catalogs", null, null, new String[0], r -> new Object[]{r.get("CatalogName")}, "TABLE_CAT");
   }

   public ResultSet getSchemas() throws SQLException { return getSchemas(null, null); }

   public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
      return select("sys_schemas", catalog, schemaPattern, new String[0], r -> new Object[]{r.get("SchemaName"), r.get("CatalogName")}, "TABLE_SCHEM",
            "TABLE_CATALOG");
   }

   public ResultSet getTableTypes() throws SQLException {
      return select("sys_tabletypes", null, null, new String[0], r -> new Object[]{r.get("TableType")}, "TABLE_TYPE");
   }

   // Names of the functions whose result type is of a kind.
   private static String functions(java.util.function.Predicate<Class<?>> kind) {
      List<String> names = new ArrayList<>();
      for (Function f : FunctionRegistry.list()) {
         // The result type is asked with no arguments; -99 reaches kind as null.
         int type = f.getResultType(new Object[0]);
         if (kind.test(type == -99 ? null : QueryResultSet.javaClass(type))) {
            names.add(f.getName());
         }
      }
      // Names are sorted and joined with commas; a function whose type fits none of the four kinds
      // is listed nowhere.
      names.sort(null);
      return String.join(",", names);
   }

   public String getNumericFunctions() { return functions(c -> c != null && Number.class.isAssignableFrom(c)); }
   public String getStringFunctions() { return functions(c -> c == String.class); }
   public String getTimeDateFunctions() { return functions(c -> c != null && c.getName().startsWith("java.sql.")); }
   public String getSystemFunctions() { return functions(c -> c == null || c == Object.class || c == Boolean.class || c == byte[].class); }
   public Connection getConnection() { return connection.getConnection(); }
   /**
    * The User property, null when it is unset.
    */
   public String getUserName() { return connection.getSettings().getProperty("User"); }
   /**
    * Unwraps only to types this object is an instance of; anything else is unsupported.
    */
   public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw unsupported(); }
   public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
   /**
    * Both version methods expect at least two dot-separated numbers: "21.0.8" gives major 21 and
    * minor 0.
    */
   public int getDatabaseMajorVersion() throws SQLException { return Integer.parseInt(getDatabaseProductVersion().split("\\.")[0]); }
   public int getDatabaseMinorVersion() throws SQLException { return Integer.parseInt(getDatabaseProductVersion().split("\\.")[1]); }
   /**
    * With no Connection object this reports not read-only.
    */
   public boolean isReadOnly() throws SQLException { return connection.getConnection() != null && connection.getConnection().isReadOnly(); }
   public String getURL() { return null; }
   /**
    * Only forward-only, read-only cursors held over commit, and no transactions.
    */
   public boolean supportsResultSetType(int type) { return type == ResultSet.TYPE_FORWARD_ONLY; }
   public boolean supportsResultSetConcurrency(int type, int concurrency) { return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY; }
   public boolean supportsResultSetHoldability(int holdability) { return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT; }
   public boolean supportsTransactionIsolationLevel(int level) { return level == Connection.TRANSACTION_NONE; }

   public boolean allProceduresAreCallable() { return true; }
   public boolean allTablesAreSelectable() { return true; }
   public boolean autoCommitFailureClosesAllResultSets() { return false; }
   public boolean dataDefinitionCausesTransactionCommit() { return false; }
   public boolean dataDefinitionIgnoredInTransactions() { return false; }
   public boolean deletesAreDetected(int type) { return false; }
   public boolean doesMaxRowSizeIncludeBlobs() { return false; }
   public boolean generatedKeyAlwaysReturned() { return false; }
   public String getCatalogSeparator() { return "."; }
   public String getCatalogTerm() { return "catalog"; }
   public String getSchemaTerm() { return "schema"; }
   public String getProcedureTerm() { return "procedure"; }
   public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_NONE; }
   public String getExtraNameCharacters() { return ""; }
   public String getIdentifierQuoteString() { return "\""; }
   /**
    * Backslash escapes % and _ in patterns, which is why select does not push down a pattern
    * containing one.
    */
   public String getSearchStringEscape() { return "\\"; }
   /**
    * LIMIT is the only keyword reported beyond those of SQL:2003.
    */
   public String getSQLKeywords() { return "LIMIT"; }
   public int getJDBCMajorVersion() { return 4; }
   public int getJDBCMinorVersion() { return 2; }
   public int getResultSetHoldability() { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
   public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }
   public int getSQLStateType() { return sqlStateSQL; }
   public boolean insertsAreDetected(int type) { return false; }
   public boolean isCatalogAtStart() { return true; }
   public boolean locatorsUpdateCopy() { return false; }
   public boolean nullPlusNonNullIsNull() { return true; }
   public boolean nullsAreSortedAtEnd() { return false; }
   public boolean nullsAreSortedAtStart() { return false; }
   public boolean nullsAreSortedHigh() { return false; }
   /**
    * NULLs sort low: first in ascending order, last in descending.
    */
   public boolean nullsAreSortedLow() { return true; }
   public boolean othersDeletesAreVisible(int type) { return false; }
   public boolean othersInsertsAreVisible(int type) { return false; }
   public boolean othersUpdatesAreVisible(int type) { return false; }
   public boolean ownDeletesAreVisible(int type) { return false; }
   public boolean ownInsertsAreVisible(int type) { return false; }
   public boolean ownUpdatesAreVisible(int type) { return false; }
   public boolean storesLowerCaseIdentifiers() { return false; }
   public boolean storesLowerCaseQuotedIdentifiers() { return false; }
   /**
    * Names are stored in mixed case but matched ignoring case, which is why
    * supportsMixedCaseIdentifiers is false.
    */
   public boolean storesMixedCaseIdentifiers() { return true; }
   public boolean storesMixedCaseQuotedIdentifiers() { return true; }
   public boolean storesUpperCaseIdentifiers() { return false; }
   public boolean storesUpperCaseQuotedIdentifiers() { return false; }
   public boolean supportsANSI92EntryLevelSQL() { return false; }
   public boolean supportsANSI92FullSQL() { return false; }
   public boolean supportsANSI92IntermediateSQL() { return false; }
   public boolean supportsAlterTableWithAddColumn() { return false; }
   public boolean supportsAlterTableWithDropColumn() { return false; }
   public boolean supportsBatchUpdates() { return false; }
   public boolean supportsCatalogsInDataManipulation() { return false; }
   public boolean supportsCatalogsInIndexDefinitions() { return false; }
   public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
   public boolean supportsCatalogsInProcedureCalls() { return false; }
   public boolean supportsCatalogsInTableDefinitions() { return false; }
   public boolean supportsColumnAliasing() { return true; }
   public boolean supportsConvert() { return false; }
   public boolean supportsConvert(int fromType, int toType) { return false; }
   public boolean supportsCoreSQLGrammar() { return false; }
   public boolean supportsCorrelatedSubqueries() { return false; }
   public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
   public boolean supportsDataManipulationTransactionsOnly() { return false; }
   public boolean supportsDifferentTableCorrelationNames() { return false; }
   public boolean supportsExpressionsInOrderBy() { return true; }
   public boolean supportsExtendedSQLGrammar() { return false; }
   public boolean supportsFullOuterJoins() { return false; }
   public boolean supportsGetGeneratedKeys() { return false; }
   public boolean supportsGroupBy() { return true; }
   public boolean supportsGroupByBeyondSelect() { return true; }
   public boolean supportsGroupByUnrelated() { return true; }
   public boolean supportsIntegrityEnhancementFacility() { return false; }
   public boolean supportsLikeEscapeClause() { return false; }
   public boolean supportsLimitedOuterJoins() { return false; }
   public boolean supportsMinimumSQLGrammar() { return true; }
   public boolean supportsMixedCaseIdentifiers() { return false; }
   public boolean supportsMixedCaseQuotedIdentifiers() { return false; }
   public boolean supportsMultipleOpenResults() { return false; }
   public boolean supportsMultipleResultSets() { return false; }
   public boolean supportsMultipleTransactions() { return false; }
   public boolean supportsNamedParameters() { return false; }
   public boolean supportsNonNullableColumns() { return true; }
   public boolean supportsOpenCursorsAcrossCommit() { return false; }
   public boolean supportsOpenCursorsAcrossRollback() { return false; }
   public boolean supportsOpenStatementsAcrossCommit() { return true; }
   public boolean supportsOpenStatementsAcrossRollback() { return true; }
   public boolean supportsOrderByUnrelated() { return true; }
   public boolean supportsOuterJoins() { return false; }
   public boolean supportsPositionedDelete() { return false; }
   public boolean supportsPositionedUpdate() { return false; }
   public boolean supportsSavepoints() { return false; }
   public boolean supportsSchemasInDataManipulation() { return false; }
   public boolean supportsSchemasInIndexDefinitions() { return false; }
   public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
   public boolean supportsSchemasInProcedureCalls() { return false; }
   public boolean supportsSchemasInTableDefinitions() { return false; }
   public boolean supportsSelectForUpdate() { return false; }
   public boolean supportsStatementPooling() { return false; }
   public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
   public boolean supportsStoredProcedures() { return true; }
   public boolean supportsSubqueriesInComparisons() { return false; }
   public boolean supportsSubqueriesInExists() { return false; }
   public boolean supportsSubqueriesInIns() { return false; }
   public boolean supportsSubqueriesInQuantifieds() { return false; }
   public boolean supportsTableCorrelationNames() { return true; }
   public boolean supportsTransactions() { return false; }
   public boolean supportsUnion() { return false; }
   public boolean supportsUnionAll() { return false; }
   public boolean updatesAreDetected(int type) { return false; }
   public boolean usesLocalFilePerTable() { return false; }
   public boolean usesLocalFiles() { return false; }
   /**
    * In JDBC, 0 means there is no limit or it is unknown.
    */
   public int getMaxBinaryLiteralLength() { return 0; }
   public int getMaxCatalogNameLength() { return 0; }
   public int getMaxCharLiteralLength() { return 0; }
   public int getMaxColumnNameLength() { return 0; }
   public int getMaxColumnsInGroupBy() { return 0; }
   public int getMaxColumnsInIndex() { return 0; }
   public int getMaxColumnsInOrderBy() { return 0; }
   public int getMaxColumnsInSelect() { return 0; }
   public int getMaxColumnsInTable() { return 0; }
   public int getMaxConnections() { return 0; }
   public int getMaxCursorNameLength() { return 0; }
   public int getMaxIndexLength() { return 0; }
   public int getMaxProcedureNameLength() { return 0; }
   public int getMaxRowSize() { return 0; }
   public int getMaxSchemaNameLength() { return 0; }
   public int getMaxStatementLength() { return 0; }
   public int getMaxStatements() { return 0; }
   public int getMaxTableNameLength() { return 0; }
   public int getMaxTablesInSelect() { return 0; }
   public int getMaxUserNameLength() { return 0; }
   /**
    * These metadata calls throw rather than return an empty result set.
    */
   public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { throw unsupported(); }
   public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException { throw unsupported(); }
   public ResultSet getClientInfoProperties() throws SQLException { throw unsupported(); }
   public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException { throw unsupported(); }
   public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { throw unsupported(); }
   public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw unsupported(); }
   public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { throw unsupported(); }
   public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw unsupported(); }
   public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException { throw unsupported(); }
   public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { throw unsupported(); }
}
