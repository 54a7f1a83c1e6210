package LanlaTia;

// Ends the SAP Business One session.
public class SapLogoutRequest implements RequestConfigurable {
   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      // The url is trimmed as at login, so both calls use the same base path.
      BaseMessage.exchange(ctx, new ODataMessage(), "POST", StringUtil.trimTrailing(StringUtil.coalesce(ctx.getInputParameters().get("url"), ""), '/') + "/Logout");
      ctx.commitRow();
   }
}
