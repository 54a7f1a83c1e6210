package LanlaTia;

import java.sql.Types;
import java.util.List;

// Plans an OData request: $select, $filter and key criteria.
public class ODataTableProvider {
   protected String pagingMode = "skip";
   protected OneNoteOptionHandler optionHandler;
   protected TableInfo currentTable;
   protected ConnectionSettings connection;
   protected PropertyBag options;
   protected ParameterMap defaults;

   public QueryPlan plan(ConnectionSettings connection, QueryRequest query, ColumnInfo[] columns, PropertyBag options,
                         ParameterMap defaults) throws FunctionException {
      this.connection = connection;
      this.options = options;
      this.defaults = defaults;
      QueryStatement statement = new QueryStatement(query);
      currentTable = statement.table;
      initOptions();
      QueryPlan plan = applyQueryDefaults(statement);
      QueryScope scope = new QueryScope(columns);
      for (QueryColumn column : plan.statement.request.getColumns()) {
         ColumnInfo info = scope.find(column.getName());
         if (info != null && !shouldSkip(column, scope)) {
            String property = info.getAttribute("other:internalcolumnname").split("/")[0];
            if (!plan.select.contains(property)) {
               plan.select.add(property);
            }
         }
      }
      plan.criteria = QueryPlan.Criteria.of(query.getRoot());
      for (KeyCondition condition : plan.criteria.values()) {
         ColumnInfo info = scope.find(condition.getKey().getName());
         List<String> values = condition.getValues();
         if (info == null) {
            continue;
         }
         KeyInfo key = (KeyInfo) resolveKeyPolicy(connection, currentTable, info.getName());
         if (plan.split == null && key.level == KeyInfo.Level.Ultimate && values.size() > key.maxValues) {
            plan.split = info.getName();
         }
         if (values.size() == 1 && StringUtil.parseBoolean(info.getAttribute("other:supportsfilter"), false)) {
            plan.filter.add(info.getAttribute("other:internalcolumnname") + " eq " + literal(values.get(0), info.getType()));
         }
      }
      return plan;
   }

   private static String literal(String value, int sqlType) {
      switch (sqlType) {
         case Types.BOOLEAN: case Types.INTEGER: case Types.BIGINT: case Types.SMALLINT: case Types.TINYINT:
         case Types.DOUBLE: case Types.REAL: case Types.DECIMAL:
            return value;
         default:
            return "'" + value.replace("'", "''") + "'";
      }
   }

   protected void initOptions() throws ProviderException {
      optionHandler.init(options, defaults);
   }

   protected QueryPlan applyQueryDefaults(QueryStatement query) {
      return new QueryPlan(query, pagingMode);
   }

   protected boolean shouldSkip(QueryColumn column, QueryScope context) {
      return column instanceof FunctionColumn || StringUtil.parseBoolean(context.find(column.getName()).getAttribute("other:reflectvalue"), false);
   }

   protected Object resolveKeyPolicy(ConnectionInfo connection, TableInfo table, String columnName) throws ProviderException {
      return new KeyInfo(KeyInfo.Level.None, -1);
   }
}
