package LanlaTia;

public class ExceptionFactory {
   public static FunctionException createError(String message) {
      return ErrorFactory.create(message);
   }
}
