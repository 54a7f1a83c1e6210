package LanlaTia;

interface SslEventListener {
    void onAlert(int code, String message);

    /**
     * accepted[0] arrives preset to the default verdict; the value left there decides whether the
     * handshake goes on.
     */
    void verifyCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accepted);

    void onDebug(String message);

    void onStartHandshake();

    void onRenegotiationEnd(boolean completed);

    void onShutdown();
}
