package LanlaTia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// sys_identity: the keys of the connection's last insert.
class IdentityTable extends SystemTable {
   IdentityTable() {
      super("TableName", "ColumnName", "Value");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) {
      List<Object[]> rows = new ArrayList<>();
      InsertedTable inserted = settings.getLastInsert();
      // With no last insert the table is empty.
      for (KeyRow key : inserted == null ? List.<KeyRow>of() : inserted.getGeneratedKeys()) {
         for (Map.Entry<String, Object> value : key.entrySet()) {
            // One row per column of each key row, all under the inserted table's name.
            rows.add(new Object[]{inserted.getTable(), value.getKey(), value.getValue()});
         }
      }
      return rows;
   }
}
