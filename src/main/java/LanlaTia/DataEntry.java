package LanlaTia;

class DataEntry {
    public int id;
    /**
     * Starts as an empty array, not null.
     */
    public byte[] data = new byte[0];
}
