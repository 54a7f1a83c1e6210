package LanlaTia;

// Chunk length: 7 bits, or 126/127 then 2/4 bytes; top bit: more.
abstract class FrameStream {
    protected int opcode;
    protected boolean deferred;
    protected byte[] headerBytes = new byte[0];

    public boolean isChunked() { return false; }

    public boolean isDeferred() { return this.deferred; }

    public int getOpcode() { return this.opcode; }

    public byte[] getHeaderBytes() { return this.headerBytes; }

    public int getHeaderLength() { return this.headerBytes.length; }

    public static void writeLength(ByteAccumulator out, int length, boolean more) {
        // Extra length bytes: none below 126, 2 up to 0xFFFF, else 4. For example, 300 needs 2.
        int flag = more ? 0x80 : 0, extra = length < 126 ? 0 : length <= 0xFFFF ? 2 : 4;
        // The first byte holds the more flag and either the length or the marker 126/127. Length
        // 300 with more gives 0xFE, then 0x01 0x2C.
        out.appendByte((byte)(flag | (extra == 0 ? length : extra == 2 ? 126 : 127)));
        // The extra bytes are written high byte first.
        for (int i = extra - 1; i >= 0; i--) {
            out.appendByte((byte)(length >>> (8 * i)));
        }
    }

    public static long readLength(byte[] header, boolean flagged, boolean countOnly) {
        // Flagged headers drop the more bit; unflagged ones use the whole byte as the code.
        int code = header[0] & (flagged ? 0x7F : 0xFF);
        int extra = code == 126 ? 2 : code == 127 ? 4 : 0;
        // Lets a caller learn how many extra bytes to read before reading the length.
        if (countOnly) {
            return extra;
        }
        long length = extra == 0 ? code : 0L;
        for (int i = 1; i <= extra; i++) {
            length = (length << 8) | (header[i] & 0xFF);
        }
        return length;
    }

    public static boolean readFlushFlag(byte header) {
        return (header & 0x80) != 0;
    }
}
