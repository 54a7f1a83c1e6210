package LanlaTia;

// Head of the request chain: logs requests and wraps errors.
public class LoggingProcessor extends Processor {
   public LoggingProcessor(ConnectionInfo info, Processor next) {
      super(info, next);
   }

   @Override
   public QueryResult execute(QueryRequest request) throws Exception {
      // The chain head's info is the connection settings, which carry the log.
      ConnectionSettings settings = (ConnectionSettings) info;
      long start = System.currentTimeMillis();
      settings.log(2, LogMessages.INFO, "Executing {0} on [{1}]", request.getStatementType(), request.getTableName());
      try {
         QueryResult result = next.execute(request);
         settings.log(2, LogMessages.INFO, "[{0}]: {1} rows in {2} ms", request.getTableName(), result.getRows().size(),
               System.currentTimeMillis() - start);
         return result;
      } catch (Exception e) {
         // Failures log at level 1, so they show at a lower verbosity than the level-2 trace.
         settings.log(1, LogMessages.INFO, "[{0}] failed: {1}", request.getTableName(), StringUtil.getMessage(e));
         // Logged first, then rethrown in the form ErrorFactory gives it.
         throw ErrorFactory.wrap(e);
      }
   }
}
