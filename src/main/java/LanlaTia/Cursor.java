/*
 * Record view over a MemoryBlock whose long value sits at offset 8; with no block attached, the
 * long is kept in cachedValue instead.
 */
package LanlaTia;

class Cursor extends MemoryRecord {
    private long cachedValue;

    public Cursor(MemoryBlock memory, int position) {
        super(memory, position);
    }

    public Cursor() {
        super();
    }

    public long getValue() {
        if (this.memory == null) {
            return cachedValue;
        }
        return this.memory.readLong(this.position + 8);
    }

    public void setValue(long value) {
        if (this.memory == null) {
            cachedValue = value;
        } else {
            this.memory.writeLong(this.position + 8, value);
        }
    }

    public static MemoryPointer asPointer(Cursor cursor) {
        return new MemoryPointer(cursor.memory, cursor.position);
    }

    public int advance(int itemsCount) {
        // Each item spans 12 positions, so advancing 3 items from position 0 moves the cursor to
        // 36.
        this.position += itemsCount * 12;
        return this.position;
    }
}
