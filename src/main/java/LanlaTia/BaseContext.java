package LanlaTia;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

// End of the request chain: runs scripts, answers metadata requests.
public class BaseContext extends Processor {
   private static final String OPS = "onenoteado";
   private static final ColumnInfo[] TABLES = SystemTable.columns("TableName", "TableType", "Description");
   private static final ColumnInfo[] TABLE_COLUMNS = SystemTable.columns("TableName", "ColumnName", "DataTypeName", "SqlType:INTEGER",
         "Length:INTEGER", "IsKey:BOOLEAN", "IsReadOnly:BOOLEAN", "IsNullable:BOOLEAN", "Description");
   private static final ColumnInfo[] PROCEDURES = SystemTable.columns("ProcedureName", "Description");
   private static final ColumnInfo[] PROCEDURE_PARAMETERS = SystemTable.columns("ProcedureName", "ColumnName", "Direction", "IsRequired:BOOLEAN",
         "DataTypeName", "SqlType:INTEGER", "Default", "Description");

   public BaseContext(ConnectionInfo info, Processor next) {
      super(info, next);
   }

   @Override
   public QueryResult execute(QueryRequest request) throws Exception {
      ConnectionSettings settings = (ConnectionSettings) info;
      String table = request.getTableName();
      ParameterMap inputs = new ParameterMap();
      StringUtil.mergeParameters(request.getInputs(), inputs, true);
      switch (table.toLowerCase(Locale.ROOT)) {
         case "sys_tables":
            return result(TABLES, run(settings, request, findScript(settings, "SYS_TABLES.RSD"), inputs, null));
         case "sys_tablecolumns":
            return result(TABLE_COLUMNS, run(settings, request, findScript(settings, "SYS_TABLECOLUMNS.RSD"), inputs, null));
         case "sys_procedures":
            return result(PROCEDURES, procedureRows(settings, null, false));
         case "sys_procedureparameters":
            return result(PROCEDURE_PARAMETERS, procedureRows(settings, inputs.get("ProcedureName"), true));
      }
      boolean exec = request.getStatementType() == StatementType.EXECUTE;
      for (String name : exec ? new String[]{table + ".RSB", table + ".RSD"} : new String[]{table + ".RSD", table + ".RSB"}) {
         Script script = findScript(settings, name);
         if (script != null) {
            boolean procedure = name.endsWith(".RSB");
            return result(procedure ? script.getOutputs() : script.getColumns(), run(settings, procedure ? null : request, script, inputs, request.getStreams()));
         }
      }
      if (EntityTable.find(table) == null) {
         throw ErrorFactory.create(ErrorCategory.SQL, "The table [{0}] does not exist.", table);
      }
      inputs.set("Table", table);
      return result(MetadataReader.getTableColumns(settings, table), run(settings, request, findScript(settings, "SYS_DATA.RSD"), inputs, null));
   }

   private List<ParameterMap> run(ConnectionSettings settings, QueryRequest query, Script script, ParameterMap inputs, Map<String, Object> streams) throws FunctionException {
      String method = query == null || !query.isModification() ? "GET" : query.getStatementType() == StatementType.INSERT ? "POST"
            : query.getStatementType() == StatementType.UPDATE ? "PUT" : "DELETE";
      return script.run(method, inputs, (op, in) -> operation(settings, query, op, in, streams));
   }

