package LanlaTia;

// Default OData request parameters.
public class ODataDefaults {
   /**
    * NAMES and VALUES pair by index, so timeout defaults to 60.
    */
   public static final String[] NAMES = {"timeout"};
   public static final String[] VALUES = {"60"};
}
