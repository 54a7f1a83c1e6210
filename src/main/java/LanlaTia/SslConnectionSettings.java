package LanlaTia;

import java.util.Hashtable;

/**
 * SSL connection settings class.
 */
public class SslConnectionSettings extends ComponentBase implements SslEventListener, DataChannelListener {
  /**
   * Client or server mode.
   */
  private boolean clientMode;
  /**
   * Check host names in certificates.
   */
  private boolean checkHostName;

  /**
   * Allowed protocols for using.
   */
  private String allowedProtocols;
  /**
   * Allowed signature algorithms for using.
   */
  private String signatureAlgorithms;
  /**
   * Allowed elliptic curves for using.
   */
  private String ellipticCurves;
  /**
   * Allowed supported groups for using.
   */
  private String supportedGroups;
  /**
   * Allowed signature schemes for using.
   */
  private String signatureSchemes;
  /**
   * Allowed key exchange groups for using.
   */
  private String keyExchangeGroups;
  /**
   * Max length of data records.
   */
  private int maxRecordSize;
  /**
   * Key store.
   */
  private CertificateStore keyStore;

  /**
   * Expected certificate value.
   */
  private CertificateStore expectedCertificate;

  /**
   * Is SSL connection renegotiating state.
   */
  private boolean renegotiating;
  private boolean platformAesEnabled;
  private boolean allowWeakDhKeys;
  private boolean reuseSession;
  private boolean includeCertChain;
  private boolean logPackets;
  private boolean debugEnabled;
  private boolean renegotiationEnabled;
  private int preferredDhBits;
  private int securityFlags;
  private String alpnExtension;
  private String caCertFilePaths;
  private String serverCaCerts;
  private SslOptions sslOptions;
  private String caCerts;
  private String hostName;
  /**
   * SSL port filter object.
   */
  private SslPortFilter portFilter;
  /**
   * SSL events listener.
   */
  private SslConnectionListener listener;

  /**
   * Constructor.
   * Sets default values.
   * 
   * @param listenerObject used as the events listener when it is one
   * @param parent passed to the base class
   */
  public SslConnectionSettings(Object listenerObject, Object parent) {
    // Fields set here before resetDefaults (AES, DH, ALPN, CA paths and the like) are not touched
    // by resetDefaults.
    super(parent);
    listener = null;
    platformAesEnabled = true;
    allowWeakDhKeys = false;
    reuseSession = false;
    includeCertChain = false;
    logPackets = false;
    debugEnabled = false;
    renegotiationEnabled = true;
    preferredDhBits = 2048;
    securityFlags = 0;
    alpnExtension = "";
    // This is a semicolon-separated list of candidate CA bundle paths.
    caCertFilePaths = "/etc/ssl/ca-bundle.pem;/etc/pki/tls/certs/ca-bundle.crt;/etc/ssl/certs/ca-certificates.crt;/etc/pki/tls/cacert.pem";
    serverCaCerts = "";
    
    sslOptions = new SslOptions();
    caCerts = "";
    hostName = "";
    // Any other object leaves listener null, and every event and certificate callback is then
    // dropped.
    if (listenerObject instanceof SslConnectionListener) {
      listener = (SslConnectionListener)listenerObject;
    }
    resetDefaults();
  }

  /**
   * Set client or server mode.
   * 
   * @param b true for client mode, otherwise - server
   */
  public void setClientMode(boolean b) {
    clientMode = b;
  }

  /**
   * Sets host names in certificates.
   * 
   * @param b check if host names in a certificate should match
   */
  public void setCheckHostName(boolean b) {
    checkHostName = b;
  }

  /**
   * Set details of allowed protocol usage.
   * 
   * @param details allowed protocols list
   */
  public void setAllowedProtocols(String details) {
    allowedProtocols = details;
  }

  /**
   * Set details about allowed `Signature Algorithms`.
   * 
   * @param details comma delimited algorithm names
   */
  public void setSignatureAlgorithms(String details) {
    signatureAlgorithms = details;
  }

