package LanlaTia;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// The OData version of a URL, recorded response or $metadata.
public class VersionDetector {
   /**
    * Takes the first d.d after an OData-Version or DataServiceVersion name, quoted or not, with :
    * or =.
    */
   private static final Pattern HEADER = Pattern.compile("(?i)(?:OData-Version|DataServiceVersion)\"?\\s*[:=]\\s*\"?(\\d\\.\\d)");

   public static String detect(String source) {
      if (StringUtil.isEmpty(source)) {
         return null;
      }
      String text = source;
      // Text without :// and file: URIs are tried as a file. When reading fails, the text itself
      // is scanned.
      if (!source.contains("://") || source.startsWith("file:")) {
         try {
            text = Files.readString(source.startsWith("file:") ? Path.of(java.net.URI.create(source)) : Path.of(source));
         } catch (Exception e) {
            text = source;
         }
      }
      Matcher header = HEADER.matcher(text);
      if (header.find()) {
         return header.group(1);
      }
      String lower = text.toLowerCase();
      if (lower.matches("(?s).*<edmx:edmx[^>]*version=\"4\\.0\".*") || lower.contains("@odata.context") || lower.contains("/odata/v4/")
            || lower.contains("graph.microsoft.com")) {
         return "4.0";
      }
      // Checked in order: odata.metadata gives 3.0, then __metadata or the SAP path gives 2.0.
      // Nothing else gives null.
      return lower.contains("odata.metadata") ? "3.0" : lower.contains("\"__metadata\"") || lower.contains("/sap/opu/odata/") ? "2.0" : null;
   }
}
