package LanlaTia;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// sys_tabletypes
class TableTypesTable extends SystemTable {
   TableTypesTable() {
      super("TableType");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      QueryResult tables = request(settings, "sys_tables", null, null);
      // LinkedHashSet drops duplicates and keeps the order in which types first appear in
      // sys_tables.
      Set<String> types = new LinkedHashSet<>();
      for (Object[] t : tables.getRows()) {
         // Upper-casing merges types that differ only in case. A null type becomes "NULL".
         types.add(String.valueOf(value(tables, t, "TableType")).toUpperCase());
      }
      List<Object[]> rows = new ArrayList<>();
      for (String type : types) {
         rows.add(new Object[]{type});
      }
      return rows;
   }
}
