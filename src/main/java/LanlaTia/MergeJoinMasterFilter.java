/*
 * Adds a filter on the master key columns to a merge join. buildMasterFilter ANDs together
 * equality comparisons between join-condition operands and shifted master columns. seekMatch and
 * addMatches then use it to produce outer rows when the base join finds no match. Until
 * buildMasterFilter succeeds, masterFilter is null and matchesMasterKeys is always false.
 */
package LanlaTia;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class MergeJoinMasterFilter extends MergeJoinBase
{
    /**
     * Null until buildMasterFilter succeeds, and set back to null when it fails its coverage
     * check.
     */
    private FilterNode masterFilter;
    /**
     * Every one of these must be matched by an equality condition, or buildMasterFilter throws.
     */
    private List<ColumnSymbol> masterKeys;

    MergeJoinMasterFilter(List<ColumnSymbol> masterKeys, MergeJoinContext context) {
        super(context);
        this.masterKeys = masterKeys;
    }

    /**
     * Builds a left-deep chain: a null left returns the leaf itself, so leaves A, B, C become
     * And(And(A, B), C).
     */
    private FilterNode andFilters(FilterNode left, FilterNode right) {
        if(left==null) {
            return right;
        }
        else {
            LogicalExpression andExpression = new LogicalExpression(left.getExpression(), LogicalOperator.And, right.getExpression());
            AndFilterNode filter = new AndFilterNode(andExpression, null, null, false);
            filter.setLeft(left);
            filter.setRight(right);
            return filter;
        }
    }

    private boolean matchesMasterKeys(DataRecord record) throws Exception {
        return masterFilter!=null && masterFilter.evaluate(record).equals(FilterResult.MATCH);
    }

    // Builds an AND of equality conditions on the master keys; fails unless every master key is covered.
    void buildMasterFilter(JoinMap join, int numTables) throws Exception {
        // keys stays null when join is null, so even that early return ends with the coverage
        // error from the finally block.
        HashSet<ColumnSymbol> keys = null;
        Exception error = null;
        try {
            if(join==null) {
                return;
            }
            keys = new HashSet<ColumnSymbol>();
            FilterNode filter = null;
            for(JoinTable joinTable : join.keySet()) {
                JoinConditionGroups joinGroups = join.get(joinTable);
                ColumnSymbol masterColumnSymbol = joinTable.getColumn().copy();
                // Master columns are shifted past numTables positions: index 2 with numTables 3
                // becomes 5.
                masterColumnSymbol.setIndex(masterColumnSymbol.getIndex()+numTables);
                Iterator smJoinsIterator = joinGroups.iterator();
                // only the first group of join conditions is used
                if(smJoinsIterator.hasNext()) {
                    for(JoinCondition smJoin : (JoinConditionList)smJoinsIterator.next()) {
                        // Only equality conditions contribute; any other operator is skipped.
                        if(smJoin.getOperator()!=ComparisonOperator.EQUAL) {
                            continue;
                        }
                        for(ColumnSymbol masterKey : masterKeys) {
                            ColumnSymbol smColumnSymbol = smJoin.getOperand().getColumn();
                            // Operand and master key must agree on both column name and table name
                            // under NameUtil.namesEqual.
                            if(!NameUtil.namesEqual(smColumnSymbol.getName(), masterKey.getName())) {
                                continue;
                            }
                            if(!NameUtil.namesEqual(smColumnSymbol.getTable().getName(), masterKey.getTable().getName())) {
                                continue;
                            }
                            keys.add(masterKey);
                            smColumnSymbol = smColumnSymbol.copy();
                            ComparisonExpression comparison = new ComparisonExpression(smColumnSymbol.toExpression(), ComparisonOperator.EQUAL, masterColumnSymbol.toExpression());
                            ComparisonFilterNode leaf = new ComparisonFilterNode(comparison, null, null, false);
                            leaf.setLeft(smColumnSymbol);
                            leaf.setRight(masterColumnSymbol);
                            leaf.setComparer(join.getComparer());
                            filter = andFilters(filter, leaf);
                        }
                    }
                }
            }
            masterFilter = filter;
        }
        catch (Exception e) {
            // Recording the thrown exception keeps the finally block from replacing it with the
            // coverage error.
            error = e;
            throw e;
        }
        finally {
            // Coverage check: with master keys X and Y but only X matched, the set holds 1 key
            // against 2 required, so the filter is cleared and the method throws.
            if(error==null && (keys==null || keys.size()!=masterKeys.size() || masterFilter==null)) {
                masterFilter = null;
                throw new Exception("Master keys cannot be joined by merge join");
            }
        }
    }

    @Override
    protected DataRecord seekMatch(DataRecord master, DataRecord slave, DataRecord keys) throws Exception {
        // A base-join match wins. Failing that, a master and slave pair that passes the master-key
        // filter yields an outer row with one side null: only the master side for LEFT joins, only
        // the slave side otherwise.
        DataRecord record = super.seekMatch(master, slave, keys);
        if(record!=null) {
            return record;
        }
        if(this.matchesMasterKeys(joinRows(master, slave))==false) {
            return null;
        }
        return getJoinType()==JoinType.LEFT?
            this.joinRows(master, null):
            this.joinRows(null, slave);
    }

    @Override
    public void addMatches(DataRecord keys, List<DataRecord> matches) throws Exception {
        super.addMatches(keys, matches);
        // For LEFT joins, an empty match list gets one row made from the keys record with a null
        // second side.
        if(matches.size()==0 && getJoinType()==JoinType.LEFT) {
            matches.add(this.joinRows(keys, null));
        }
    }

}
