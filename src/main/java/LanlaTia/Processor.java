package LanlaTia;

// A link of the request chain that ConnectorConfig.createProcessor builds: each hands a request on to the next.
public abstract class Processor {
   protected final ConnectionInfo info;
   protected final Processor next;

   protected Processor(ConnectionInfo info, Processor next) {
      this.info = info;
      this.next = next;
   }

   public QueryResult execute(QueryRequest request) throws Exception {
      // Only passes the request on; a link with no next must override this.
      return next.execute(request);
   }
}
