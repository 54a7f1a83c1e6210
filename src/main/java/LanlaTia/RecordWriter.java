package LanlaTia;

// Writes keys and copies of rows to a page, so a row changed later does not change the sorted run.
public class RecordWriter {
    /**
     * The key is passed on as given, without a copy.
     */
    public void writeKey(StoragePage page, RowKey key) {
        page.putKey(key);
    }

    public void writeRow(StoragePage page, Row row) {
        page.putRow(new Row(row.toArray()));
    }
}
