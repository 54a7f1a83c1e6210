package LanlaTia;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AlgorithmConstraints;
import java.security.AlgorithmParameters;
import java.security.CryptoPrimitive;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.interfaces.DHKey;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** A TLS session over SSLEngine without a socket: records in through writeRecord, out through onWrite. */
class SslPortFilter {
    /**
     * In writeRecord it means no more input will come; in onWrite, that this side sent its last
     * record.
     */
    public static final int FLAG_END_OF_STREAM = 1;
    /** Security flag: accept a certificate that fails validation. */
    public static final int ACCEPT_UNTRUSTED = 0x10;
    /**
     * Names of this shape are key exchange groups, checked against the configured groups.
     */
    private static final String GROUP = "secp\\d+[rk]1|x25519|x448|ffdhe\\d+";
    /**
     * Names of this shape are signature schemes, e.g. "rsa_pss_rsae_sha256"; names of neither
     * shape are never restricted.
     */
    private static final String SCHEME = "[a-z0-9]+(_[a-z0-9]+)+|ed25519|ed448";
    private static final Pattern LEGACY_SIGNATURE = Pattern.compile("sha(\\d+)-(rsa|ecdsa|dsa)");
    private static final Map<String, String> ECDSA = Map.of("sha256", "ecdsa_secp256r1_sha256",
            "sha384", "ecdsa_secp384r1_sha384", "sha512", "ecdsa_secp521r1_sha512");

    private final boolean clientMode;
    private final int securityFlags;
    private boolean checkHostName, allowPlatformAes, allowWeakDhKeys, reuseSession, includeCertChain, logPackets,
            debugEnabled, renegotiationEnabled;
    private String allowedProtocols, signatureAlgorithms, ellipticCurves, supportedGroups, signatureSchemes,
            keyExchangeGroups, alpnExtension, caCertFilePaths, serverCaCerts, caCerts, hostName;
    private int maxRecordSize, preferredDhGroupBits;
    private CertificateStore keyStore;
    private SslOptions options;

    private SslEventListener events;
    private DataChannelListener channel;
    private SSLContext context;
    private SSLEngine engine;
    private ByteBuffer inbound;
    /**
     * True from start until the engine reports FINISHED, and again during renegotiation;
     * application writes are refused meanwhile.
     */
    private boolean handshaking;
    private final Hashtable<String, String> sessionInfo = new Hashtable<>();

    public SslPortFilter(boolean clientMode, int securityFlags) {
        this.clientMode = clientMode;
        this.securityFlags = securityFlags;
    }

    /**
     * One object serves both roles: events for TLS events, channel for bytes.
     */
    public <L extends SslEventListener & DataChannelListener> void setListener(L listener) {
        events = listener;
        channel = listener;
    }

    public <L extends SslEventListener & DataChannelListener> void start(L listener) {
        setListener(listener);
        try {
            // A new engine per start; the context itself is kept only with reuseSession.
            engine = createEngine();
            // Leftover bytes from a previous session are dropped.
            inbound = ByteBuffer.allocate(0);
            sessionInfo.clear();
            handshaking = true;
            // The listener hears of the handshake before the first flight is sent.
            events.onStartHandshake();
            engine.beginHandshake();
            // In client mode this sends the ClientHello through onWrite before start returns.
            pump();
        } catch (GeneralSecurityException | IOException e) {
            throw fail(e);
        }
    }

    public void write(byte[] data, int offset, int length) {
        if (engine == null || handshaking) {
            throw new ComponentException(302, "The TLS handshake has not completed.");
        }
        try {
            ByteBuffer source = ByteBuffer.wrap(data, offset, length);
            while (source.hasRemaining()) {
                // A wrap that consumes and produces nothing means the session closed.
                if (!wrap(source)) {
                    throw new SSLException("The TLS session is closed.");
                }
            }
        } catch (SSLException e) {
            throw fail(e);
        }
    }

    public void writeRecord(byte[] data, int offset, int length, int flags) {
        if (engine == null) {
            throw new ComponentException(302, "The TLS session has not started.");
        }
        // Unconsumed bytes of a partial record stay in front of the new ones.
        ByteBuffer joined = ByteBuffer.allocate(inbound.remaining() + length);
        joined.put(inbound).put(data, offset, length).flip();
        inbound = joined;
        debug(logPackets, "Received " + length + " bytes of TLS records");
        try {
            pump();
            // The end flag closes inbound only after the bytes that came with it are processed.
            if ((flags & FLAG_END_OF_STREAM) != 0 && !engine.isInboundDone()) {
                engine.closeInbound();
            }
        } catch (SSLException e) {
            throw fail(e);
        }
        // onBlockEnd receives a copy of the bytes still waiting for the rest of their record.
        channel.onBlockEnd(Arrays.copyOfRange(inbound.array(), inbound.position(), inbound.limit()));
    }

