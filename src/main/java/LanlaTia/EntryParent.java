package LanlaTia;

// What holds entries: an entry made with a parent is added to it.
public interface EntryParent {
    /**
     * Called from EntryBase's constructor, so the entry's subclass state is not yet set.
     */
    void add(EntryBase entry);
}