  /**
   * Set details about allowed `Supported Elliptic Curves` setting.
   * 
   * @param details comma delimited curve names
   */
  public void setEllipticCurves(String details) {
    ellipticCurves = details;
  }

  /**
   * Set details about allowed `Supported Groups` setting.
   * 
   * @param details comma delimited group names
   */
  public void setSupportedGroups(String details) {
    supportedGroups = details;
  }

  /**
   * Set details about allowed Signature Schemes setting.
   * 
   * @param details comma delimited scheme names
   */
  public void setSignatureSchemes(String details) {
    signatureSchemes = details;
  }

  /**
   * Set details about allowed Key Exchange Groups setting.
   * 
   * @param details comma delimited group names
   */
  public void setKeyExchangeGroups(String details) {
    keyExchangeGroups = details;
  }

  /**
   * Set the Maximum length of data records.
   * 
   * @param length maximum record length
   */
  public void setMaxRecordSize(int length) {
    maxRecordSize = length;
  }

  /**
   * Sets the Key Store.
   * 
   * @param keyStore key store object
   */
  public void setKeyStore(CertificateStore keyStore) {
    this.keyStore = keyStore;
  }

  /**
   * Reset all settings and restore default.
   */
  public void resetDefaults() {
    // This resets only these fields. The port filter keeps its old values until the next start
    // copies them across.
    clientMode = true;
    checkHostName = false;
    allowedProtocols = "*";
    signatureAlgorithms =
        "sha512-ecdsa,sha512-rsa,sha512-dsa,sha384-ecdsa,sha384-rsa,sha384-dsa,"
            + "sha256-ecdsa,sha256-rsa,sha256-dsa,sha224-ecdsa,sha224-rsa,sha224-dsa,"
            + "sha1-ecdsa,sha1-rsa,sha1-dsa";
    ellipticCurves = "ecdhe_secp256r1,ecdhe_secp384r1,ecdhe_secp521r1";
    supportedGroups =
        "ecdhe_x25519,ecdhe_secp256r1,ecdhe_secp384r1,ffdhe_2048,ffdhe_3072";
    signatureSchemes =
        "rsa_pss_sha256,rsa_pss_sha384,rsa_pss_sha512,rsa_pkcs1_sha256,rsa_pkcs1_sha384,rsa_pkcs1_sha512,"
            + "ecdsa_secp256r1_sha256,ecdsa_secp384r1_sha384,ecdsa_secp521r1_sha512,ed25519,ed448";
    keyExchangeGroups =
        "ecdhe_x25519,ecdhe_x448,ecdhe_secp256r1,ecdhe_secp384r1,ecdhe_secp521r1,"
            + "ffdhe_2048,ffdhe_3072,ffdhe_4096,ffdhe_6144,ffdhe_8192,"
            + "x25519_mlkem_768,secp256r1_mlkem_768,secp384r1_mlkem_1024,mlkem_512,mlkem_768,mlkem_1024";
    // 0xFFFF is 65535 bytes.
    maxRecordSize = 0xFFFF;
    renegotiating = false;
    keyStore = null;
    expectedCertificate = null;
  }

  /**
   * Starts the SSLPortFilter handshake.
   */
  public void start() {
    // Settings must be copied before start so the handshake uses the current values.
    applySettings();
    portFilter.start(this);
  }

  /**
   * Send data back to the port.
   * 
   * @param data data buffer
   * @param offset data offset
   * @param length data length
   * @param flags passed on to the port filter
   */
  public void writeAt(byte[] data, int offset, int length, int flags) {
    // Throws unless start has created the port filter.
    ensureInitialized();
    portFilter.writeRecord(data, offset, length, flags);
  }

  /**
   * Send data back to the port.
   * 
   * @param data data buffer
   * @param offset data offset
   * @param length data length
   */
  public void writeBytes(byte[] data, int offset, int length) {
    ensureInitialized();
    portFilter.write(data, offset, length);
  }

