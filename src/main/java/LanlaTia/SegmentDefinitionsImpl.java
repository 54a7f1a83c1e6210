package LanlaTia;

abstract class SegmentDefinitionsImpl {
    /**
     * Starts empty, and setId stores the value as given.
     */
    protected String id = "";

    public void setId(String id) { this.id = id; }
}
