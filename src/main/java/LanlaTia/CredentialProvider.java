package LanlaTia;

// The OAuth client id of a sign-in; no OAuth app is embedded.
public final class CredentialProvider {
   private CredentialProvider() {
   }

   public static String clientId(PropertyBag props) throws FunctionException {
      String id = props.get("clientid");
      // Read under the lower-case key clientid; a null or empty id stops the sign-in here with an
      // error.
      if (StringUtil.isEmpty(id)) {
         throw ErrorFactory.create(ErrorCategory.CORE, "OAuthClientId is required: set the OAuthClientId of your own Azure AD app.");
      }
      return id;
   }
}
