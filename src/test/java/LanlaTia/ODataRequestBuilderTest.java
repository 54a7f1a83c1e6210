package LanlaTia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class ODataRequestBuilderTest {
    @Test
    void initializeMergesConnectionDefaultsAndInputs() throws Exception {
        ConnectionSettings settings = new ConnectionSettings("Url=http://host/svc;ODataVersion=4.0;DateFormat=dd.MM.yyyy");
        ParameterMap inputs = new ParameterMap();
        inputs.set("top", "5");
        ODataRequestBuilder builder = new ODataRequestBuilder();
        builder.initialize(new RequestContext(settings, null, inputs));
        assertEquals("http://host/svc/", builder.serviceUrl);
        assertEquals("http://host/svc", builder.request.get("url"));
        assertEquals("60", builder.request.get("timeout"));
        assertEquals("5", builder.request.get("top"));
        assertEquals("dd.MM.yyyy", builder.request.get("dateformat"));
        assertEquals(4.0, builder.getServiceVersion());
        PropertyBag owner = new PropertyBag();
        owner.set("UserId", "u1");
        assertEquals("https://graph.microsoft.com/v1.0/users/u1/onenote/", SharePointConnection.buildResourceUrl(null, null, owner));
    }

    @Test
    void detectsTheVersionFromSettingsTestFileOrUrl() throws Exception {
        Path recorded = Files.createTempFile("odata", ".txt");
        Files.writeString(recorded, "HTTP/1.1 200 OK\r\nDataServiceVersion: 2.0;NetFx\r\n\r\n{\"d\":{}}");
        ConnectionSettings settings = new ConnectionSettings("ODataVersion=AUTO;Url=https://graph.microsoft.com/v1.0/");
        assertEquals("4.0", ODataRequestBuilder.detectODataVersion("", settings));
        settings.setProperty("HTTPTestFile", recorded.toString());
        assertEquals("2.0", ODataRequestBuilder.detectODataVersion("", settings));
        settings.setProperty("_DetectedODataVersion", "3.0");
        assertEquals("3.0", ODataRequestBuilder.detectODataVersion("", settings));
        assertEquals("4.01", ODataRequestBuilder.detectODataVersion("4.01", settings));
        Files.delete(recorded);
    }
}
