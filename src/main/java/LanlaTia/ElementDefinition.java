package LanlaTia;

// The layout of one element of a segment: its name, data type, length bounds, whether it is required.
record ElementDefinition(String name, int type, int minLength, int maxLength, boolean required, String description) {
    public int getLength() {
        return this.maxLength;
    }
}
