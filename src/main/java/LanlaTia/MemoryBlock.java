package LanlaTia;

import java.nio.ByteBuffer;

class MemoryBlock {
    private final ByteBuffer data;

    public MemoryBlock(int size) {
        this.data = ByteBuffer.allocate(size);
    }

    /**
     * Offsets are byte positions in ByteBuffer's default big-endian order; out-of-range offsets
     * throw.
     */
    public long readLong(int offset) {
        return this.data.getLong(offset);
    }

    public void writeLong(int offset, long value) {
        this.data.putLong(offset, value);
    }
}
