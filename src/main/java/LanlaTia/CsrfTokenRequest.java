package LanlaTia;

// Fetches a CSRF token and cookies into the connection.
public class CsrfTokenRequest implements RequestConfigurable {
   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      ODataMessage request = new ODataMessage();
      request.addHeader("X-CSRF-Token", "Fetch");
      ParameterMap response = BaseMessage.exchange(ctx, request, "GET", ctx.getInputParameters().get("url"));
      // The "connection" attribute must hold a ConnectionSettings, or this cast fails.
      ODataRequestBuilder.applyCsrfHeaders(true, (ConnectionSettings) ctx.getAttribute("connection"), response);
      ctx.commitRow();
   }
}
