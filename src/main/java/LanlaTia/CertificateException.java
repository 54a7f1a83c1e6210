package LanlaTia;

class CertificateException extends CryptoException {
    public CertificateException(int code, String message) {
        super(code, message);
    }

    /**
     * Falls back to the class name when the exception has no message.
     */
    public static String describe(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }
}
