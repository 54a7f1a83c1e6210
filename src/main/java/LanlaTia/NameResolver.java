package LanlaTia;

// Maps an SQL name to a result name.
public interface NameResolver {
    /**
     * Implementations may throw while resolving.
     */
    String resolve(String name) throws Exception;
}
