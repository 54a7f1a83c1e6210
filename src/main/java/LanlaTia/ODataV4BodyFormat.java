package LanlaTia;

// Entity bodies of OData 4.0.
public class ODataV4BodyFormat extends BodyFormat {
   public ODataV4BodyFormat() {
      super("@odata.type", "#", "http://docs.oasis-open.org/odata/ns/data", "http://docs.oasis-open.org/odata/ns/metadata",
         "http://docs.oasis-open.org/odata/ns/scheme");
   }
}