   // An onenoteadoX class of ConnectorConfig.procedureClasses or a core op; streams are its attributes.
   private static List<ParameterMap> operation(ConnectionSettings settings, QueryRequest query, String op, ParameterMap inputs, Map<String, Object> streams) throws FunctionException {
      if (op.regionMatches(true, 0, OPS, 0, OPS.length())) {
         Class<?> type = ConnectorConfig.procedureClasses.get("RSSBUS.ONENOTEADOOPS." + op.substring(OPS.length()).toUpperCase(Locale.ROOT));
         if (type != null) {
            RequestContext ctx = new RequestContext(settings, query, inputs);
            if (streams != null) {
               streams.forEach(ctx::setAttribute);
            }
            try {
               ctx.run((RequestConfigurable) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
               throw ErrorFactory.wrap(e);
            }
            return ctx.getRows();
         }
      } else if (op.equalsIgnoreCase("coreClearMetadataCache")) {
         MetadataReader.clearCache(settings);
         return new ArrayList<>();
      } else if (op.equalsIgnoreCase("coreListIndexes")) {
         List<ParameterMap> rows = new ArrayList<>();
         try {
            QueryResult indexes = SystemTable.of(new IndexesTable(), settings, inputs.get("TableName"));
            for (Object[] index : indexes.getRows()) {
               ParameterMap row = new ParameterMap();
               for (int i = 0; i < index.length; i++) {
                  row.set(indexes.getColumns()[i].getName(), java.util.Objects.toString(index[i], null));
               }
               rows.add(row);
            }
         } catch (Exception e) {
            throw ErrorFactory.wrap(e);
         }
         return rows;
      } else if (op.equalsIgnoreCase("coreInstallLicense")) {
         LicenseStandIn.install();
      }
      throw ErrorFactory.create(ErrorCategory.CORE, "The operation {0} is not supported.", op);
   }

   // The built-in script of a file name, else the SchemaSource's.
   public static Script findScript(ConnectionSettings settings, String fileName) throws FunctionException {
      try {
         String text = OneNoteSchema.getOneNote().getScript(fileName);
         if (text == null && settings.getSchemaSource() != null) {
            text = settings.getSchemaSource().getScript(fileName);
         }
         return text == null ? null : new Script(text);
      } catch (Exception e) {
         throw ErrorFactory.wrap(e);
      }
   }

   // Scripts with the extension, built-in first, no SYS_; custom: SchemaSource only.
   public static List<Script> listScripts(ConnectionSettings settings, String extension, boolean custom) throws FunctionException {
      Set<String> names = new LinkedHashSet<>();
      try {
         if (!custom) {
            names.addAll(List.of(StringUtil.sort(OneNoteSchema.getOneNote().getScriptNames())));
         }
         if (settings.getSchemaSource() != null) {
            names.addAll(List.of(settings.getSchemaSource().getScriptNames()));
         }
      } catch (Exception e) {
         throw ErrorFactory.wrap(e);
      }
      List<Script> scripts = new ArrayList<>();
      Set<String> seen = new LinkedHashSet<>();
      for (String name : names) {
         String upper = name.toUpperCase(Locale.ROOT);
         if (upper.endsWith(extension) && !upper.startsWith("SYS_") && seen.add(upper)) {
            scripts.add(findScript(settings, name));
         }
      }
      return scripts;
   }

   // A table's script attrs, else its OData columns.
   public static ColumnInfo[] getColumns(ConnectionSettings settings, String table) throws FunctionException {
      Script script = findScript(settings, table + ".RSD");
      return script != null ? script.getColumns() : MetadataReader.getTableColumns(settings, table);
   }

   public static ParameterMap describe(ColumnInfo column) {
      ParameterMap row = new ParameterMap();
      row.set("ColumnName", column.getName());
      row.set("DataTypeName", QueryResultSet.typeName(column.getType()));
      row.set("SqlType", String.valueOf(column.getType()));
      row.set("Length", String.valueOf(column.getSize()));
      row.set("IsKey", String.valueOf(column.isKey()));
      row.set("IsReadOnly", String.valueOf(StringUtil.parseBoolean(column.getAttribute("readonly"), false)));
      row.set("IsNullable", String.valueOf(!column.isKey()));
      row.set("Description", column.getAttribute("description"));
      return row;
   }

   private static List<ParameterMap> procedureRows(ConnectionSettings settings, String procedure, boolean parameters) throws FunctionException {
      List<ParameterMap> rows = new ArrayList<>();
      List<Script> scripts = listScripts(settings, ".RSB", false);
      if (procedure != null && scripts.stream().noneMatch(s -> procedure.equalsIgnoreCase(s.getTitle()))) {
         Script hidden = findScript(settings, procedure + ".RSB");
         if (hidden != null) {
            scripts.add(hidden);
         }
      }
      for (Script script : scripts) {
         if (procedure == null ? script.isHidden() : !procedure.equalsIgnoreCase(script.getTitle())) {
            continue;
         }
         if (!parameters) {
            ParameterMap row = new ParameterMap();
            row.set("ProcedureName", script.getTitle());
            row.set("Description", script.getDescription());
            rows.add(row);
            continue;
         }
         ColumnInfo[][] lists = {script.getInputs(), script.getOutputs()};
         for (int i = 0; i < lists.length; i++) {
            for (ColumnInfo column : lists[i]) {
               ParameterMap row = describe(column);
               row.set("ProcedureName", script.getTitle());
               row.set("Direction", i == 0 ? "IN" : "OUT");
               row.set("IsRequired", String.valueOf(StringUtil.parseBoolean(column.getAttribute("required"), false)));
               row.set("Default", column.getAttribute("default"));
               rows.add(row);
            }
         }
      }
      return rows;
   }

   private static QueryResult result(ColumnInfo[] columns, List<ParameterMap> rows) {
      QueryResult result = new QueryResult(columns);
      for (ParameterMap row : rows) {
         if (row.get("@affectedrows") != null) {
            result.setUpdateCount(Integer.parseInt(row.get("@affectedrows")));
            continue;
         }
         Object[] values = new Object[columns.length];
         for (int i = 0; i < columns.length; i++) {
            values[i] = convert(row.get(columns[i].getName()), columns[i].getType());
         }
         result.addRow(values);
      }
      return result;
   }

   private static Object convert(String value, int type) {
      Class<?> target = QueryResultSet.javaClass(type);
      try {
         return value == null || target == Date.class || target == Time.class || target == byte[].class ? value : QueryResultSet.convert(value, target);
      } catch (SQLException e) {
         return value;
      }
   }
}
