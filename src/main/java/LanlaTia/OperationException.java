package LanlaTia;

public class OperationException extends RuntimeException {
    private final int code;

    public OperationException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() { return this.code; }
}
