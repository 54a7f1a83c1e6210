package LanlaTia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class ODataRequestBuilderTest {
    @Test
    void initializeMergesConnectionDefaultsAndInputs() throws Exception {
        ConnectionSettings settings = new ConnectionSettings("Url=http://host/svc;ODataVersion=4.0;DateFormat=dd.MM.yyyy");
        ParameterMap inputs = new ParameterMap();
        inputs.set("top", "5");
        ODataRequestBuilder builder = new ODataRequestBuilder();
        builder.initialize(new RequestContext(settings, null, inputs));
        // The service URL gains a trailing slash, while the request's url property keeps the one
        // from the connection.
        assertEquals("http://host/svc/", builder.serviceUrl);
        assertEquals("http://host/svc", builder.request.get("url"));
        // With no timeout in the connection string, the request still gets 60.
        assertEquals("60", builder.request.get("timeout"));
        assertEquals("5", builder.request.get("top"));
        // Connection settings land in the request under lower-case keys.
        assertEquals("dd.MM.yyyy", builder.request.get("dateformat"));
        assertEquals(4.0, builder.getServiceVersion());
        PropertyBag owner = new PropertyBag();
        owner.set("UserId", "u1");
        // With no URL or site given, a UserId in the owner bag gives the per-user resource URL.
        assertEquals("https://graph.microsoft.com/v1.0/users/u1/onenote/", SharePointConnection.buildResourceUrl(null, null, owner));
    }

    @Test
    void detectsTheVersionFromSettingsTestFileOrUrl() throws Exception {
        Path recorded = Files.createTempFile("odata", ".txt");
        Files.writeString(recorded, "HTTP/1.1 200 OK\r\nDataServiceVersion: 2.0;NetFx\r\n\r\n{\"d\":{}}");
        ConnectionSettings settings = new ConnectionSettings("ODataVersion=AUTO;Url=https://graph.microsoft.com/v1.0/");
        // Precedence runs from the explicit argument to _DetectedODataVersion, then the recorded
        // file's DataServiceVersion, then the URL. Each step below adds a higher source.
        assertEquals("4.0", ODataRequestBuilder.detectODataVersion("", settings));
        settings.setProperty("HTTPTestFile", recorded.toString());
        // The ";NetFx" suffix of the header is dropped.
        assertEquals("2.0", ODataRequestBuilder.detectODataVersion("", settings));
        settings.setProperty("_DetectedODataVersion", "3.0");
        assertEquals("3.0", ODataRequestBuilder.detectODataVersion("", settings));
        assertEquals("4.01", ODataRequestBuilder.detectODataVersion("4.01", settings));
        Files.delete(recorded);
    }

    @Test
    void sortedKeysSkipAnUnsetKeyAndComplexKeysTakeTheChildType() throws Exception {
        ODataRequestBuilder builder = new ODataRequestBuilder();
        builder.sortKeys = true;
        Hashtable<String, ColumnValue> columns = new Hashtable<>();
        for (String name : new String[]{"id", "sectionId", "createdBy.user"}) {
            ColumnValue column = new ColumnValue();
            column.name = column.internalName = name;
            column.dataType = name.contains(".") ? "microsoft.graph.identitySet.Edm.String" : "Edm.String";
            // Only the undotted columns are keys, and sectionId has no value, so the predicate
            // holds id alone.
            column.isKey = !name.contains(".");
            columns.put(name.toLowerCase(), column);
        }
        ParameterMap values = new ParameterMap();
        values.set("id", "p1");
        values.set("createdBy.user", "u1");
        // The entity set name is lower-cased and the quotes of the string literal are
        // percent-encoded as %27.
        assertEquals("pages(id=%27p1%27)", builder.buildKeyPredicateFromEntity(columns, EntityTable.find("Pages"), 4.0, false, values, null));
        Hashtable<String, ColumnValue> mapped = new Hashtable<>();
        builder.mapKeys(mapped, values, columns, new String[]{"createdBy.user"});
        // A dotted name maps to a parent column with a child, and the child takes the type after
        // the complex type's name.
        assertEquals("Edm.String", mapped.get("createdBy").children.get("user").dataType);
    }
}
