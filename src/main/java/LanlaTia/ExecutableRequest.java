package LanlaTia;

// A request run against a RequestExecutor.
public interface ExecutableRequest extends RequestConfigurable {
   String getText();

   void execute(RequestExecutor reader) throws ProviderException;

   void processTable(ResponseElement table) throws ProviderException;

   @Override
   default void configure(RequestContext ctx) throws FunctionException {
      execute(new RequestExecutor(ctx));
   }
}
