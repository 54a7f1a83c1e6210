package LanlaTia;

// Work done against a RequestContext.
public interface RequestConfigurable {
   /**
    * RequestContext.execute rethrows a ProviderException as is and wraps other failures in one.
    */
   void configure(RequestContext ctx) throws FunctionException;
}
