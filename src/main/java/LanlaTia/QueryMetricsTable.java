package LanlaTia;

import java.util.List;

// sys_querymetrics
class QueryMetricsTable extends SystemTable {
   QueryMetricsTable() {
      super("QueryCount:INTEGER", "TotalRows:BIGINT", "TotalMilliseconds:BIGINT", "MaxMilliseconds:BIGINT");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) {
      long rowCount = 0;
      long total = 0;
      long max = 0;
      List<Object[]> queries = QueryStatsTable.history(settings);
      for (Object[] query : queries) {
         // A history row holds its row count (Integer) at index 1 and its milliseconds (Long) at
         // index 3.
         rowCount += (Integer) query[1];
         total += (Long) query[3];
         max = Math.max(max, (Long) query[3]);
      }
      // Always one row; an empty history gives a count of 0 and zero totals.
      return List.<Object[]>of(new Object[]{queries.size(), rowCount, total, max});
   }
}
