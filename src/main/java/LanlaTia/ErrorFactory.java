package LanlaTia;

// Builds the engine's errors; the other error names (Exceptions, ExceptionWrapper, ...) hand on to it.
public class ErrorFactory {
   public static FunctionException create(String message) {
      return new FunctionException(message);
   }

   public static FunctionException create(int code, String pattern, Object... args) {
      return new FunctionException(code, ErrorCategory.CORE, StringUtil.format(pattern, args));
   }

   public static FunctionException create(int code, ErrorCategory category, String pattern, Object... args) {
      return new FunctionException(code, category, StringUtil.format(pattern, args));
   }

   public static FunctionException create(ErrorCategory category, String pattern, Object... args) {
      return new FunctionException(0, category, StringUtil.format(pattern, args));
   }

   // An error that names its source, e.g. the function that raised it.
   public static FunctionException create(String source, String pattern, Object... args) {
      return new FunctionException(source + ": " + StringUtil.format(pattern, args));
   }

   public static FunctionException wrap(Throwable e) {
      if (e instanceof FunctionException) {
         return (FunctionException) e;
      }
      return new FunctionException(StringUtil.getMessage(e), e);
   }
}
