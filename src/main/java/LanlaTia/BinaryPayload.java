/*
 * Wraps a PayloadData, either given directly or loaded from a byte buffer, and both constructors
 * fill a new PayloadHeader by parsing the root section's raw header.
 */
package LanlaTia;

class BinaryPayload
{
    public PayloadData payload = null;
    public PayloadHeader header = null;  
    
    public BinaryPayload(PayloadData data)
    {        
        payload = data;
        header = new PayloadHeader();
        HeaderParser.parse(header, payload.root.section.rawHeader);                
    }    
    
    public BinaryPayload(byte[] buffer)
    {
        payload = new PayloadData();
        header = new PayloadHeader();
        payload.load(buffer);
        HeaderParser.parse(header, payload.root.section.rawHeader);        
    }
    
    public byte[] getBytes()
    {
        // A null payload serializes to the shared empty byte array.
        return payload == null ? CoreGlobals.EMPTY_BYTES : payload.toByteArray();
    }
}
