package LanlaTia;

// What names the function a FunctionExpression calls.
public interface FunctionReference {
    String getDisplayName();
}
