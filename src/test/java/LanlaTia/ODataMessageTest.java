package LanlaTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ODataMessageTest {
    @Test
    void readsHeadersAndBody() {
        ODataMessage message = new ODataMessage("HTTP/1.1 201 Created\r\nContent-Type: application/json\r\nLocation: http://h/a('x:y')\r\n\r\n{\"a\":1}\n");
        assertEquals(2, message.getHeaders().size());
        // Header equality ignores the case of the name and does not compare the value.
        assertTrue(message.getHeaders().contains(new HttpHeader("CONTENT-TYPE", null)));
        // Only the first colon splits the name from the value, so the URL stays whole.
        assertEquals("Location: http://h/a('x:y')", message.getHeaders().get(1).toHeaderString());
    }
}
