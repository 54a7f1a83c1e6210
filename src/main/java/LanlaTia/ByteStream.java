package LanlaTia;

class ByteStream {
    private final ByteAccumulator data = new ByteAccumulator();
    private int readPos;

    public ByteStream() {
    }

    public ByteStream(byte[] bytes) {
        this.data.append(bytes);
    }

    /**
     * Big-endian, so bytes 0x12 0x34 read as 0x1234 (4660). The result is always 0 to 65535.
     */
    public int readUInt16() {
        return ByteUtil.toInt(this.readBytes(2), 0, 2);
    }

    public byte[] readBytes(int length) {
        // The check runs before reading, so a short read throws and readPos does not move.
        if (this.readPos + length > this.data.size()) {
            throw new IndexOutOfBoundsException("Read of " + length + " bytes past the end of the data at " + this.readPos);
        }
        byte[] b = this.data.subArray(this.readPos, length);
        this.readPos += length;
        return b;
    }

    /**
     * Writes the low 16 bits high byte first, so 0x1234 appends 0x12 then 0x34. Higher bits are
     * dropped.
     */
    public void writeUInt16(int value) {
        this.data.appendByte((byte)(value >> 8));
        this.data.appendByte((byte)value);
    }

    public void writeBytes(byte[] bytes) {
        this.data.append(bytes);
    }

    /**
     * Overwrites two bytes already written, big-endian, without changing the length.
     */
    public void writeAt(int offset, long value) {
        this.data.getBytes()[offset] = (byte)(value >> 8);
        this.data.getBytes()[offset + 1] = (byte)value;
    }

    public int length() { return this.data.size(); }

    public byte[] toByteArray() {
        return this.data.toByteArray();
    }
}
