package LanlaTia;

// How an entity body of one OData version names its type and namespaces, and the formats its date values take.
public abstract class BodyFormat {
   final String typeKey;
   final String typePrefix;
   final String dataNamespace;
   final String metadataNamespace;
   final String scheme;
   String dateFormat;
   String dateTimeFormat;
   String timeFormat;
   String dateTimeOffsetFormat;
   String timeZone;
   private boolean generated;

   protected BodyFormat(String typeKey, String typePrefix, String dataNamespace, String metadataNamespace, String scheme) {
      this.typeKey = typeKey;
      this.typePrefix = typePrefix;
      this.dataNamespace = dataNamespace;
      this.metadataNamespace = metadataNamespace;
      this.scheme = scheme;
   }

   public String getDateFormat() {
      return dateFormat;
   }

   public void setFormats(String dateFormat, String dateTimeFormat, String timeFormat, String dateTimeOffsetFormat, String timeZone) {
      this.dateFormat = dateFormat;
      this.dateTimeFormat = dateTimeFormat;
      this.timeFormat = timeFormat;
      this.dateTimeOffsetFormat = dateTimeOffsetFormat;
      this.timeZone = timeZone;
   }

   // Marks a format the builder made itself rather than one given with the request.
   public void setGenerated(boolean generated) {
      this.generated = generated;
   }
}
