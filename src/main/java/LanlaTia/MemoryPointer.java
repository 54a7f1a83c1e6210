package LanlaTia;

/**
 * A MemoryRecord with no state of its own.
 */
class MemoryPointer extends MemoryRecord {
    public MemoryPointer(MemoryBlock memory, int position) {
        super(memory, position);
    }
}
