package LanlaTia;

public class EntryBase {
    private final String name;

    /**
     * Adds itself to the parent while still in the constructor, before any subclass field is set.
     */
    public EntryBase(EntryParent parent, String name) {
        this.name = name;
        if (parent != null) {
            parent.add(this);
        }
    }

    public String getName() {
        return name;
    }
}