  @Override
  protected String accessProperty(PropertyAccess property) throws ComponentException {
    if (property.isName("AllowPlatformAES")) {
      if (property.isGet()) {
        // Booleans come back as the strings "true" or "false".
        return "" + platformAesEnabled;
      } else {
        platformAesEnabled = property.getBoolean();
      }
    } else if (property.isName("AllowWeakDHKeys")) {
      if (property.isGet()) {
        return "" + allowWeakDhKeys;
      } else {
        allowWeakDhKeys = property.getBoolean();
      }
    } else if (property.isName("ReuseSSLSession")) {
      if (property.isGet()) {
        return "" + reuseSession;
      } else {
        reuseSession = property.getBoolean();
      }
    } else if (property.isName("SSLIncludeCertChain")) {
      if (property.isGet()) {
        return "" + includeCertChain;
      } else {
        includeCertChain = property.getBoolean();
      }
    } else if (property.isName("LogSSLPackets")) {
      if (property.isGet()) {
        return "" + logPackets;
      } else {
        logPackets = property.getBoolean();
      }
    } else if (property.isName("DebugEnabled")) {
      if (property.isGet()) {
        return "" + debugEnabled;
      } else {
        debugEnabled = property.getBoolean();
      }
    } else if (property.isName("EnableRenegotiation")) {
      if (property.isGet()) {
        return "" + renegotiationEnabled;
      } else {
        renegotiationEnabled = property.getBoolean();
      }
    } else if (property.isName("PreferredDHGroupBits")) {
      if (property.isGet()) {
        return "" + preferredDhBits;
      } else {
        preferredDhBits = property.getInt();
      }
    } else if (property.isName("SSLSecurityFlags")) {
      if (property.isGet()) {
        return "" + securityFlags;
      } else {
        securityFlags = property.getInt();
      }
    } else if (property.isName("ALPNExtension")) {
      if (property.isGet()) {
        return alpnExtension;
      } else {
        alpnExtension = property.getString();
      }
    } else if (property.isName("RecvALPNExtension") && property.isGet()) { // GET-only
      return portFilter != null ? portFilter.getReceivedAlpn() : "";
    } else if (property.isName("CACertFilePaths")) {
      if (property.isGet()) {
        return caCertFilePaths;
      } else {
        caCertFilePaths = property.getString();
      }
    } else if (property.isName("SSLServerCACerts")) {
      if (property.isGet()) {
        return serverCaCerts;
      } else {
        serverCaCerts = property.getString();
      }
    } else if (property.isName("SSLCACerts")) {
      if (property.isGet()) {
        return caCerts;
      } else {
        caCerts = property.getString();
      }
    } else if (property.isName("HostName")) {
      if (property.isGet()) {
        return hostName;
      } else {
        hostName = property.getString();
      }
    } else if (property.isName("CheckTrustedAuthType") && property.isGet()) { // GET-only
      if (portFilter != null) {
        // The result is an empty string when there is no filter or the session has not negotiated
        // a key exchange.
        Hashtable h = portFilter.getSessionInfo();
        return h.containsKey("SSLNegotiatedKeyExchange")
            ? (String) TableUtil.get(h, "SSLNegotiatedKeyExchange")
            : "";
      }
      return "";
    } else {
      return super.accessProperty(property);
    }
    // Reached after any handled set.
    return "";
  }

  /**
   * Checks if the SSL Port Filter is initialized.
   * It is required before data can be written.
   */
  private void ensureInitialized() {
    // start is the call here that creates the filter.
    if (portFilter == null) {
      throw new ComponentException(
          "SSLPortFilter is not Initialized. Please call StartSSL first.");
    }
  }

