package LanlaTia;

// GetOAuthAuthorizationURL.
public class GetAuthUrlProcedure implements RequestConfigurable {
   // The SharePointConnection flow (null: user sign-in).
   protected String flow() { return null; }

   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      PropertyBag props = new SharePointConnection(flow()).buildProperties(ctx);
      // Any non-null flow counts as admin consent.
      boolean admin = flow() != null;
      String url = props.get("OAuthAuthorizationUrl");
      StringBuilder query = new StringBuilder();
      RestOperation.addParam(query, "client_id", CredentialProvider.clientId(props));
      // Admin consent passes null for response_type and prompt.
      RestOperation.addParam(query, "response_type", admin ? null : "code");
      RestOperation.addParam(query, "redirect_uri", props.get("callbackurl"));
      RestOperation.addParam(query, "scope", StringUtil.coalesce(ctx.getParameter("Scope"), props.get("scope")));
      RestOperation.addParam(query, "state", props.get("state"));
      // prompt defaults to select_account.
      RestOperation.addParam(query, "prompt", admin ? null : StringUtil.coalesce(ctx.getParameter("Prompt"), "select_account"));
      // Admin consent swaps the authorize path for the adminconsent path. A URL without that path
      // is left unchanged.
      ctx.setOutputValue("URL", (admin ? url.replace("/oauth2/v2.0/authorize", "/v2.0/adminconsent") : url) + "?" + query);
      ctx.commitRow();
   }
}
