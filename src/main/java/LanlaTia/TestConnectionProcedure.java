package LanlaTia;

// Tests the connection (sys_connect): reads the notebooks of the connection's user or group from Graph.
public class TestConnectionProcedure extends RestOperation {
   @Override
   public String getName() {
      return "TestConnection";
   }

   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      initialize(ctx);
      params.put("url", SharePointConnection.buildResourceUrl(connection, null, params) + "notebooks");
      execute("GET", false);
   }
}
