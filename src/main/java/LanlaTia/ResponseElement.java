package LanlaTia;

// An element of a service response (such as a table of the service) with its attributes.
public class ResponseElement extends ParameterMap {
   public int getAttributeCount(String name) {
      return count(name);
   }
}
