package LanlaTia;

// Entity body names and date formats of an OData version.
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

   public String getDateFormat() { return dateFormat; }

   public void setFormats(String dateFormat, String dateTimeFormat, String timeFormat, String dateTimeOffsetFormat, String timeZone) {
      this.dateFormat = dateFormat;
      this.dateTimeFormat = dateTimeFormat;
      this.timeFormat = timeFormat;
      this.dateTimeOffsetFormat = dateTimeOffsetFormat;
      this.timeZone = timeZone;
   }

   // A format the builder made itself.
   public void setGenerated(boolean generated) { this.generated = generated; }
}
