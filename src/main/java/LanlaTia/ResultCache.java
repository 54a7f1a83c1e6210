package LanlaTia;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Caches metadata requests until SYS_CLEARMETADATACACHE.
public class ResultCache extends Processor {
   private static final List<String> CACHED = List.of("sys_tables", "sys_tablecolumns", "sys_procedures", "sys_procedureparameters");
   private final Map<String, QueryResult> cache = new ConcurrentHashMap<>();

   public ResultCache(ConnectionInfo info, Processor next) {
      super(info, next);
   }

   @Override
   public QueryResult execute(QueryRequest request) throws Exception {
      String table = request.getTableName().toLowerCase(Locale.ROOT);
      // Clearing still passes the request on to next.
      if (table.equals("sys_clearmetadatacache")) {
         clear(request.getInputs().get("CacheType"));
      }
      if (!CACHED.contains(table)) {
         return next.execute(request);
      }
      // The key is the table, "|", then each input as name=value;, e.g.
      // "sys_tablecolumns|tablename=users;". The "|" stops sys_procedures from also matching
      // sys_procedureparameters in clear.
      StringBuilder key = new StringBuilder(table).append('|');
      for (String name : request.getInputs().getNames()) {
         key.append(name.toLowerCase(Locale.ROOT)).append('=').append(request.getInputs().get(name)).append(';');
      }
      QueryResult cached = cache.get(key.toString());
      if (cached == null) {
         cached = next.execute(request);
         cache.put(key.toString(), cached);
      }
      // Rows are cloned so a caller editing a row does not change the cache. The clone is shallow,
      // and the columns stay shared.
      QueryResult copy = new QueryResult(cached.getColumns());
      for (Object[] row : cached.getRows()) {
         copy.addRow(row.clone());
      }
      return copy;
   }

   private void clear(String cacheType) {
      String type = StringUtil.isEmpty(cacheType) ? "all" : cacheType.toLowerCase(Locale.ROOT);
      // Empty means all. "views" clears sys_tables; other types map to sys_ plus the type, so
      // "procedures" clears sys_procedures only.
      String table = type.equals("views") ? "sys_tables" : "sys_" + type;
      cache.keySet().removeIf(key -> type.equals("all") || key.startsWith(table + "|"));
   }
}
