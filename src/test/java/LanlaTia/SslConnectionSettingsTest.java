package LanlaTia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.function.BooleanSupplier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import org.junit.jupiter.api.Test;

class SslConnectionSettingsTest {
    /**
     * Listener that writes every outbound TLS byte onto the plain socket and records what the
     * component reports, so each test can drive the handshake by hand.
     */
    static class Peer implements SslConnectionListener {
        final OutputStream wire;
        final boolean accept;
        final StringBuilder received = new StringBuilder();
        String status;
        String alert;
        boolean handshakeEnded;

        Peer(OutputStream wire, boolean accept) {
            this.wire = wire;
            this.accept = accept;
        }

        public void onAlert(int code, String message) { alert = code + " " + message; }
        public void onDataIn(byte[] data, int offset, int length) { received.append(new String(data, offset, length)); }
        public void onDebug(String message) { }
        public void onHandshakeStart() { }
        public void onHandshakeEnd() { handshakeEnded = true; }
        /**
         * These tests only run the component as a TLS client, so a client-certificate callback
         * means the wrong mode was taken.
         */
        public void verifyClientCertificate(byte[] c, String s, String i, String st, boolean[] accepted) { fail("client mode"); }

        public void onDataOut(byte[] data, int offset, int length) {
            try {
                wire.write(data, offset, length);
            } catch (IOException e) {
                // The listener signature allows no checked exception, so socket write failures
                // surface as ComponentException.
                throw new ComponentException(e);
            }
        }

        public void verifyServerCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accepted) {
            this.status = subject + " " + status;
            // accepted[0] decides whether the handshake goes on: true lets it finish, false makes
            // the component fail it with code 301.
            accepted[0] = accept;
        }
    }

    interface Work {
        void run(SSLSocket socket) throws IOException;
    }

    @Test
    void unknownPropertiesAndWritesBeforeStartAreErrors() {
        SslConnectionSettings settings = new SslConnectionSettings(null, null);
        // An unknown property name is rejected with code 201, and writing before start() is
        // rejected as well.
        assertEquals(201, assertThrows(ComponentException.class, () -> settings.accessProperty(new PropertyAccess("Nope", null))).getCode());
        assertThrows(ComponentException.class, () -> settings.writeBytes(new byte[1], 0, 1));
    }

    @Test
    void startHandshakesWithALocalPeerAndCarriesData() throws Exception {
        try (Socket socket = peer(s -> {
            s.getOutputStream().write(("echo:" + new BufferedReader(new InputStreamReader(s.getInputStream())).readLine() + "\n").getBytes());
            // Blocks until the client sends more or closes, so the server keeps the connection
            // open until the echo has been read.
            s.getInputStream().read();
        })) {
            Peer peer = new Peer(socket.getOutputStream(), true);
            SslConnectionSettings settings = new SslConnectionSettings(peer, null);
            settings.accessProperty(new PropertyAccess("ALPNExtension", "h2"));
            // Every group and scheme setter gets an empty list, and the handshake below is still
            // expected to complete.
            settings.setSupportedGroups("");
            settings.setEllipticCurves("");
            settings.setKeyExchangeGroups("");
            settings.setSignatureSchemes("");
            settings.setSignatureAlgorithms("");
            settings.start();
            pump(socket.getInputStream(), settings, () -> peer.handshakeEnded);
            // The certificate is self-signed, so its status is never OK, yet the peer accepts it
            // and the handshake completes.
            assertTrue(peer.status.startsWith("CN=localhost ") && !peer.status.endsWith(" OK"), peer.status);
            assertEquals("h2", settings.accessProperty(new PropertyAccess("RecvALPNExtension", null)));
            settings.writeBytes("ping\n".getBytes(), 0, 5);
            pump(socket.getInputStream(), settings, () -> peer.received.toString().contains("\n"));
            assertEquals("echo:ping\n", peer.received.toString());
        }
    }

    @Test
    void aRefusedCertificateFailsTheHandshake() throws Exception {
        try (Socket socket = peer(SSLSocket::startHandshake)) {
            Peer peer = new Peer(socket.getOutputStream(), false);
            SslConnectionSettings settings = new SslConnectionSettings(peer, null);
            settings.start();
            // The refusal ends the handshake with code 301, and the same code reaches onAlert
            // before the exception.
            assertEquals(301, assertThrows(ComponentException.class, () -> pump(socket.getInputStream(), settings, () -> peer.handshakeEnded)).getCode());
            assertTrue(peer.alert.startsWith("301 "));
            assertFalse(peer.handshakeEnded);
        }
    }

    // A socket to a local TLS server (certificate CN=localhost, ALPN h2) that does the work on its one connection.
    private static Socket peer(Work work) throws Exception {
        TestCertificates cert = new TestCertificates("localhost");
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("server", cert.keys.getPrivate(), "pw".toCharArray(), new Certificate[] {cert.certificate});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "pw".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        // Port 0 picks a free port, the backlog is 1, and only the loopback address is bound.
        SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        SSLParameters params = server.getSSLParameters();
        params.setApplicationProtocols(new String[] {"h2"});
        server.setSSLParameters(params);
        new Thread(() -> {
            // Closing the server with the accepted socket means exactly one connection is served;
            // IO errors from the client closing first are ignored.
            try (server; SSLSocket client = (SSLSocket) server.accept()) {
                work.run(client);
            } catch (IOException ignored) {
            }
        }).start();
        // A plain socket: the TLS records on it are produced and consumed by SslConnectionSettings
        // through pump and Peer.
        return new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
    }

    private static void pump(InputStream in, SslConnectionSettings settings, BooleanSupplier done) throws IOException {
        byte[] buffer = new byte[16384];
        // Feeds whatever arrives, in any chunk size, until the condition holds; end of stream
        // before that fails the test.
        while (!done.getAsBoolean()) {
            int count = in.read(buffer);
            assertTrue(count > 0, "peer closed early");
            settings.writeAt(buffer, 0, count, 0);
        }
    }
}
