package LanlaTia;

// Names the function a FunctionExpression calls.
public interface FunctionReference {
    /**
     * The name to show for the called function.
     */
    String getDisplayName();
}
