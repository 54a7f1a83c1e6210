package LanlaTia;

import java.util.Arrays;

class ByteAccumulator {
    private byte[] data = new byte[64];
    private int count;

    public void append(byte[] bytes) {
        this.append(bytes, bytes.length);
    }

    public void append(byte[] bytes, int length) {
        this.ensure(length);
        System.arraycopy(bytes, 0, this.data, this.count, length);
        this.count += length;
    }

    public void appendByte(byte b) {
        this.ensure(1);
        this.data[this.count++] = b;
    }

    public void clear() {
        this.count = 0;
    }

    public void discard(int length) {
        length = Math.min(length, this.count);
        System.arraycopy(this.data, length, this.data, 0, this.count - length);
        this.count -= length;
    }

    public byte[] getBytes() {
        return this.data;
    }

    public int size() {
        return this.count;
    }

    public byte[] subArray(int offset, int length) {
        return Arrays.copyOfRange(this.data, offset, offset + length);
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(this.data, this.count);
    }

    private void ensure(int extra) {
        if (this.count + extra > this.data.length) {
            this.data = Arrays.copyOf(this.data, Math.max(this.data.length * 2, this.count + extra));
        }
    }
}
