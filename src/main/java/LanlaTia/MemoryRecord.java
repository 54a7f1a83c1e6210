package LanlaTia;

// A position within a memory block; without a block the record holds its value itself.
class MemoryRecord {
    protected MemoryBlock memory;
    protected int position;

    public MemoryRecord(MemoryBlock memory, int position) {
        this.memory = memory;
        this.position = position;
    }

    public MemoryRecord() {
    }
}