    public String getReceivedAlpn() {
        // Empty when no protocol was chosen or the session never started.
        return engine == null ? "" : Objects.toString(engine.getApplicationProtocol(), "");
    }

    /**
     * The live table, filled during certificate checks and cleared by each start.
     */
    public Hashtable getSessionInfo() { return sessionInfo; }

    private void pump() throws SSLException {
        // Runs until no step makes progress: delegated tasks, pending output, then input.
        while (true) {
            HandshakeStatus status = engine.getHandshakeStatus();
            if (status == HandshakeStatus.NEED_TASK) {
                Runnable task;
                // Delegated tasks run on the calling thread, so pump blocks until they finish.
                while ((task = engine.getDelegatedTask()) != null) {
                    task.run();
                }
            } else if (status == HandshakeStatus.NEED_WRAP) {
                if (!wrap(ByteBuffer.allocate(0))) {
                    return;
                }
            } else if (!inbound.hasRemaining() || !unwrap()) {
                return;
            }
        }
    }

    private boolean wrap(ByteBuffer source) throws SSLException {
        // Sized for one full record, the most a single wrap can produce.
        ByteBuffer out = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
        SSLEngineResult result = engine.wrap(source, out);
        if (out.position() > 0) {
            debug(logPackets, "Sent " + out.position() + " bytes of TLS records");
            // The last argument is the record's first byte, its TLS content type, e.g. 21 for an
            // alert.
            channel.onWrite(out.array(), 0, out.position(), engine.isOutboundDone() ? FLAG_END_OF_STREAM : 0, out.get(0) & 0xFF);
        }
        afterStep(result);
        // Progress is any byte in or out; false lets callers stop looping.
        return result.bytesProduced() > 0 || result.bytesConsumed() > 0;
    }

    private boolean unwrap() throws SSLException {
        ByteBuffer out = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
        SSLEngineResult result = engine.unwrap(inbound, out);
        if (out.position() > 0) {
            channel.receiveData(out.array(), 0, out.position());
        }
        afterStep(result);
        if (result.getStatus() == SSLEngineResult.Status.CLOSED) {
            // On the peer's close_notify, the reply close_notify is sent before onShutdown.
            engine.closeOutbound();
            while (wrap(ByteBuffer.allocate(0))) {
                debug(debugEnabled, "Sent close_notify");
            }
            events.onShutdown();
            return false;
        }
        // Any status but OK, such as BUFFER_UNDERFLOW while a record is incomplete, returns false
        // and ends the pump.
        return result.getStatus() == SSLEngineResult.Status.OK;
    }

    private void afterStep(SSLEngineResult result) throws SSLException {
        HandshakeStatus status = result.getHandshakeStatus();
        // Only the FINISHED that ends the current handshake raises onRenegotiationEnd.
        if (status == HandshakeStatus.FINISHED && handshaking) {
            handshaking = false;
            debug(debugEnabled, "Handshake finished: " + engine.getSession().getProtocol() + " " + engine.getSession().getCipherSuite());
            events.onRenegotiationEnd(true);
        } else if (!handshaking && result.getStatus() == SSLEngineResult.Status.OK
                && status != HandshakeStatus.NOT_HANDSHAKING && status != HandshakeStatus.FINISHED
                && !"TLSv1.3".equals(engine.getSession().getProtocol())) {
            // The exception reaches fail in the caller and ends the session.
            if (!renegotiationEnabled) {
                throw new SSLException("Renegotiation is not enabled.");
            }
            handshaking = true;
            events.onStartHandshake();
        }
    }

    /**
     * The string settings read here and in trustManager must be non-null before start, since
     * methods are called on them.
     */
    private SSLEngine createEngine() throws GeneralSecurityException, IOException {
        // Reusing the context keeps its session cache, so later engines can resume sessions.
        if (context == null || !reuseSession) {
            KeyManager[] keyManagers = null;
            if (keyStore != null) {
                KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                factory.init(keyStore.toKeyStore(includeCertChain), keyStore.getPassword());
                keyManagers = factory.getKeyManagers();
            }
            context = SSLContext.getInstance("TLS");
            // The Verifier wraps the trust manager so every peer chain also reaches the listener.
            context.init(keyManagers, new TrustManager[] {new Verifier(trustManager())}, null);
        }
        // Port -1 marks the port as unknown; the host is what checkHostName compares the
        // certificate against.
        SSLEngine created = hostName.isEmpty() ? context.createSSLEngine() : context.createSSLEngine(hostName, -1);
        created.setUseClientMode(clientMode);
        SSLParameters params = created.getSSLParameters();
        // "*" keeps the engine's default protocols.
        if (!"*".equals(allowedProtocols.trim())) {
            params.setProtocols(StringUtils.splitList(allowedProtocols, true));
        }
        String[] suites = "*".equals(options.cipherSuites.trim()) ? params.getCipherSuites() : StringUtils.splitList(options.cipherSuites, true);
        // Suites containing "_AES_" are dropped unless allowPlatformAes is set, from an explicit
        // list too.
        params.setCipherSuites(Arrays.stream(suites).filter(s -> allowPlatformAes || !s.contains("_AES_")).toArray(String[]::new));
        params.setAlgorithmConstraints(new Constraints());
        params.setMaximumPacketSize(maxRecordSize);
        if (!alpnExtension.isEmpty()) {
            params.setApplicationProtocols(StringUtils.splitList(alpnExtension, true));
        }
        if (clientMode && checkHostName) {
            params.setEndpointIdentificationAlgorithm("HTTPS");
        }
        // In server mode a client certificate is asked for but not required.
        params.setWantClientAuth(!clientMode);
        created.setSSLParameters(params);
        return created;
    }

