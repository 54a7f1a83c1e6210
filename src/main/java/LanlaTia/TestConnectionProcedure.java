package LanlaTia;

// sys_connect: reads the notebooks from Graph.
public class TestConnectionProcedure extends RestOperation {
   @Override
   public String getName() { return "TestConnection"; }

   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      initialize(ctx);
      params.put("url", SharePointConnection.buildResourceUrl(connection, null, params) + "notebooks");
      // initialize runs first because the URL is built from connection and params.
      execute("GET", false);
   }
}
