package LanlaTia;

public class ExceptionWrapper {
   /**
    * Unlike the other wrap methods, this one gives a ProviderException, made by
    * ProviderException.from.
    */
   public static ProviderException wrap(Throwable e) {
      return ProviderException.from(e);
   }
}
