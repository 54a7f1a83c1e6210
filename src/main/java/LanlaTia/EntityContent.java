package LanlaTia;

// Something described by script or $metadata attributes, such as a table.
public interface EntityContent {
   String getAttribute(String name);
}
