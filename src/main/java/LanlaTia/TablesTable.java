package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_tables
class TablesTable extends SystemTable {
   TablesTable() {
      super("CatalogName", "SchemaName", "TableName", "TableType", "Description");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      QueryResult tables = request(settings, "sys_tables", null, null);
      List<Object[]> rows = new ArrayList<>();
      for (Object[] t : tables.getRows()) {
         // Only name, type and description are read from each sys_tables row. row receives the
         // settings for the remaining leading columns.
         rows.add(row(settings, value(tables, t, "TableName"), value(tables, t, "TableType"), value(tables, t, "Description")));
      }
      return rows;
   }
}
