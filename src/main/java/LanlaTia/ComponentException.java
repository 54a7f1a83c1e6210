package LanlaTia;

public class ComponentException extends OperationException {
    public ComponentException(int code, String message) {
        super(code, message);
    }

    public ComponentException(String message) {
        super(0, message);
    }

    public ComponentException(Exception cause) {
        // A null cause message becomes the text "null"; the code is 0.
        super(0, String.valueOf(cause.getMessage()));
        initCause(cause);
    }
}
