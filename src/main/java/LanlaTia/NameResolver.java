package LanlaTia;

// Turns a name of the SQL text into the name of the result.
public interface NameResolver {
    String resolve(String name) throws Exception;
}
