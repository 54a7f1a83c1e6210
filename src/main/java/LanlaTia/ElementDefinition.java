package LanlaTia;

record ElementDefinition(String name, int type, int minLength, int maxLength, boolean required, String description) {
    /**
     * The length reported is maxLength; minLength plays no part.
     */
    public int getLength() { return this.maxLength; }
}
