package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_tablecolumns of TableName, or of every table.
public class ListColumnsProcedure implements RequestConfigurable {
   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      ConnectionSettings settings = (ConnectionSettings) ctx.getAttribute("connection");
      List<String> tables = new ArrayList<>();
      // A given TableName limits the output to that table; otherwise every OData table and every
      // .RSD script is listed.
      if (!StringUtil.isEmpty(ctx.getString("TableName"))) {
         tables.add(ctx.getString("TableName"));
      } else {
         EntityTable.all().forEach(table -> tables.add(table.getTableName()));
         for (Script script : BaseContext.listScripts(settings, ".RSD", false)) {
            tables.add(script.getTitle());
         }
      }
      for (String table : tables) {
         for (ColumnInfo column : BaseContext.getColumns(settings, table)) {
            ParameterMap row = BaseContext.describe(column);
            // The column's own table wins, and the requested name fills in when the column has
            // none.
            row.set("TableName", StringUtil.coalesce(column.getTable(), table));
            // Every described field becomes an output value of the one row committed below.
            for (String name : row.getNames()) {
               ctx.setOutputValue(name, row.get(name));
            }
            ctx.commitRow();
         }
      }
   }
}
