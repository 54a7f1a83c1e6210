package LanlaTia;

class CryptoException extends OperationException {
    public CryptoException(int code, String message) {
        super(code, message);
    }

    /**
     * The code is 0 when none is given.
     */
    public CryptoException(String message) {
        super(0, message);
    }
}
