package LanlaTia;

// The modification requests of one statement that are sent together in a $batch: their parameters, connection and query.
public class BatchRequest {
   final ParameterMap parameters;
   final ConnectionSettings connection;
   final QueryRequest query;

   public BatchRequest(ParameterMap parameters, ConnectionSettings connection, QueryRequest query) {
      this.parameters = parameters;
      this.connection = connection;
      this.query = query;
   }
}
