package LanlaTia;

// Request parameters an OData request has unless the connection or the inputs set them.
public class ODataDefaults {
   public static final String[] NAMES = {"timeout"};
   public static final String[] VALUES = {"60"};
}
