package LanlaTia;

import java.util.Vector;

class EntryList {
    public Vector entries = new Vector();

    public EntryList() {
    }

    public void add(DataEntry e) {
        this.entries.add(e);
    }

    public int size() {
        return this.entries.size();
    }

    public DataEntry get(int n) {
        return (DataEntry)this.entries.get(n);
    }

    public DataEntry findById(int id) {
        for(int i = 0; i < this.entries.size(); ++i) {
            DataEntry e = (DataEntry)this.entries.get(i);
            if (e.id == id) {
                return e;
            }
        }

        return null;
    }

    /**
     * With create false a missing id returns null. A new entry is appended at the end with empty
     * fields apart from the id.
     */
    public DataEntry getOrCreate(int id, boolean create) {
        DataEntry e = this.findById(id);
        if (e == null && create) {
            this.entries.add(new DataEntry());
            e = (DataEntry)this.entries.get(this.entries.size() - 1);
            e.id = id;
        }

        return e;
    }

    public boolean containsId(int id) {
        return this.findById(id) != null;
    }

    /**
     * Example: a total of 10 holding one entry with 6 data bytes leaves 10 - (4 + 6) = 0 and
     * stops. A total that does not match the entries stops once it drops to zero or below.
     */
    public void readEntries(ByteStream r) {
        DataEntry e;
        // each entry takes a 2-byte id, a 2-byte length and its data
        for(int length = r.readUInt16(); length > 0; length -= 4 + e.data.length) {
            e = new DataEntry();
            e.id = r.readUInt16();
            e.data = r.readBytes(r.readUInt16());
            this.entries.add(e);
        }

    }

    public byte[] toBytes() {
        ByteStream h = new ByteStream();
        // Placeholder for the total length, filled in once all entries are written.
        h.writeUInt16(0);

        for(int i = 0; i < this.entries.size(); ++i) {
            DataEntry e = (DataEntry)this.entries.get(i);
            h.writeUInt16(e.id);
            h.writeUInt16(e.data.length);
            // A zero-length entry writes only its id and its length.
            if (e.data.length > 0) {
                h.writeBytes(e.data);
            }
        }

        // total length of the entries goes into the leading placeholder
        h.writeAt(0, (long)(h.length() - 2));
        return h.toByteArray();
    }
}
