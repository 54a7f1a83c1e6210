package LanlaTia;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

class ByteAccumulator extends ByteArrayOutputStream {
    public void append(byte[] bytes) {
        this.append(bytes, bytes.length);
    }

    public void append(byte[] bytes, int length) {
        this.write(bytes, 0, length);
    }

    public void appendByte(byte b) {
        this.write(b);
    }

    public void clear() {
        this.reset();
    }

    public void discard(int length) {
        length = Math.min(length, this.count);
        System.arraycopy(this.buf, length, this.buf, 0, this.count - length);
        this.count -= length;
    }

    public byte[] getBytes() { return this.buf; }

    public byte[] subArray(int offset, int length) {
        return Arrays.copyOfRange(this.buf, offset, offset + length);
    }
}
