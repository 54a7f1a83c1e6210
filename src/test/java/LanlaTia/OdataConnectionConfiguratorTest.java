package LanlaTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class OdataConnectionConfiguratorTest {
    @Test
    void readsTheConnectionIntoRequestProperties() throws Exception {
        // OAuthParams are comma-separated name=value pairs, and CustomHeaders are
        // newline-separated "Name: value" lines.
        ConnectionSettings settings = new ConnectionSettings("Url=http://host/svc/$metadata;AuthScheme=OAuthPassword;ODataVersion=4.0;"
            + "OAuthParams=resource=r,tenant=t;FeedURL=http://host/feed/;CustomHeaders='X-A: 1:2\nX-B: b'");
        ParameterMap props = new ParameterMap();
        OdataConnectionConfigurator.configure(null, props, settings);
        // "$metadata" is cut off the Url, leaving the trailing slash.
        assertEquals("http://host/svc/", props.get("url"));
        // The OAuthPassword scheme becomes the PASSWORD grant type.
        assertEquals("PASSWORD", props.get("OAuthGrantType"));
        assertEquals("4.0", props.get("odataversion"));
        // An explicit version is also stored under the persisted key.
        assertEquals("4.0", props.get("_persist_detectedodataversion"));
        assertEquals("t", props.get("OAuthParam:tenant"));
        // FeedURL loses its trailing slash and is stored as DirectURL.
        assertEquals("http://host/feed", props.get("DirectURL"));
        assertEquals("true", props.get("EnableAtomicBatchOperations"));
        assertEquals("X-B", props.getAt("header:name", 1));
        // A header splits at its first colon only, so "1:2" survives as the value.
        assertEquals("1:2", props.getAt("header:value", 0));
    }

    @Test
    void rejectsAnOAuthParamWithoutValue() {
        // One pair with an empty value fails the whole configure call.
        ProviderException e = assertThrows(ProviderException.class, () ->
            OdataConnectionConfigurator.configure(null, new ParameterMap(), new ConnectionSettings("OAuthParams=a=1,b=")));
        assertEquals("Invalid parameter. Use the syntax paramname=value.", e.getMessage());
    }

    @Test
    void logsOnToSapBusinessOneWithThePassword() throws Exception {
        StringBuilder login = new StringBuilder();
        // Port 0 lets the system pick a free port, which the URL below reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/b1s/v1/Login", exchange -> {
            login.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.getResponseHeaders().add("Set-Cookie", "B1SESSION=abc; HttpOnly");
            exchange.getResponseHeaders().add("Set-Cookie", "ROUTEID=.node1; path=/b1s");
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            ConnectionSettings settings = new ConnectionSettings("AuthScheme=SAPBusinessOne;User=manager;Password=secret;CompanyDB=SBO;Url=http://127.0.0.1:"
                + server.getAddress().getPort() + "/b1s/v1/");
            ParameterMap props = new ParameterMap();
            OdataConnectionConfigurator.configure(new RequestContext(settings, null, null), props, settings);
            assertTrue(login.toString().contains("\"Password\":\"secret\""), login.toString());
            // Each Set-Cookie becomes a name/value pair, and attributes such as HttpOnly and path
            // are dropped.
            assertEquals("B1SESSION", props.getAt("cookie:name", 0));
            assertEquals(".node1", props.getAt("cookie:value", 1));
            // The persisted form joins the name=value pairs with CRLF.
            assertEquals("B1SESSION=abc\r\nROUTEID=.node1", settings.get("_persist_cookie"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void biLogonGoesToTheUrlsOwnPort() throws Exception {
        StringBuilder url = new StringBuilder();
        // The execute override only records the URL it was given and returns no rows.
        RequestContext ctx = new RequestContext(null, null, null) {
            @Override
            public ParameterMap[] execute(RequestConfigurable command, ConnectionProperties params) {
                url.append(params.get("url"));
                return null;
            }
        };
        OdataConnectionConfigurator.logonBiPlatform(ctx, new ConnectionSettings("Url=http://bi/odata/;User=u;Password=p"), new ParameterMap());
        // The logon path replaces the URL's own path on the same host.
        assertEquals("http://bi/biprws/logon/long", url.toString());
    }

    @Test
    void sapLogonNeedsThePasswordNotTheUser() {
        // The user and company are set, yet an empty password alone is enough to fail.
        ConnectionSettings settings = new ConnectionSettings("User=manager;Password=;CompanyDB=SBO");
        ProviderException e = assertThrows(ProviderException.class, () ->
            OdataConnectionConfigurator.logonSapBusinessOne(null, settings, new ParameterMap()));
        assertTrue(e.getMessage().startsWith("A user, password, and SAP company"));
    }
}
