package LanlaTia;

// The values of the row an expression is evaluated against, by position.
public interface ValueContext {
    /**
     * Values are looked up by column position, not by name.
     */
    Object getValue(int position) throws Exception;
}
