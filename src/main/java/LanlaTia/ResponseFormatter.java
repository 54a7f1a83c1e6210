package LanlaTia;

// Rows of batched modification responses.
public class ResponseFormatter {
   private final ConnectionSettings connection;

   public ResponseFormatter(ConnectionSettings connection) { this.connection = connection; }
   /**
    * Asked of the connection on each call.
    */
   public boolean isEnabled() { return PayloadFormatter.isBatchEnabled(connection); }
}
