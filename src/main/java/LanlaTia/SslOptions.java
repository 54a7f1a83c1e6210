package LanlaTia;

/** Cipher suites a TLS session may use: "*" for the engine's defaults, else a comma list of JSSE names. */
class SslOptions {
    public String cipherSuites = "*";
}
