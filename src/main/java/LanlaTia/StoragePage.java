package LanlaTia;

// A sorted run of keys and rows; written once between begin and finish.
public class StoragePage {
    private RowKey[] keys;
    private Row[] rows;
    private int keyCount;
    private int rowCount;
    private boolean finished;

    /**
     * Starts a fresh page and drops anything put before; at most size keys and size rows fit.
     */
    public void begin(int size) {
        keys = new RowKey[size];
        rows = new Row[size];
        keyCount = 0;
        rowCount = 0;
        finished = false;
    }

    void putKey(RowKey key) {
        Debug.assertTrue(!finished);
        keys[keyCount++] = key;
    }

    void putRow(Row row) {
        Debug.assertTrue(!finished);
        rows[rowCount++] = row;
    }

    public void finish() {
        // Every key must have its row; the two counts have to match before the page is read.
        Debug.assertTrue(keyCount == rowCount);
        finished = true;
    }

    int getCount() {
        return keyCount;
    }

    RowKey getKey(int i) {
        return keys[i];
    }

    Row getRow(int i) {
        return rows[i];
    }
}
