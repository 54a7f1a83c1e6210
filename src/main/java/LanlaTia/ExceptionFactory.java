package LanlaTia;

public class ExceptionFactory {
   /**
    * Same as ErrorFactory.create(message): the message is not treated as a pattern.
    */
   public static ProviderException createError(String message) {
      return ErrorFactory.create(message);
   }
}
