package LanlaTia;

// A request that runs against a RequestExecutor and hears of each table the service answers with.
public interface ExecutableRequest extends RequestConfigurable {
   String getText();

   void execute(RequestExecutor reader) throws ProviderException;

   void processTable(ResponseElement table) throws ProviderException;

   @Override
   default void configure(RequestContext ctx) throws FunctionException {
      execute(new RequestExecutor(ctx));
   }
}
