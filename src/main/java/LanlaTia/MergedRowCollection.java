package LanlaTia;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

// The rows of sorted pages in merged key order, read again on each iteration.
public class MergedRowCollection extends AbstractCollection<Row> implements Releasable {
    private final ArrayList<PageReader> readers;
    private final int[] counts;
    private final SortSession session;
    private final int limit;

    public MergedRowCollection(ArrayList readers, int[] countPerReader, SortSession session, int limit) {
        this.readers = readers;
        this.counts = countPerReader;
        this.session = session;
        this.limit = limit;
    }

    /**
     * Each call starts a fresh iterator at the top of every page, so the rows can be read again.
     */
    @Override
    public Iterator<Row> iterator() {
        return new MergedRowIterator(readers, counts, session, limit);
    }

    @Override
    public int size() {
        // A limit below 0 means none. Counts 3 and 4 give 5 with limit 5, and 7 with limit -1.
        int total = 0;
        for (int count : counts) {
            total += count;
        }
        return limit < 0 ? total : Math.min(total, limit);
    }

    @Override
    public void release() {
        // Releases every page and drops the readers.
        for (PageReader reader : readers) {
            reader.release();
        }
        readers.clear();
    }
}
