package LanlaTia;

public class ExceptionWrapper {
   public static FunctionException wrap(Throwable e) {
      return ErrorFactory.wrap(e);
   }
}
