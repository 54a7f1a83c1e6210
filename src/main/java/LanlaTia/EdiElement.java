package LanlaTia;

class EdiElement {
    /**
     * Starts empty so that getValue has a string to strip.
     */
    private String data = "";
    private ElementDefinition definition;

    public String getData() { return this.data; }

    public void setData(String data) { this.data = data; }

    /**
     * Trailing whitespace, such as pad spaces, is dropped here; getData keeps it.
     */
    public String getValue() { return this.data.stripTrailing(); }

    public void setDefinition(ElementDefinition definition) { this.definition = definition; }
}