  private void applySettings() {
    if (portFilter == null) {
      // The filter is built once and then reused. clientMode and securityFlags are fixed at first
      // creation, and later starts only re-copy the other settings.
      portFilter = new SslPortFilter(clientMode, securityFlags);
      portFilter.setListener(this);
    }
    portFilter.setCheckHostName(checkHostName);
    portFilter.setAllowedProtocols(allowedProtocols);
    portFilter.setSignatureAlgorithms(signatureAlgorithms);
    portFilter.setEllipticCurves(ellipticCurves);
    portFilter.setSupportedGroups(supportedGroups);
    portFilter.setSignatureSchemes(signatureSchemes);
    portFilter.setKeyExchangeGroups(keyExchangeGroups);
    portFilter.setMaxRecordSize(maxRecordSize);
    portFilter.setKeyStore(keyStore);
    portFilter.setAllowPlatformAes(platformAesEnabled);
    portFilter.setAllowWeakDhKeys(allowWeakDhKeys);
    portFilter.setReuseSession(reuseSession);
    portFilter.setIncludeCertChain(includeCertChain);
    portFilter.setLogPackets(logPackets);
    portFilter.setDebugEnabled(debugEnabled);
    portFilter.setRenegotiationEnabled(renegotiationEnabled);
    portFilter.setPreferredDhGroupBits(preferredDhBits);
    portFilter.setAlpnExtension(alpnExtension);
    portFilter.setCaCertFilePaths(caCertFilePaths);
    portFilter.setServerCaCerts(serverCaCerts);
    portFilter.setOptions(sslOptions);
    portFilter.setCaCerts(caCerts);
    portFilter.setHostName(hostName);
  }

  @Override
  public void onAlert(int code, String message) {
    if (listener != null) {
      listener.onAlert(code, message);
    }
  }

  /**
   * Called when data is received.
   */
  public void onReadData(byte[] data, int offset, int length) {
    if (listener != null) {
      listener.onDataIn(data, offset, length);
    }
  }

  /**
   * Called when data is ready to send.
   */
  public void onWriteData(byte[] data, int offset, int length) {
    if (listener != null) {
      listener.onDataOut(data, offset, length);
    }
  }

  /**
   * Called when an SSL handshake starts.
   */
  public void beginHandshake() {
    // Stays true from handshake start to handshake end, including the first handshake.
    renegotiating = true;
    if (listener != null) {
      listener.onHandshakeStart();
    }
  }

  /**
   * Called when an SSL handshake finishes.
   */
  public void endHandshake() {
    renegotiating = false;
    if (listener != null) {
      listener.onHandshakeEnd();
    }
  }

  @Override
  public void verifyCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accepted) {
    // With no listener, no check runs and accepted is left as the filter passed it.
    if (listener != null) {
      // An exact byte match with the expected certificate pre-accepts it. The listener is still
      // called afterwards and can change the verdict.
      if (
          expectedCertificate != null
          && !accepted[0]
      ) {
        byte[] expected = expectedCertificate.getEncoded();
        // An empty expected encoding never matches.
        if (
            expected.length > 0
            && ByteUtil.areEqual(expected, certificate)
        ) {
          accepted[0] = true;
        }
      }
      if (clientMode) {
        listener.verifyServerCertificate(certificate, subject, issuer, status, accepted);
      } else {
        listener.verifyClientCertificate(certificate, subject, issuer, status, accepted);
      }
    }
  }

  @Override
  public void onDebug(String message) {
    if (listener != null) {
      listener.onDebug(message);
    }
  }

  @Override
  public int receiveData(byte[] data, int offset, int length) throws ComponentException {
    onReadData(data, offset, length);
    // The whole length is always reported as consumed.
    return length;
  }

  @Override
  public void onWrite(byte[] data, int offset, int length, int flags, int type) throws ComponentException {
    onWriteData(data, offset, length);
  }

  @Override
  public void onBlockEnd(byte[] data) {
  }

  @Override
  public void onError(ComponentException error) {
    // Errors reach the listener through the alert path, carrying their code.
    onAlert(error.getCode(), error.getMessage());
  }

  @Override
  public void onStartHandshake() {
    beginHandshake();
  }

  @Override
  public void onRenegotiationEnd(boolean completed) {
    // endHandshake runs whether or not renegotiation completed.
    endHandshake();
  }

  @Override
  public void onShutdown() {
    shutdown();
  }
}
