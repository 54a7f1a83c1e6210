package LanlaTia;

// Modification requests sent together in a $batch.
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
