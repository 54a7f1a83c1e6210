package LanlaTia;

// A request or operation that does its work against the RequestContext it is configured with.
public interface RequestConfigurable {
   void configure(RequestContext ctx) throws FunctionException;
}
