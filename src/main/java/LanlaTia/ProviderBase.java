package LanlaTia;

// OAuth settings from the request inputs and the connection.
public class ProviderBase {
   protected final String flow;
   protected final String scopeBase = "https://graph.microsoft.com/";

   public ProviderBase() {
      this(null);
   }

   public ProviderBase(String flow) {
      this.flow = flow;
   }

   // The OAuth properties; an input wins over the connection property.
   public PropertyBag buildProperties(RequestContext context) throws FunctionException {
      ConnectionInfo connection = (ConnectionInfo) context.getAttribute("connection");
      PropertyBag props = new PropertyBag();
      String[][] names = {{"clientid", "OAuthClientId"}, {"clientsecret", "OAuthClientSecret"}, {"callbackurl", "CallbackURL"},
            {"verifier", "Verifier"}, {"refreshtoken", "OAuthRefreshToken"}, {"state", "State"}, {"tenant", "AzureTenant"}};
      for (String[] name : names) {
         // The request input wins over the connection property, and the value is stored under the
         // short key. Empty values are not stored.
         String value = StringUtil.coalesce(context.getParameter(name[1]), connection.get(name[1]));
         if (!StringUtil.isEmpty(value)) {
            props.set(name[0], value);
         }
      }
      String env = connection.get("AzureEnvironment"); // UrlUtils takes empty as GLOBAL, and an empty tenant as common
      String tenant = props.get("tenant");
      // Built after the tenant is read, so a tenant given as input is used in the URLs.
      props.set("OAuthAuthorizationUrl", UrlUtils.getAuthorizationUrl(env, tenant, 1));
      props.set("OAuthAccessTokenUrl", UrlUtils.getAccessTokenUrl(env, tenant, 1));
      String mode = StringUtil.coalesce(context.getParameter("AuthMode"), connection.get("AuthMode"));
      // App mode gives CLIENT. Otherwise REFRESH needs a refresh token among the request inputs; a
      // connection token alone still gives CODE.
      props.set("granttype", StringUtil.equalsIgnoreCase(mode, "App") ? "CLIENT"
            : StringUtil.isEmpty(context.getParameter("OAuthRefreshToken")) ? "CODE" : "REFRESH");
      return props;
   }

   public String getProviderName() { return scopeBase; }
}
