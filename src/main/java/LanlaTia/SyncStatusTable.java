package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_syncstatus
class SyncStatusTable extends SystemTable {
   SyncStatusTable() {
      // Specs without a type are VARCHAR.
      super("TableName", "IsReplicated:BOOLEAN");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      String[] skipped = settings.getEnvironment().getStrings(SettingKey.ReplicationSkipTables);
      List<Object[]> rows = new ArrayList<>();
      // A TableName filter narrows the list to that one table.
      for (String table : names(settings, "sys_tables", "TableName", input("TableName"))) {
         // A table counts as replicated unless it is listed in the skip setting, which is matched
         // without regard to case.
         rows.add(new Object[]{table, !StringUtil.contains(skipped, table, true)});
      }
      return rows;
   }
}
