package LanlaTia;

import java.util.List;

// Joins each master record with the slave records of the context that have its key.
class MergeJoinBase {
    private final MergeJoinContext context;

    MergeJoinBase(MergeJoinContext context) {
        this.context = context;
    }

    public JoinType getJoinType() {
        return context.getJoinType();
    }

    // The master's slots then the slave's; a missing side is a row of nulls.
    protected DataRecord joinRows(DataRecord master, DataRecord slave) {
        return DataRecord.join(master == null ? context.getMasterNulls() : master, slave == null ? context.getSlaveNulls() : slave);
    }

    // The joined record when the master's key (from keys) has no null, else null: null keys never match.
    protected DataRecord seekMatch(DataRecord master, DataRecord slave, DataRecord keys) throws Exception {
        return context.masterKey(keys).isNull() ? null : joinRows(master, slave);
    }

    public void addMatches(DataRecord keys, List<DataRecord> matches) throws Exception {
        // Only slaves stored under the master's key; an unmatched key gives none.
        for (DataRecord slave : context.slavesFor(keys)) {
            // keys is the master record itself, passed as both the master and the key source.
            DataRecord record = seekMatch(keys, slave, keys);
            if (record != null) {
                matches.add(record);
            }
        }
    }
}
