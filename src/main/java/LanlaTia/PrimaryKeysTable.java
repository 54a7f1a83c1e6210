package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_primarykeys
class PrimaryKeysTable extends SystemTable {
   PrimaryKeysTable() {
      super("CatalogName", "SchemaName", "TableName", "ColumnName", "KeySeq:INTEGER", "KeyName");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      QueryResult columns = of(new TableColumnsTable(), settings, input("TableName"));
      List<Object[]> rows = new ArrayList<>();
      String table = null;
      int seq = 0;
      for (Object[] c : columns.getRows()) {
         if (flag(value(columns, c, "IsKey"))) {
            // KeySeq restarts at 1 whenever TableName changes, so each table's key columns must
            // come together: A.id, A.k, B.id give 1, 2, 1.
            seq = value(columns, c, "TableName").equals(table) ? seq + 1 : 1;
            table = (String) value(columns, c, "TableName");
            // The key name is always "PK_" followed by the table name.
            rows.add(row(settings, table, value(columns, c, "ColumnName"), seq, "PK_" + table));
         }
      }
      return rows;
   }
}
