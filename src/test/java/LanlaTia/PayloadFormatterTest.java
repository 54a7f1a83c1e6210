package LanlaTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class PayloadFormatterTest {
    @Test
    void writesKeyLiteralsByVersionAndReadsThemBack() {
        // A single quote inside a string literal is doubled.
        assertEquals("'O''Brien'", PayloadFormatter.formatLiteral("Edm.String", "O'Brien", 4.0, "", false));
        // Int64 takes the L suffix only below version 4.0.
        assertEquals("12L", PayloadFormatter.formatLiteral("Edm.Int64", "12", 3.0, "", false));
        assertEquals("12", PayloadFormatter.formatLiteral("Edm.Int64", "12", 4.0, "", false));
        // An enum value is prefixed by its qualified type name.
        assertEquals("ns.Color'Red'", PayloadFormatter.formatLiteral("Color", "Red", 4.0, "ns.Color", false));
        // Key values split on commas outside quotes and parentheses, so "a,(b)" stays one value.
        String[] keys = PayloadFormatter.parseKeyValues("http://h/svc/Orders(Id=12L,Name='a,(b)')");
        assertArrayEquals(new String[] {"Id=12L", "Name='a,(b)'"}, keys);
        assertEquals("12", PayloadFormatter.parseValue("Edm.Int64", "12L", 3.0, ""));
        // Parsing percent-decodes, strips the outer quotes and undoes the doubled quote.
        assertEquals("O'Brien", PayloadFormatter.parseValue("Edm.String", "%27O%27%27Brien%27", 4.0, ""));
    }

    @Test
    void buildsAJsonEntityBody() {
        Hashtable<String, ColumnValue> columns = new Hashtable<>();
        columns.put("Name", column("Name", "Edm.String", "a\"b"));
        columns.put("Count", column("Count", "Edm.Int64", "7"));
        ColumnValue address = column("Address", "ns.Address", null);
        address.children = new Hashtable<>();
        address.children.put("City", column("City", "Edm.String", "Oslo"));
        columns.put("Address", address);
        BodyFormat format = new ODataV4BodyFormat();
        // The namespace and entity name give "#ns.Order", and a column with children is written as
        // a nested object.
        JSONObject body = new JSONObject(PayloadFormatter.buildJsonBody("", "", "", "ns", "Order", columns, 4.0, format, false, "", true));
        assertEquals("#ns.Order", body.getString("@odata.type"));
        assertEquals("a\"b", body.getString("Name"));
        assertEquals(7, body.getInt("Count"));
        assertEquals("Oslo", body.getJSONObject("Address").getString("City"));
        String v3 = PayloadFormatter.buildJsonBody("", "", "", "ns", "Order", columns, 3.0, new ODataV3BodyFormat(), false, "", true);
        // Version 3 writes Int64 as a JSON string, while version 4 writes a number.
        assertEquals("7", new JSONObject(v3).get("Count"));
    }

    private static ColumnValue column(String name, String type, String value) {
        ColumnValue column = new ColumnValue();
        column.name = name;
        column.internalName = name;
        column.dataType = type;
        column.value = value;
        return column;
    }
}
