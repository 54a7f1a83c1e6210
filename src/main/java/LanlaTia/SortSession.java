package LanlaTia;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

// One sort: its key order, its pages, and the query it runs for (cancel checks).
public class SortSession {
    /**
     * A buffer counts as full at this many rows.
     */
    private static final int PAGE_SIZE = 4096;
    private final QueryContext context;
    private final Comparator<RowKey> comparator;
    private final PageStorage storage = new PageStorage();
    private final RecordWriter recordWriter = new RecordWriter();

    public SortSession(QueryContext context, CompareOptions options) {
        this.context = context;
        // Keys are compared under these options, so the descending flags and the dialect's
        // comparer decide the order.
        this.comparator = new SortedKeyMap.KeyComparator<RowKey>(options);
    }

    // ORDER BY: rows in the order of their keys (keys.get(i) for rows.get(i)), ties in input order; limit < 0 = all.
    public static List<Object[]> sortRows(List<Object[]> rows, List<Object[]> keys, boolean[] descending, int limit, QueryContext context) throws Exception {
        // buffer.close runs in finally, so it also runs when adding or fetching throws.
        SortedRowBuffer buffer = new SortedRowBuffer();
        buffer.open(new SortSession(context, new CompareOptions(descending, context.getDialect().getComparer())));
        try {
            for (int i = 0; i < rows.size(); i++) {
                CompositeRowKey key = CompositeRowKey.of(keys.get(i));
                // The input index is appended last, so rows with equal keys keep input order: rows
                // 2 and 5 with the same key come out 2, then 5.
                key.add(new KeyValue(i, java.sql.Types.INTEGER, context.getTypeOptions()));
                // Row copies the array, so the output arrays are new and the input arrays are left
                // untouched.
                buffer.add(key, new Row(rows.get(i)));
            }
            List<Object[]> sorted = new ArrayList<>();
            for (Row row : buffer.fetch(limit)) {
                sorted.add(row.toArray());
            }
            return sorted;
        } finally {
            buffer.close();
        }
    }

    public QueryContext getMonitor() {
        return context;
    }

    public Comparator<RowKey> getComparator() {
        return comparator;
    }

    public boolean isBufferFull(int count) {
        return count >= PAGE_SIZE;
    }

    public PageStorage getStorage() {
        return storage;
    }

    public RecordWriter getRecordWriter() {
        return recordWriter;
    }

    public void onPageWritten() throws FunctionException {
        // Each page written is a point where a cancelled query stops the sort.
        context.checkCancelled();
    }
}
