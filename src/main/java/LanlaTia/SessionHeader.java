/*
 * Holds a session header and moves it to and from a binary layout. When sessions are enabled,
 * parse and serialize use the same order: lifetime, session id, a byte-length key, a short-length
 * salt, then the attribute list. When sessions are disabled, nothing is read or written. A random
 * 4-byte session id is drawn at construction.
 */
package LanlaTia;

class SessionHeader
{
    public boolean sessionEnabled = true;
    /**
     * Defaults to 604800 seconds, which is seven days.
     */
    public int lifetimeSeconds = 604800;
    public int sessionId = 0;
    public byte[] key = Constants.EMPTY_BYTES;
    public byte[] salt = Constants.EMPTY_BYTES;
    public AttributeList attributes = new AttributeList();

    public SessionHeader(boolean sessionEnabled) {
        this.sessionEnabled = sessionEnabled;
        this.sessionId = ByteUtil.toInt(RandomUtil.nextBytes(4), 0, 4);
    }

    public void setTagValue(int tagValue) {
        attributes.get(42, true).setInt(tagValue);
    }

    /**
     * offset is a one-element in/out cursor: parsing starts at offset[0] and advances it by the
     * bytes consumed.
     */
    public void parse(byte[] data, int[] offset) {
        BinaryBuffer br = new BinaryBuffer(data, offset[0], data.length - offset[0]);
        if(this.sessionEnabled) {
            this.lifetimeSeconds = br.readInt();
            this.sessionId = br.readInt();
            byte keyLen = br.readByte();
            // A length of zero or less keeps the current key; the salt is always read.
            if(keyLen>0) {
                this.key = br.readBytes(keyLen);
            }
            this.salt = br.readBytes(br.readShort());
            this.attributes.read(br);
        }
        offset[0] += br.getPosition();
    }

    public byte[] serialize() {
        BinaryBuffer bw = new BinaryBuffer();
        if(this.sessionEnabled) {
            bw.writeInt(this.lifetimeSeconds);
            bw.writeInt(this.sessionId);
            bw.writeByte(this.key.length);
            if(this.key.length>0) {
                bw.writeBytes(this.key);
            }
            bw.writeShort(this.salt.length);
            bw.writeBytes(this.salt);
            bw.writeBytes(this.attributes.toBytes());
        }
        return bw.toByteArray();
    }
}
