package LanlaTia;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

// sys_querystats: the connection's last queries, newest first.
class QueryStatsTable extends SystemTable {
   private static final int KEPT = 100;
   /**
    * Weak keys: a connection's history goes once its settings object is no longer referenced
    * elsewhere. Each list is locked on its own.
    */
   private static final Map<ConnectionSettings, LinkedList<Object[]>> history = Collections.synchronizedMap(new WeakHashMap<>());

   QueryStatsTable() {
      super("Query", "RowCount:INTEGER", "UpdateCount:INTEGER", "ElapsedMilliseconds:BIGINT", "Started:TIMESTAMP");
   }

   static void record(ConnectionSettings settings, String sql, QueryResult result, long millis) {
      // computeIfAbsent runs under the map's lock, so two threads get the same list.
      LinkedList<Object[]> queries = history.computeIfAbsent(settings, s -> new LinkedList<>());
      synchronized (queries) {
         // Started is now minus elapsed: a 250 ms query ending at t started at t-250. The sixth
         // element keeps the columns.
         queries.addFirst(new Object[]{sql, result.getRows().size(), result.getUpdateCount(), millis,
               new Timestamp(System.currentTimeMillis() - millis), result.getColumns()});
         // Only the newest 100 stay; the oldest drops off the end.
         if (queries.size() > KEPT) {
            queries.removeLast();
         }
      }
   }

   static List<Object[]> history(ConnectionSettings settings) {
      // An unknown connection gets an empty list that is not stored. A copy is returned so callers
      // read without the lock.
      LinkedList<Object[]> queries = history.getOrDefault(settings, new LinkedList<>());
      synchronized (queries) {
         return new ArrayList<>(queries);
      }
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) {
      List<Object[]> rows = new ArrayList<>();
      for (Object[] query : history(settings)) {
         // Drops the stored columns, the sixth element, to fit the five declared columns.
         rows.add(java.util.Arrays.copyOf(query, 5));
      }
      return rows;
   }
}
