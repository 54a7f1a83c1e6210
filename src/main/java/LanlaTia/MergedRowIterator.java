package LanlaTia;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

// Merges sorted pages into one key order; on equal keys the earlier page comes first. Stops after `limit` rows (< 0: none).
public class MergedRowIterator implements Iterator<Row> {
    private final ArrayList<PageReader> readers;
    private final int[] counts;
    private final int[] positions;
    private final Comparator<RowKey> comparator;
    private final int limit;
    private int returned;
    /**
     * Index of the reader holding the next row, or -1 until hasNext picks one.
     */
    private int current = -1;

    public MergedRowIterator(ArrayList readers, int[] countPerReader, SortSession session, int limit) {
        this.readers = readers;
        this.counts = countPerReader;
        this.positions = new int[countPerReader.length];
        this.comparator = session.getComparator();
        this.limit = limit;
    }

    @Override
    public boolean hasNext() {
        // The limit is checked first, so no keys are compared once enough rows have been returned.
        if (limit >= 0 && returned >= limit) {
            return false;
        }
        // The choice is kept until nextRow consumes it, so repeated hasNext calls compare nothing
        // again.
        if (current < 0) {
            for (int i = 0; i < counts.length; i++) {
                // The strict < keeps the lowest-index reader on ties, which keeps equal keys in
                // page order.
                if (positions[i] < counts[i] && (current < 0 || comparator.compare(keyOf(i), keyOf(current)) < 0)) {
                    current = i;
                }
            }
        }
        return current >= 0;
    }

    /**
     * Peeks at the next row's key without consuming the row.
     */
    public RowKey nextKey() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return keyOf(current);
    }

    public Row nextRow() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Advancing the position and clearing current make the next hasNext rescan every reader.
        Row row = readers.get(current).getRow(positions[current]++);
        current = -1;
        returned++;
        return row;
    }

    @Override
    public Row next() {
        return nextRow();
    }

    private RowKey keyOf(int reader) {
        return readers.get(reader).getKey(positions[reader]);
    }
}
