package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_procedures
class ProceduresTable extends SystemTable {
   ProceduresTable() {
      super("CatalogName", "SchemaName", "ProcedureName", "Description");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      // Every row of sys_procedures becomes one row, with its name and description.
      QueryResult procedures = request(settings, "sys_procedures", null, null);
      List<Object[]> rows = new ArrayList<>();
      for (Object[] p : procedures.getRows()) {
         rows.add(row(settings, value(procedures, p, "ProcedureName"), value(procedures, p, "Description")));
      }
      return rows;
   }
}
