package LanlaTia;

// Points a metadata reader at the connection's Graph service.
public class SchemaSetup {
   public static void apply(ConnectionSettings settings, MetadataReader reader) throws FunctionException {
      // Only the URL is set here; this must run before the reader executes.
      reader.serviceUrl = MetadataReader.serviceUrlOf(settings);
   }
}
