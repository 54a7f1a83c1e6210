/*
 * Message type with no state of its own; both constructors go straight to BaseMessage.
 */
package LanlaTia;

public class ODataMessage extends BaseMessage {
    public ODataMessage() {
        super();
    }

    public ODataMessage(String message) {
        super(message);
    }
}
