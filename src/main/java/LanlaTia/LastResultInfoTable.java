package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_lastresultinfo: the columns of the last result.
class LastResultInfoTable extends SystemTable {
   LastResultInfoTable() {
      super("ColumnName", "DataTypeName", "DataType:INTEGER", "Length:INTEGER", "TableName", "Ordinal:INTEGER");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) {
      List<Object[]> rows = new ArrayList<>();
      List<Object[]> queries = QueryStatsTable.history(settings);
      // Element 5 of the first history entry holds the columns; with no history there are no rows.
      ColumnInfo[] columns = queries.isEmpty() ? new ColumnInfo[0] : (ColumnInfo[]) queries.get(0)[5];
      // A null column array also yields no rows.
      for (ColumnInfo c : columns == null ? new ColumnInfo[0] : columns) {
         // Ordinal is 1-based because rows.size() is read before the add.
         rows.add(new Object[]{c.getName(), QueryResultSet.typeName(c.getType()), c.getType(), c.getSize(), c.getTable(), rows.size() + 1});
      }
      return rows;
   }
}
