package LanlaTia;

public class EntryBase {
    private final EntryParent parent;
    private final String name;

    public EntryBase(EntryParent parent, String name) {
        this.parent = parent;
        this.name = name;
        if (parent != null) {
            parent.add(this);
        }
    }

    public EntryParent getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }
}
