package LanlaTia;

public class ExceptionUtils {
   /**
    * Behaves exactly like ExceptionUtil.wrap; both call ErrorFactory.wrap.
    */
   public static FunctionException wrap(Throwable e) {
      return ErrorFactory.wrap(e);
   }
}
