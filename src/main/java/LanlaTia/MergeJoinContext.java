package LanlaTia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// The slave side of a join: its records by key (SortedKeyMap), the key columns of both sides and the join type.
public class MergeJoinContext {
    private final JoinType type;
    private final List<ColumnSymbol> masterKeys;
    private final QueryContext context;
    private final DataRecord masterNulls;
    private final DataRecord slaveNulls;
    private final SortedKeyMap<RowKey, List<DataRecord>> slaves;

    /**
     * Slave records are grouped by key once, so each master lookup is one map access. Records that
     * share a key keep their input order.
     */
    public MergeJoinContext(JoinType type, List<ColumnSymbol> masterKeys, int masterWidth, List<ColumnSymbol> slaveKeys, int slaveWidth,
                            List<DataRecord> slaveRecords, QueryContext context) throws Exception {
        this.type = type;
        this.masterKeys = masterKeys;
        this.context = context;
        // Rows of nulls as wide as each side, which joinRows uses in place of a missing side.
        this.masterNulls = new DataRecord(new Row(new Object[masterWidth]));
        this.slaveNulls = new DataRecord(new Row(new Object[slaveWidth]));
        // Slave keys compare under the query context's compare options.
        this.slaves = new SortedKeyMap<>(context.getCompareOptions());
        for (DataRecord slave : slaveRecords) {
            slaves.computeIfAbsent(keyOf(slaveKeys, slave), k -> new ArrayList<>()).add(slave);
        }
    }

    // JOIN ... ON masterKeys[i] = slaveKeys[i] (no keys: every pair of rows): master values then slave values;
    // LEFT keeps unmatched master rows.
    public static List<Object[]> join(JoinType type, TableReference master, ColumnInfo[] masterColumns, List<Object[]> masterRows,
                                      TableReference slave, ColumnInfo[] slaveColumns, List<Object[]> slaveRows,
                                      String[] masterKeys, String[] slaveKeys, QueryContext context) throws Exception {
        List<ColumnSymbol> masterSymbols = new ArrayList<>();
        // The dialect's comparer; it is filled below with one equality per key pair.
        JoinMap map = new JoinMap(context.getDialect().getComparer());
        List<ColumnSymbol> slaveSymbols = new ArrayList<>();
        // masterKeys and slaveKeys pair by index, so slaveKeys must be at least as long as
        // masterKeys.
        for (int i = 0; i < masterKeys.length; i++) {
            ColumnSymbol m = symbol(master, masterColumns, masterKeys[i]);
            ColumnSymbol s = symbol(slave, slaveColumns, slaveKeys[i]);
            masterSymbols.add(m);
            slaveSymbols.add(s);
            // Each key pair forms its own group holding one EQUAL condition from the slave column
            // to the master column.
            JoinConditionList conditions = new JoinConditionList();
            conditions.add(new JoinCondition(ComparisonOperator.EQUAL, new JoinTable(m)));
            JoinConditionGroups groups = new JoinConditionGroups();
            groups.add(conditions);
            map.put(new JoinTable(s), groups);
        }
        List<DataRecord> slaveRecords = new ArrayList<>();
        for (Object[] row : slaveRows) {
            slaveRecords.add(new DataRecord(new Row(row)));
        }
        // The widths are the column counts, so a row of nulls spans its whole side.
        MergeJoinContext joinContext = new MergeJoinContext(type, masterSymbols, masterColumns.length, slaveSymbols, slaveColumns.length, slaveRecords, context);
        MergeJoinMasterFilter joiner = new MergeJoinMasterFilter(masterSymbols, joinContext);
        // With no keys, every slave falls under the one empty key and no filter is built.
        if (masterKeys.length > 0) {
            joiner.buildMasterFilter(map, 1);
        }
        List<Object[]> rows = new ArrayList<>();
        List<DataRecord> matches = new ArrayList<>();
        for (Object[] row : masterRows) {
            // Checked for each master row, so a cancel takes effect between rows of a long join.
            context.checkCancelled();
            // matches is reused for every master row, so it must be emptied first.
            matches.clear();
            joiner.addMatches(new DataRecord(new Row(row)), matches);
            for (DataRecord match : matches) {
                rows.add(match.toArray());
            }
        }
        return rows;
    }

    // A key column by its name, or by table.name where the columns are of several tables.
    private static ColumnSymbol symbol(TableReference table, ColumnInfo[] columns, String name) throws FunctionException {
        for (int i = 0; i < columns.length; i++) {
            // Matches the bare name or table.name, ignoring case and quoting; the first matching
            // column wins.
            if (NameUtil.namesEqual(columns[i].getName(), name) || NameUtil.namesEqual(columns[i].getTable() + "." + columns[i].getName(), name)) {
                return new ColumnSymbol(table, columns[i].getName(), 0, i, columns[i].getDataType());
            }
        }
        // An unknown key name fails the whole join before any row is read.
        throw CoreException.create(ErrorCategory.SQL, "The column '{0}' does not exist.", name);
    }

    private RowKey keyOf(List<ColumnSymbol> keys, DataRecord record) throws Exception {
        RowKey key = new CompositeRowKey();
        for (ColumnSymbol symbol : keys) {
            // Master and slave keys are both built here, so their parts line up column by column.
            key.add(new KeyValue(symbol.getValue(record), Types.OTHER, context.getTypeOptions()));
        }
        return key;
    }

    public JoinType getJoinType() {
        return type;
    }

    public RowKey masterKey(DataRecord master) throws Exception {
        return keyOf(masterKeys, master);
    }

    public List<DataRecord> slavesFor(DataRecord master) throws Exception {
        // A master key with no slaves gives an empty list, never null.
        return slaves.getOrDefault(masterKey(master), Collections.emptyList());
    }

    public DataRecord getMasterNulls() {
        return masterNulls;
    }

    public DataRecord getSlaveNulls() {
        return slaveNulls;
    }
}
