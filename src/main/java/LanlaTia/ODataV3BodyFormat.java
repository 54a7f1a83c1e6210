package LanlaTia;

// Entity bodies of OData 2.0 and 3.0.
public class ODataV3BodyFormat extends BodyFormat {
   private static final String NS = "http://schemas.microsoft.com/ado/2007/08/dataservices";

   public ODataV3BodyFormat() {
      super("odata.type", "", NS, NS + "/metadata", NS + "/scheme");
   }
}
