/*
 * Maps a system table name to a new table object, hands it the query options and initializes it
 * before returning. Names are tested in a fixed order with StringUtil.namesEqual. A name that
 * matches none raises an error naming the table. One table is offered only when a bundled resource
 * exists.
 */
package LanlaTia;

class SystemTableFactory {
   /**
    * Catalog and schema names take no part in the choice; only tableName decides which class is
    * built, and each call returns a fresh instance.
    */
   public SystemTable createSystemTable(String catalogName, String schemaName, String tableName, QueryOptions queryOptions) throws Exception {
      SystemTable sysTable;
      if (StringUtil.namesEqual("sys_catalogs", tableName)) {
         sysTable = new CatalogsTable();
      } else if (StringUtil.namesEqual("sys_schemas", tableName)) {
         sysTable = new SchemasTable();
      } else if (StringUtil.namesEqual("sys_tables", tableName)) {
         sysTable = new TablesTable();
      } else if (StringUtil.namesEqual("sys_procedures", tableName)) {
         sysTable = new ProceduresTable();
      } else if (StringUtil.namesEqual("sys_functions", tableName)) {
         sysTable = new FunctionsTable();
      } else if (StringUtil.namesEqual("sys_tablecolumns", tableName)) {
         sysTable = new TableColumnsTable();
      } else if (StringUtil.namesEqual("sys_keycolumns", tableName)) {
         sysTable = new KeyColumnsTable();
      } else if (StringUtil.namesEqual("sys_primarykeys", tableName)) {
         sysTable = new PrimaryKeysTable();
      } else if (StringUtil.namesEqual("sys_foreignkeys", tableName)) {
         sysTable = new ForeignKeysTable();
      } else if (StringUtil.namesEqual("sys_procedureparameters", tableName)) {
         sysTable = new ProcedureParametersTable();
      } else if (StringUtil.namesEqual("sys_functionparameters", tableName)) {
         sysTable = new FunctionParametersTable();
      } else if (StringUtil.namesEqual("sys_indexes", tableName)) {
         sysTable = new IndexesTable();
      } else if (!StringUtil.namesEqual("sys_connection_properties", tableName) && !StringUtil.namesEqual("sys_connection_props", tableName)) {
         if (StringUtil.namesEqual("sys_tableTypes", tableName)) {
            sysTable = new TableTypesTable();
         } else if (StringUtil.namesEqual("sys_sqlinfo", tableName)) {
            sysTable = new SqlInfoTable();
         } else if (StringUtil.namesEqual("sys_querystats", tableName)) {
            sysTable = new QueryStatsTable();
         } else if (StringUtil.namesEqual("sys_syncstatus", tableName)) {
            sysTable = new SyncStatusTable();
         } else if (StringUtil.namesEqual("sys_identity", tableName)) {
            sysTable = new IdentityTable();
         } else if (StringUtil.namesEqual("sys_options", tableName)) {
            sysTable = new OptionsTable();
         } else if (StringUtil.namesEqual("sys_information", tableName)) {
            sysTable = new InformationTable();
         } else if (StringUtil.namesEqual("sys_schema_files", tableName)) {
            sysTable = new SchemaFilesTable();
         } else if (StringUtil.namesEqual("sys_connection_hierarchy", tableName)) {
            sysTable = new ConnectionHierarchyTable();
         } else if (StringUtil.namesEqual("sys_lastresultinfo", tableName)) {
            sysTable = new LastResultInfoTable();
         } else if (StringUtil.namesEqual("sys_querymetrics", tableName)) {
            sysTable = new QueryMetricsTable();
         } else if (StringUtil.namesEqual("sys_auth_schemes", tableName)) {
            sysTable = new AuthSchemesTable();
         } else {
            // "sys_instructions" is accepted only when ResourceLoader reports that
            // "instructions.md" exists; without it, that name gets the same does-not-exist error
            // as an unknown name, with tableName put in place of {0}.
            if (!StringUtil.namesEqual("sys_instructions", tableName) || !ResourceLoader.getInstance().exists("instructions.md")) {
               throw CoreException.create(ErrorCategory.CORE, "The table [{0}] does not exist.", new Object[]{tableName});
            }

            sysTable = new InstructionsTable();
         }
      } else {
         sysTable = new ConnectionPropertiesTable();
      }

      // Query options are attached before initialize is called, so every branch returns a table
      // that already has the caller's options and is initialized; an exception from initialize
      // reaches the caller.
      sysTable.setQueryOptions(queryOptions);
      sysTable.initialize();
      return sysTable;
   }
}
