package LanlaTia;

import java.nio.charset.StandardCharsets;
import org.json.JSONObject;

// GetOAuthAccessToken / RefreshOAuthAccessToken.
public class GetAccessTokenProcedure extends RestOperation {
   @Override
   public String getName() { return "GetOAuthAccessToken"; }

   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      initialize(ctx);
      PropertyBag props = new SharePointConnection().buildProperties(ctx);
      StringBuilder form = new StringBuilder();
      // Checked in order: an explicit REFRESH, then a verifier code, then the client grant.
      // Otherwise it is an error.
      if (StringUtil.equalsIgnoreCase(ctx.getString("GrantType"), "REFRESH")) {
         addParam(form, "grant_type", "refresh_token");
         addParam(form, "refresh_token", props.get("refreshtoken"));
      } else if (!StringUtil.isEmpty(props.get("verifier"))) {
         addParam(form, "grant_type", "authorization_code");
         addParam(form, "code", props.get("verifier"));
         addParam(form, "redirect_uri", props.get("callbackurl"));
      } else if (StringUtil.equalsIgnoreCase(connection.get("OAuthGrantType"), "CLIENT")) {
         addParam(form, "grant_type", "client_credentials");
         // The client grant sets the Graph default scope. A Scope input still takes precedence.
         props.set("scope", "https://graph.microsoft.com/.default");
      } else {
         throw ErrorFactory.create(ErrorCategory.SQL, "Verifier is required: sign in at the URL of GetOAuthAuthorizationURL and pass the code sent to the CallbackUrl.");
      }
      // These parameters follow every grant type.
      addParam(form, "client_id", CredentialProvider.clientId(props));
      addParam(form, "client_secret", props.get("clientsecret"));
      addParam(form, "scope", StringUtil.coalesce(ctx.getString("Scope"), props.get("scope")));
      // The form is URL-encoded in UTF-8, and the reply is read as JSON.
      JSONObject token = sendJson("POST", props.get("OAuthAccessTokenUrl"), "application/x-www-form-urlencoded",
            form.toString().getBytes(StandardCharsets.UTF_8));
      // A field missing from the reply gives a null output.
      ctx.setOutputValue("OAuthAccessToken", token.optString("access_token", null));
      ctx.setOutputValue("OAuthRefreshToken", token.optString("refresh_token", null));
      // expires_in is turned into text, whether it arrives as a number or a string.
      ctx.setOutputValue("ExpiresIn", token.has("expires_in") ? String.valueOf(token.get("expires_in")) : null);
      // Always produces exactly one output row.
      ctx.commitRow();
   }
}
