package LanlaTia;

// An element of a service response.
public class ResponseElement extends ParameterMap {
   /**
    * Gives the number of values stored under name.
    */
   public int getAttributeCount(String name) { return count(name); }
}
