package LanlaTia;

// An error raised by the query engine's core.
public class CoreException extends FunctionException {
   public CoreException(int code, ErrorCategory category, String message) {
      super(code, category, message);
   }

   public static CoreException create(ErrorCategory category, String pattern, Object... args) {
      // The code is always 0; the message is the formatted pattern.
      return new CoreException(0, category, StringUtil.format(pattern, args));
   }
}