    /** Trusts the CA certificates set, or the JDK's own when none is. */
    private X509TrustManager trustManager() throws GeneralSecurityException, IOException {
        KeyStore anchors = KeyStore.getInstance(KeyStore.getDefaultType());
        anchors.load(null, null);
        List<byte[]> sources = new ArrayList<>(List.of(caCerts.getBytes(StandardCharsets.US_ASCII),
                serverCaCerts.getBytes(StandardCharsets.US_ASCII)));
        // Paths are separated by ";"; blank or unreadable ones are skipped without error.
        for (String path : caCertFilePaths.split(";")) {
            Path file = Path.of(path.trim());
            if (!path.isBlank() && Files.isReadable(file)) {
                sources.add(Files.readAllBytes(file));
            }
        }
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (byte[] source : sources) {
            for (Certificate cert : factory.generateCertificates(new ByteArrayInputStream(source))) {
                // Aliases "ca0", "ca1", ... stay unique because each entry raises the size by one.
                anchors.setCertificateEntry("ca" + anchors.size(), cert);
            }
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // null makes the factory use the JDK's default trust anchors.
        trust.init(anchors.size() > 0 ? anchors : null);
        return (X509TrustManager) trust.getTrustManagers()[0];
    }

    private ComponentException fail(Exception e) {
        // Code 301 is for failures within the session; 302 is for calls made in the wrong state.
        ComponentException error = new ComponentException(301, "TLS failure: " + CertificateException.describe(e));
        error.initCause(e);
        // The channel hears the error before the caller throws it.
        channel.onError(error);
        return error;
    }

    private void debug(boolean enabled, String message) {
        if (enabled) {
            events.onDebug(message);
        }
    }

    private static String groupName(String name) {
        // "ECDHE_secp256r1" gives "secp256r1" and "ffdhe_2048" gives "ffdhe2048", the forms GROUP
        // matches.
        String n = name.toLowerCase().replaceFirst("^ecdhe_", "");
        return n.startsWith("ffdhe_") ? "ffdhe" + n.substring(6) : n;
    }

    private static List<String> schemeNames(String name) {
        String n = name.toLowerCase();
        Matcher m = LEGACY_SIGNATURE.matcher(n);
        // Legacy names map to scheme names: "sha256-rsa" to "rsa_pkcs1_sha256", "sha224-rsa" to
        // "rsa_sha224", "sha384-ecdsa" to "ecdsa_secp384r1_sha384", "sha1-dsa" to "dsa_sha1".
        if (m.matches()) {
            String hash = "sha" + m.group(1);
            if (m.group(2).equals("rsa")) {
                return List.of(hash.equals("sha224") ? "rsa_sha224" : "rsa_pkcs1_" + hash);
            }
            // ECDSA hashes outside the map fall back to "ecdsa_" plus the hash, e.g. "ecdsa_sha1".
            return List.of(m.group(2).equals("dsa") ? "dsa_" + hash : ECDSA.getOrDefault(hash, "ecdsa_" + hash));
        }
        // A bare "rsa_pss_" name allows both key kinds: "rsa_pss_sha256" gives
        // "rsa_pss_rsae_sha256" and "rsa_pss_pss_sha256".
        return n.startsWith("rsa_pss_") ? List.of(n.replace("rsa_pss_", "rsa_pss_rsae_"), n.replace("rsa_pss_", "rsa_pss_pss_")) : List.of(n);
    }

    /** Limits groups and signature schemes to those set, and DH keys to the preferred size. */
    private final class Constraints implements AlgorithmConstraints {
        private final Set<String> groups = new HashSet<>();
        private final Set<String> schemes = new HashSet<>();

        Constraints() {
            // The three group settings form one list, and the two scheme settings another.
            for (String group : StringUtils.splitList(ellipticCurves + "," + supportedGroups + "," + keyExchangeGroups, true)) {
                groups.add(groupName(group));
            }
            for (String scheme : StringUtils.splitList(signatureAlgorithms + "," + signatureSchemes, true)) {
                schemes.addAll(schemeNames(scheme));
            }
        }

        @Override
        public boolean permits(Set<CryptoPrimitive> primitives, String algorithm, AlgorithmParameters parameters) {
            if (algorithm.matches(GROUP)) {
                // An empty list permits every group.
                return groups.isEmpty() || groups.contains(algorithm);
            }
            // Scheme-shaped names are checked the same way; any other algorithm passes.
            return !algorithm.matches(SCHEME) || schemes.isEmpty() || schemes.contains(algorithm);
        }

        @Override
        public boolean permits(Set<CryptoPrimitive> primitives, Key key) {
            // A DH prime needs at least preferredDhGroupBits bits unless weak keys are allowed,
            // e.g. 1024 bits fails against 2048.
            return !(key instanceof DHKey) || allowWeakDhKeys || ((DHKey) key).getParams().getP().bitLength() >= preferredDhGroupBits;
        }

        @Override
        public boolean permits(Set<CryptoPrimitive> primitives, String algorithm, Key key, AlgorithmParameters parameters) {
            return permits(primitives, algorithm, parameters) && permits(primitives, key);
        }
    }

    /** Checks the peer's chain, then lets the listener accept or refuse it. */
    private final class Verifier implements X509TrustManager {
        private final X509TrustManager base;

        Verifier(X509TrustManager base) {
            this.base = base;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
            verify(chain, authType, false);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
            verify(chain, authType, true);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() { return base.getAcceptedIssuers(); }

        private void verify(X509Certificate[] chain, String authType, boolean server) throws java.security.cert.CertificateException {
            String status = "OK";
            // A failed check is not thrown yet; its description becomes the status shown to the
            // listener.
            try {
                if (server) {
                    base.checkServerTrusted(chain, authType);
                } else {
                    base.checkClientTrusted(chain, authType);
                }
            } catch (java.security.cert.CertificateException e) {
                status = CertificateException.describe(e);
            }
            // authType from the engine is recorded as the negotiated key exchange.
            sessionInfo.put("SSLNegotiatedKeyExchange", authType);
            // Preset to accepted when the chain validated or ACCEPT_UNTRUSTED is set; the listener
            // may change it either way.
            boolean[] accepted = {"OK".equals(status) || (securityFlags & ACCEPT_UNTRUSTED) != 0};
            // Only the leaf certificate, chain[0], reaches the listener.
            events.verifyCertificate(chain[0].getEncoded(), chain[0].getSubjectX500Principal().getName(),
                    chain[0].getIssuerX500Principal().getName(), status, accepted);
            if (!accepted[0]) {
                // Throwing here aborts the handshake.
                throw new java.security.cert.CertificateException("Certificate not accepted: " + status);
            }
        }
    }

    /**
     * Engine settings are read by createEngine and take effect at the next start; logPackets,
     * debugEnabled and renegotiationEnabled are read as records flow.
     */
    public void setCheckHostName(boolean value) { checkHostName = value; }

    public void setAllowedProtocols(String value) { allowedProtocols = value; }

    public void setSignatureAlgorithms(String value) { signatureAlgorithms = value; }

    public void setEllipticCurves(String value) { ellipticCurves = value; }

    public void setSupportedGroups(String value) { supportedGroups = value; }

    public void setSignatureSchemes(String value) { signatureSchemes = value; }

    public void setKeyExchangeGroups(String value) { keyExchangeGroups = value; }

    public void setMaxRecordSize(int value) { maxRecordSize = value; }

    public void setKeyStore(CertificateStore value) { keyStore = value; }

    public void setAllowPlatformAes(boolean value) { allowPlatformAes = value; }

    public void setAllowWeakDhKeys(boolean value) { allowWeakDhKeys = value; }

    public void setReuseSession(boolean value) { reuseSession = value; }

    public void setIncludeCertChain(boolean value) { includeCertChain = value; }

    public void setLogPackets(boolean value) { logPackets = value; }

    public void setDebugEnabled(boolean value) { debugEnabled = value; }

    public void setRenegotiationEnabled(boolean value) { renegotiationEnabled = value; }

    public void setPreferredDhGroupBits(int value) { preferredDhGroupBits = value; }

    public void setAlpnExtension(String value) { alpnExtension = value; }

    public void setCaCertFilePaths(String value) { caCertFilePaths = value; }

    public void setServerCaCerts(String value) { serverCaCerts = value; }

    public void setOptions(SslOptions value) { options = value; }

    public void setCaCerts(String value) { caCerts = value; }

    public void setHostName(String value) { hostName = value; }
}
