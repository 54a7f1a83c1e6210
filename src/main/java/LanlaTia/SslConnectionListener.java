package LanlaTia;

/** What the owner of an SslConnectionSettings hears: data in (plain) and out (TLS records for the wire). */
public interface SslConnectionListener {
    void onAlert(int code, String message);

    void onDataIn(byte[] data, int offset, int length);

    void onDataOut(byte[] data, int offset, int length);

    void onDebug(String message);

    void onHandshakeStart();

    void onHandshakeEnd();

    void verifyServerCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accepted);

    void verifyClientCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accepted);
}
