package LanlaTia;

import java.util.List;

// Builds a filter for one query from the rows another query read: the rows' keys, as join keys, SQL values and an IN clause.
abstract class FilterBuilder {
    /**
     * Subclasses return their own kind here, so callers can make further builders without knowing
     * the subclass.
     */
    protected abstract FilterBuilder newInstance(QueryObject target, String targetColumn, PredicateNode head, boolean preEvaluateFilterRoot,
                                                 EvaluationContext evalContext, OperatorNode root);

    protected abstract boolean matchesRow(ResultSetReader row) throws Exception;

    /**
     * toValueArrays takes the collection this returns.
     */
    protected abstract KeyElement readRows(ResultSetReader rs) throws Exception;

    protected abstract List<SqlValue[]> toValueArrays(KeyElement collector) throws Exception;

    protected abstract String buildInClause(boolean forComparison) throws Exception;

    protected abstract List<ColumnSymbol[]> buildJoinKeys(boolean forComparison) throws Exception;
}
