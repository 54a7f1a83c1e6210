package LanlaTia;

// Entity bodies of OData 2.0 and 3.0.
public class ODataV3BodyFormat extends BodyFormat {
   public ODataV3BodyFormat() {
      super("odata.type", "", "http://schemas.microsoft.com/ado/2007/08/dataservices",
         "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata", "http://schemas.microsoft.com/ado/2007/08/dataservices/scheme");
   }
}
