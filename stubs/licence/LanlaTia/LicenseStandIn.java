// Stand-in for the licence server (it cannot be reached from here): it always refuses, and no key is made or accepted.
package LanlaTia;

public final class LicenseStandIn {
   private LicenseStandIn() {
   }

   public static void install() throws FunctionException {
      throw ErrorFactory.create(ErrorCategory.CORE, "The licence server refused the request: this build has no licence server, so no licence can be activated or installed.");
   }
}
