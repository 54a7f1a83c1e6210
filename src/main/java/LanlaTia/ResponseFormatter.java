package LanlaTia;

// Turns the responses of batched modifications into rows; it is on when the connection sends them in batches.
public class ResponseFormatter {
   private final ConnectionSettings connection;

   public ResponseFormatter(ConnectionSettings connection) {
      this.connection = connection;
   }

   public boolean isEnabled() {
      return PayloadFormatter.isBatchEnabled(connection);
   }
}
