package LanlaTia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import org.junit.jupiter.api.Test;

class SslConnectionSettingsTest {
    static class Peer implements SslConnectionListener {
        final OutputStream wire;
        final boolean accept;
        final StringBuilder received = new StringBuilder();
        String subject;
        String status;
        String alert;
        boolean handshakeEnded;

        Peer(OutputStream wire, boolean accept) {
            this.wire = wire;
            this.accept = accept;
        }

        public void onAlert(int code, String message) { alert = code + " " + message; }
        public void onDataIn(byte[] data, int offset, int length) { received.append(new String(data, offset, length, StandardCharsets.UTF_8)); }
        public void onDebug(String message) { }
        public void onHandshakeStart() { }
        public void onHandshakeEnd() { handshakeEnded = true; }
        public void verifyClientCertificate(byte[] c, String s, String i, String st, boolean[] accepted) { fail("client mode"); }

        public void onDataOut(byte[] data, int offset, int length) {
            try {
                wire.write(data, offset, length);
                wire.flush();
            } catch (IOException e) {
                throw new ComponentException(e);
            }
        }

        public void verifyServerCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accepted) {
            this.subject = subject;
            this.status = status;
            accepted[0] = accept;
        }
    }

    @Test
    void propertiesAreSetAndReadThroughAccessProperty() {
        SslConnectionSettings settings = new SslConnectionSettings(null, null);
        assertEquals("", settings.accessProperty(new PropertyAccess("ALPNExtension", "h2,http/1.1")));
        assertEquals("h2,http/1.1", settings.accessProperty(new PropertyAccess("alpnextension", null)));
        settings.accessProperty(new PropertyAccess("PreferredDHGroupBits", "3072"));
        assertEquals("3072", settings.accessProperty(new PropertyAccess("PreferredDHGroupBits", null)));
        settings.accessProperty(new PropertyAccess("AllowWeakDHKeys", "true"));
        assertEquals("true", settings.accessProperty(new PropertyAccess("AllowWeakDHKeys", null)));
        assertEquals("", settings.accessProperty(new PropertyAccess("RecvALPNExtension", null)));
        ComponentException unknown = assertThrows(ComponentException.class, () -> settings.accessProperty(new PropertyAccess("NoSuchSetting", null)));
        assertEquals(201, unknown.getCode());
        assertThrows(ComponentException.class, () -> settings.writeBytes(new byte[1], 0, 1));
    }

    @Test
    void startHandshakesWithALocalPeerAndCarriesData() throws Exception {
        try (SSLServerSocket server = server()) {
            Thread echo = new Thread(() -> {
                try (SSLSocket client = (SSLSocket) server.accept()) {
                    String line = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    client.getOutputStream().write(("echo:" + line + "\n").getBytes(StandardCharsets.UTF_8));
                    client.getOutputStream().flush();
                    client.getInputStream().read();
                } catch (IOException ignored) {
                }
            });
            echo.start();
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
                Peer peer = new Peer(socket.getOutputStream(), true);
                SslConnectionSettings settings = new SslConnectionSettings(peer, null);
                settings.accessProperty(new PropertyAccess("ALPNExtension", "h2"));
                settings.start();
                pump(socket.getInputStream(), settings, () -> peer.handshakeEnded);
                assertEquals("CN=localhost", peer.subject);
                assertNotEquals("OK", peer.status);
                assertEquals("h2", settings.accessProperty(new PropertyAccess("RecvALPNExtension", null)));
                assertFalse(settings.accessProperty(new PropertyAccess("CheckTrustedAuthType", null)).isEmpty());

                settings.writeBytes("ping\n".getBytes(StandardCharsets.UTF_8), 0, 5);
                pump(socket.getInputStream(), settings, () -> peer.received.toString().contains("\n"));
                assertEquals("echo:ping\n", peer.received.toString());
            }
            echo.join(5000);
        }
    }

    @Test
    void aRefusedCertificateFailsTheHandshake() throws Exception {
        try (SSLServerSocket server = server()) {
            Thread accept = new Thread(() -> {
                try (SSLSocket client = (SSLSocket) server.accept()) {
                    client.startHandshake();
                } catch (IOException ignored) {
                }
            });
            accept.start();
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
                Peer peer = new Peer(socket.getOutputStream(), false);
                SslConnectionSettings settings = new SslConnectionSettings(peer, null);
                settings.start();
                ComponentException e = assertThrows(ComponentException.class,
                        () -> pump(socket.getInputStream(), settings, () -> peer.handshakeEnded));
                assertEquals(301, e.getCode());
                assertTrue(peer.alert.startsWith("301 "));
                assertFalse(peer.handshakeEnded);
            }
            accept.join(5000);
        }
    }

    private static SSLServerSocket server() throws Exception {
        TestCertificates cert = new TestCertificates("localhost");
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("server", cert.keys.getPrivate(), "pw".toCharArray(), new Certificate[] {cert.certificate});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "pw".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        SSLParameters params = server.getSSLParameters();
        params.setApplicationProtocols(new String[] {"h2"});
        server.setSSLParameters(params);
        return server;
    }

    private static void pump(InputStream in, SslConnectionSettings settings, java.util.function.BooleanSupplier done) throws IOException {
        byte[] buffer = new byte[16384];
        while (!done.getAsBoolean()) {
            int count = in.read(buffer);
            assertTrue(count > 0, "peer closed early");
            settings.writeAt(buffer, 0, count, 0);
        }
    }
}
