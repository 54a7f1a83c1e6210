package LanlaTia;

// What a service does itself by OData version: filters any, $apply and rewrites 4.0.
public class TransformationRules {
   /**
    * A null version means none was detected, so nothing is filtered by the service.
    */
   public static boolean isFilterable(String source) { return VersionDetector.detect(source) != null; }
   public static boolean isTransformable(String source) { return "4.0".equals(VersionDetector.detect(source)); }
   public static boolean isRewritable(String source) { return isTransformable(source); }
}
