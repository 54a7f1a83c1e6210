package LanlaTia;

import java.util.ArrayList;
import java.util.List;

/**
 * Element definitions of one segment, kept in the order they were added.
 */
class SegmentDefinitions extends SegmentDefinitionsImpl {
    private String name = "";
    private final List<ElementDefinition> elements = new ArrayList<>();

    public void setName(String name) { this.name = name; }

    public void addElement(String name, int type, int minLength, int maxLength, boolean required, String description) {
        this.elements.add(new ElementDefinition(name, type, minLength, maxLength, required, description));
    }

    /**
     * index counts from 0 in add order; an index out of range throws.
     */
    public ElementDefinition getElement(int index) { return this.elements.get(index); }

    public int getElementCount() { return this.elements.size(); }

    /**
     * Clears the elements only; name and id are kept.
     */
    public void clear() {
        this.elements.clear();
    }

    public void write(EdiWriter writer) {
        writer.writeSegment(this);
    }
}
