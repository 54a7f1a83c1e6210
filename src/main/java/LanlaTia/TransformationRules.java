package LanlaTia;

// Which query work a service (named by its URL or a recorded response) can do itself, by the OData version it speaks:
// filters with any version; $apply transformations and rewrites of the query (e.g. to $expand) with 4.0.
public class TransformationRules {
   public static boolean isFilterable(String source) {
      return VersionDetector.detect(source) != null;
   }

   public static boolean isTransformable(String source) {
      return "4.0".equals(VersionDetector.detect(source));
   }

   public static boolean isRewritable(String source) {
      return isTransformable(source);
   }
}
