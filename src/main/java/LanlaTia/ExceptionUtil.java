package LanlaTia;

public class ExceptionUtil {
   /**
    * Same as ErrorFactory.wrap: a FunctionException comes back unchanged.
    */
   public static FunctionException wrap(Throwable e) {
      return ErrorFactory.wrap(e);
   }
}
