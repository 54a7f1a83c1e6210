package LanlaTia;

// GetAdminConsentURL: the admin consent URL of the connection's OAuth app (admin scope of SharePointConnection).
public class GetAdminAuthUrlProcedure extends GetAuthUrlProcedure {
   @Override
   protected String flow() {
      return "AdminAuthURL";
   }
}
