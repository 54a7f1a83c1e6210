package LanlaTia;

import org.json.JSONObject;

// Logs on to SAP Business One; outputs its cookies.
public class SapCookieRequest implements RequestConfigurable {
   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      ParameterMap in = ctx.getInputParameters();
      ODataMessage request = new ODataMessage();
      request.addHeader("Content-Type", "application/json");
      // JSONObject.put removes a key whose value is null, so absent inputs are left out of the
      // body.
      request.setBody(new JSONObject().put("CompanyDB", in.get("companydb")).put("UserName", in.get("user")).put("Password", in.get("password")).toString());
      // A null url becomes empty and one trailing slash is dropped, so "h/api/" posts to
      // "h/api/Login".
      BaseMessage.exchange(ctx, request, "POST", StringUtil.trimTrailing(StringUtil.coalesce(in.get("url"), ""), '/') + "/Login");
      ctx.commitRow();
   }
}
