package LanlaTia;

// An entry of an EntryList: an id and its data.
class DataEntry {
    public int id;
    public byte[] data = new byte[0];
}
