package LanlaTia;

import java.util.Collection;

// Rows added with their keys, fetched back in key order.
interface RowBuffer {
    void open(SortSession session) throws Exception;

    void add(RowKey key, Row value) throws Exception;

    /**
     * SortSession.sortRows passes its own limit here, where a limit below zero means all rows.
     */
    Collection<Row> fetch(int limit) throws Exception;

    SortResult fetchRows(int limit) throws Exception;

    void close();
}
