package LanlaTia;

// GetAdminConsentURL.
public class GetAdminAuthUrlProcedure extends GetAuthUrlProcedure {
   /**
    * Any non-null flow makes the base build the admin consent URL.
    */
   @Override
   protected String flow() { return "AdminAuthURL"; }
}
