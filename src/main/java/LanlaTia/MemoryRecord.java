package LanlaTia;

class MemoryRecord {
    protected MemoryBlock memory;
    protected int position;

    public MemoryRecord(MemoryBlock memory, int position) {
        this.memory = memory;
        this.position = position;
    }

    /**
     * Leaves memory null and position zero until they are assigned.
     */
    public MemoryRecord() {
    }
}
