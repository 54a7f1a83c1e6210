package LanlaTia;

// SAP BI logon: GET the form, or POST input postdata.
public class BiLogonRequest implements RequestConfigurable {
   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      ParameterMap in = ctx.getInputParameters();
      ODataMessage request = new ODataMessage();
      request.addHeader("Accept", "application/xml");
      String form = in.get("postdata");
      if (form != null) {
         request.addHeader("Content-Type", "application/xml");
         request.setBody(form);
      }
      BaseMessage.exchange(ctx, request, form == null ? "GET" : "POST", in.get("url"));
      ctx.commitRow();
   }
}
