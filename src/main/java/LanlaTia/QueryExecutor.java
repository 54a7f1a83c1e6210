package LanlaTia;

// Runs requests on the thread pool within Timeout seconds.
public class QueryExecutor extends Processor {
   private final ThreadPoolConfig pool;

   public QueryExecutor(ConnectionInfo info, Processor next, ThreadPoolConfig pool) {
      super(info, next);
      this.pool = pool;
   }

   @Override
   public QueryResult execute(QueryRequest request) throws Exception {
      // Timeout comes from the connection info, defaulting to 0 when unset; the request itself
      // runs on the next processor.
      return pool.run(() -> next.execute(request), ((PropertyReader) info).getInt("Timeout", 0));
   }
}
