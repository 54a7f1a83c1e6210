package LanlaTia;

public class Exceptions {
   public static FunctionException wrap(Throwable e) {
      return ErrorFactory.wrap(e);
   }

   /**
    * Always files the error under SQL and formats the message with no arguments.
    */
   public static ProviderException fromError(ErrorInfo error) {
      return ErrorFactory.create(error.code, ErrorCategory.SQL, error.message);
   }
}
