package LanlaTia;

// An error raised by a data provider while it plans or runs a request.
public class ProviderException extends FunctionException {
   public ProviderException(String message) {
      super(message);
   }

   public ProviderException(String message, Throwable cause) {
      super(message, cause);
   }
}
