package LanlaTia;

// An element of an EDI segment; in fixed-width data its data is padded to the defined length.
class EdiElement {
    private String data = "";
    private ElementDefinition definition;

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    // The data without the padding of a fixed-width field.
    public String getValue() {
        return this.data.stripTrailing();
    }

    public void setDefinition(ElementDefinition definition) {
        this.definition = definition;
    }
}
