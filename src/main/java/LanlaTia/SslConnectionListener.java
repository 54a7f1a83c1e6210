package LanlaTia;

public interface SslConnectionListener {
    void onAlert(int code, String message);

    void onDataIn(byte[] data, int offset, int length);

    void onDataOut(byte[] data, int offset, int length);

    void onDebug(String message);

    void onHandshakeStart();

    void onHandshakeEnd();

    /**
     * accepted is passed as an array so the listener can change the verdict in place.
     */
    void verifyServerCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accepted);

    void verifyClientCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accepted);
}
