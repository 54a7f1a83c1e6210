package LanlaTia;

import java.util.ArrayList;
import java.util.List;

class EdiSegment {
    private final String id;
    private final List<EdiElement> elements = new ArrayList<>();
    private SegmentDefinitions definition;

    public EdiSegment(String id) {
        this.id = id;
    }

    public String getId() { return this.id; }

    public SegmentDefinitions getDefinition() { return this.definition; }

    public void setDefinition(SegmentDefinitions definition) { this.definition = definition; }

    public void addElement(EdiElement element) {
        this.elements.add(element);
    }

    public EdiElement getElement(int index) { return this.elements.get(index); }

    public int getElementCount() { return this.elements.size(); }

    /**
     * Throws IndexOutOfBoundsException past the last element, unlike setValue.
     */
    public String getValue(int index) { return this.getElement(index).getValue(); }

    public void setValue(int index, String value) {
        // Adds empty elements until the index exists. Setting index 3 on a two-element segment
        // adds elements 2 and 3.
        while (this.elements.size() <= index) {
            this.elements.add(new EdiElement());
        }
        this.getElement(index).setData(value);
    }
}
