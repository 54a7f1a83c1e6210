package LanlaTia;

import java.util.List;

// Reads the keys of rows a query read (at most QueryContext.getMaxInListSize()) and hands `column IN (keys)` to the
// child builder, the filter of the query on the other side of the head predicate.
abstract class PushdownFilterBuilder extends FilterBuilder {
    // Receives the filter built for the child query and its rows of SQL values.
    static class ChildBuilder {
        private String filter;
        private List<SqlValue[]> values;

        void accept(String filter, List<SqlValue[]> values) {
            this.filter = filter;
            this.values = values;
        }

        public String getFilter() {
            return filter;
        }

        public List<SqlValue[]> getValues() {
            return values;
        }
    }

    private final QueryObject target;
    private final String targetColumn;
    private final PredicateNode head;
    private final ChildBuilder childBuilder;
    private final List[] joinKeys = new List[2];
    private KeyElement collected;
    private boolean overflow;

    PushdownFilterBuilder(QueryObject target, String targetColumn, PredicateNode head, boolean preEvaluateFilterRoot,
                          EvaluationContext evalContext, OperatorNode root, ChildBuilder childBuilder) {
        this.target = target;
        this.targetColumn = targetColumn;
        this.head = head;
        this.childBuilder = childBuilder;
    }

    // `targetColumn IN (('v1'),('v2'))` of the distinct values of a column of rows, for the query of table target; null when
    // there are none or too many.
    public static String inList(QueryResult rows, int columnIndex, TableReference target, String targetColumn, QueryContext context) throws Exception {
        ColumnSymbol column = new ColumnSymbol(target, targetColumn, 0, 0, rows.getColumns()[columnIndex].getDataType());
        ComparisonFilterNode head = new ComparisonFilterNode(new ComparisonExpression(column.toExpression(), ComparisonOperator.IN, null), column, null, false);
        // The evaluation context and root are null; the column index goes to both the builder and
        // the reader.
        InListFilterBuilder builder = new InListFilterBuilder(new QueryObject(target, context), targetColumn, head, false, null, null, new ChildBuilder(), columnIndex);
        return builder.build(new ResultSetReader(rows, columnIndex));
    }

    public String build(ResultSetReader rs) throws Exception {
        overflow = false;
        // Reset on every call so a builder can be reused without stale join keys from an earlier
        // result.
        joinKeys[0] = joinKeys[1] = null;
        // With no matching first row nothing is collected, and no filter results.
        collected = matchesRow(rs) ? readRows(rs) : null;
        String clause = buildInClause(false);
        // For example Id IN (('1'),('2')).
        String filter = clause == null ? null : targetColumn + " " + clause;
        // When there is no filter, the child builder receives null values too.
        childBuilder.accept(filter, filter == null ? null : toValueArrays(collected));
        return filter;
    }

    protected ChildBuilder getChildBuilder() {
        return childBuilder;
    }

    protected QueryContext getQueryContext() {
        return target.getQueryContext();
    }

    protected QueryObject getTarget() {
        return target;
    }

    protected PredicateNode getHead() {
        return head;
    }

    protected boolean hasFirstRow(ResultSetReader rs) throws Exception {
        return rs.next();
    }

    protected boolean canReadRow(int index) {
        // Indexes start at 0, so a maximum of 3 reads rows 0 to 2.
        return index < getQueryContext().getMaxInListSize();
    }

    // Rows left unread mean too many keys to push down.
    protected void finishReading(boolean continuing, ResultSetReader rs) {
        // continuing means rows were left unread. getCollectedKeys then returns null, and no IN
        // list is pushed down.
        overflow = continuing;
    }

    // Only the DISTINCT FROM comparisons match nulls.
    protected boolean includesNulls() {
        // head must be a ComparisonFilterNode; every operator other than IN includes nulls.
        return ((ComparisonFilterNode) head).getOperator() != ComparisonOperator.IN;
    }

    protected KeyElement getCollectedKeys(boolean forComparison) {
        return overflow ? null : collected;
    }

    // The join keys, built once for comparison and once for the SQL text.
    protected List getJoinKeys(boolean forComparison) throws Exception {
        // Slot 1 holds the keys for comparison and slot 0 the keys for SQL; each is built at most
        // once per build.
        int slot = forComparison ? 1 : 0;
        if (joinKeys[slot] == null) {
            joinKeys[slot] = buildJoinKeys(forComparison);
        }
        return joinKeys[slot];
    }
}
