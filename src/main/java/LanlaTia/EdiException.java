package LanlaTia;

/**
 * Adds no state; the code and message go to StreamException.
 */
class EdiException extends StreamException {
    public EdiException(int code, String message) {
        super(code, message);
    }
}
