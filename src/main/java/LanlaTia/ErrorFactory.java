package LanlaTia;

// Builds the engine's errors; the other error names (Exceptions, ExceptionWrapper, ...) hand on to it.
public class ErrorFactory {
   /**
    * The message is not passed through StringUtil.format, so braces in it stay literal.
    */
   public static ProviderException create(String message) {
      return new ProviderException(message);
   }

   public static ProviderException create(int code, String pattern, Object... args) {
      return new ProviderException(code, ErrorCategory.CORE, StringUtil.format(pattern, args));
   }

   public static ProviderException create(int code, ErrorCategory category, String pattern, Object... args) {
      return new ProviderException(code, category, StringUtil.format(pattern, args));
   }

   public static ProviderException create(ErrorCategory category, String pattern, Object... args) {
      return new ProviderException(0, category, StringUtil.format(pattern, args));
   }

   // An error that names its source, e.g. the function that raised it.
   public static ProviderException create(String source, String pattern, Object... args) {
      return new ProviderException(source + ": " + StringUtil.format(pattern, args));
   }

   /**
    * A FunctionException comes back unchanged, so wrapping twice does not nest it. Anything else
    * becomes the cause of a new one.
    */
   public static FunctionException wrap(Throwable e) {
      if (e instanceof FunctionException) {
         return (FunctionException) e;
      }
      return new FunctionException(StringUtil.getMessage(e), e);
   }
}
