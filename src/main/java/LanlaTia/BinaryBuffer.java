package LanlaTia;

import java.nio.ByteBuffer;

class BinaryBuffer {
    private final ByteBuffer input;
    private final ByteAccumulator output = new ByteAccumulator();

    public BinaryBuffer() {
        this(CoreGlobals.EMPTY_BYTES, 0, 0);
    }

    public BinaryBuffer(byte[] data, int offset, int length) {
        input = ByteBuffer.wrap(data, offset, length).slice();
    }

    public int getPosition() { return input.position(); }

    public int readInt() {
        return input.getInt();
    }

    public int readShort() {
        return input.getShort() & 0xFFFF;
    }

    public byte readByte() {
        return input.get();
    }

    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        input.get(bytes);
        return bytes;
    }

    public void writeInt(int value) {
        output.append(ByteBuffer.allocate(4).putInt(value).array());
    }

    public void writeShort(int value) {
        output.append(ByteBuffer.allocate(2).putShort((short) value).array());
    }

    public void writeByte(int value) {
        output.appendByte((byte) value);
    }

    public void writeBytes(byte[] bytes) {
        output.append(bytes);
    }

    public byte[] toByteArray() {
        return output.toByteArray();
    }
}
