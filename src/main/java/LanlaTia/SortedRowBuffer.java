/*
 * External sort buffer. add keeps key and row pairs in two parallel lists, and when the session
 * reports the buffer full, flush sorts them through the inherited IndexSorter and writes them as
 * one page. fetch and fetchRows flush what is left and then merge all pages through one reader per
 * page. open must come before add; close releases the cursor and the session's storage and drops
 * the lists.
 */
package LanlaTia;

import java.util.ArrayList;
import java.util.Collection;

class SortedRowBuffer extends IndexSorter implements
        RowBuffer {
    private SortSession session;
    /**
     * keys and values stay index-aligned: entry i of each list belongs to the same row, and swap
     * moves both together.
     */
    private ArrayList<RowKey> keys;
    private ArrayList<Row> values;
    private ArrayList<StoragePage> pages;
    private MergedRowCollection cursor;

    @Override
    public void open(SortSession session) throws Exception {
        this.session = session;
        keys = new ArrayList<>();
        values = new ArrayList<>();
        pages = new ArrayList<>();
        cursor = null;
    }

    @Override
    public void add(RowKey key, Row value) throws Exception {
        // Cancellation is checked once for every row added.
        session.getMonitor().checkCancelled();
        keys.add(key);
        values.add(value);
        if (session.isBufferFull(keys.size())) {
            flush();
        }
    }

    @Override
    public Collection<Row> fetch(int limit) throws Exception {
        if (keys.size() > 0) {
            flush();
        }
        if (cursor != null) {
            // Only one merged collection is live at a time; a collection returned by an earlier
            // fetch is released here and must not be used afterwards.
            cursor.release();
        }
        cursor = createCursor(limit);
        return cursor;
    }

    @Override
    public SortResult fetchRows(int limit) throws Exception {
        // Before open or after close the lists are null, and an empty result is returned instead
        // of failing.
        if (keys == null) {
            return new SortResult(new ArrayList<>(), new ArrayList<>());
        }

        if (keys.size() > 0) {
            flush();
        }

        ArrayList rows = new ArrayList<>();
        ArrayList rowKeys = new ArrayList<>();
        int pageCount = pages.size();
        ArrayList cursors = new ArrayList<>();
        int[] countPerCursor = new int[pageCount];
        PageStorage storage = session.getStorage();
        for (int i = 0; i < pageCount; i++) {
            PageReader cursor = storage.openReader(pages.get(i));
            cursors.add(cursor);
            countPerCursor[i] = cursor.getCount();
        }
        MergedRowIterator merged = new MergedRowIterator(cursors, countPerCursor, session, limit);
        // Unlike fetch, the rows are copied into lists, so every reader can be released in the
        // finally block, even when iteration throws.
        try {
            while (merged.hasNext()) {
                rowKeys.add(merged.nextKey());
                rows.add(merged.nextRow());
            }
        } finally {
            for (int i = 0; i < cursors.size(); i++) {
                ((PageReader) cursors.get(i)).release();
            }
        }
        return new SortResult(rows, rowKeys);
    }

    @Override
    public void close() {
        if (cursor != null) {
            cursor.release();
            cursor = null;
        }

        if (session != null) {
            session.getStorage().release();
            session = null;
        }

        keys = null;
        values = null;
        pages = null;
    }

    @Override
    protected int compare(int i, int j) {
        RowKey a = keys.get(i);
        RowKey b = keys.get(j);
        if (a == null) {
            // A null key sorts before a non-null one by returning -2147483647; two null keys
            // compare equal.
            return b == null ? 0 : -2147483647;
        }
        return session.getComparator().compare(a, b);
    }

    @Override
    protected void swap(int i, int j) {
        RowKey keyA = keys.get(i);
        keys.set(i, keys.get(j));
        keys.set(j, keyA);
        Row valueA = values.get(i);
        values.set(i, values.get(j));
        values.set(j, valueA);
    }

    private void flush() throws Exception {
        // Sorting first means each page holds its rows in key order, which the merge over pages
        // relies on.
        sort(keys.size());
        PageStorage storage = session.getStorage();
        RecordWriter recordWriter = session.getRecordWriter();
        StoragePage page = storage.createPage();

        int size = keys.size();
        page.begin(size);
        for (int i = 0; i < size; i++) {
            recordWriter.writeKey(page, keys.get(i));
            recordWriter.writeRow(page, values.get(i));
        }

        page.finish();
        pages.add(page);
        // Clearing after the page is added lets add start a new batch; onPageWritten is told only
        // once the page is complete.
        keys.clear();
        values.clear();
        session.onPageWritten();
    }

    private MergedRowCollection createCursor(int limit) throws Exception {
        int pageCount = pages.size();
        ArrayList cursors = new ArrayList<>();
        int[] countPerCursor = new int[pageCount];
        PageStorage storage = session.getStorage();
        for (int i = 0; i < pageCount; i++) {
            PageReader cursor = storage.openReader(pages.get(i));
            cursors.add(cursor);
            countPerCursor[i] = cursor.getCount();
        }
        // The readers are handed to the collection; this class later releases only the collection.
        return new MergedRowCollection(cursors, countPerCursor, session, limit);
    }
}
