package LanlaTia;

// Something with script or $metadata attributes.
public interface EntityContent {
   /**
    * EntityTable lowercases the name before the lookup.
    */
   String getAttribute(String name);
}
