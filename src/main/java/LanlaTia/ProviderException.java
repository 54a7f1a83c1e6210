package LanlaTia;

// An error raised by a data provider while it plans or runs a request.
public class ProviderException extends FunctionException {
   public ProviderException(String message) {
      super(message);
   }

   public ProviderException(String message, Throwable cause) {
      super(message, cause);
   }

   public ProviderException(int code, ErrorCategory category, String message) {
      super(code, category, message);
   }

   // The error as a ProviderException, keeping message, code, category and details.
   public static ProviderException from(Throwable e) {
      if (e instanceof ProviderException) {
         // Returned as it is, never wrapped twice.
         return (ProviderException) e;
      }
      ProviderException result = new ProviderException(StringUtil.getMessage(e), e);
      if (e instanceof FunctionException) {
         // Code, category and details are copied, so the wrapper reports the same error; the
         // original stays as cause.
         result.copyFrom((FunctionException) e);
      }
      return result;
   }
}
