package LanlaTia;

// The OAuth app of a sign-in: the client id from the inputs or the connection; this build embeds no OAuth app of its own.
public final class CredentialProvider {
   private CredentialProvider() {
   }

   public static String clientId(PropertyBag props) throws FunctionException {
      String id = props.get("clientid");
      if (StringUtil.isEmpty(id)) {
         throw ErrorFactory.create(ErrorCategory.CORE, "OAuthClientId is required: set the OAuthClientId of your own Azure AD app.");
      }
      return id;
   }
}
