package LanlaTia;

/** "*" or a comma list of JSSE suite names. */
class SslOptions {
    /**
     * Surrounding blanks are ignored when testing for "*".
     */
    public String cipherSuites = "*";
}
