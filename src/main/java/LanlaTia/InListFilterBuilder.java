/*
 * Builds pushdown IN and DISTINCT FROM filters for one column index. readRows gathers result rows
 * into a RowMap of composite keys, and toValueArrays and buildJoinKeys turn the collected keys
 * into string literals through the query formatter. buildInClause then renders the join keys as
 * SQL tuple text. Null keys and values are kept only when includesNulls is true.
 */
package LanlaTia;

import java.util.ArrayList;
import java.util.List;

class InListFilterBuilder extends PushdownFilterBuilder
{
    /**
     * A reader's column index must equal this for matchesRow to accept it; every instance made by
     * newInstance carries it over.
     */
    private int columnIndex;

    InListFilterBuilder(QueryObject target, String targetColumn, ComparisonFilterNode head, boolean preEvaluateFilterRoot, EvaluationContext evalContext, OperatorNode root, PushdownFilterBuilder.ChildBuilder childBuilder, int columnIndex) {
        super(target, targetColumn, head, preEvaluateFilterRoot, evalContext, root, childBuilder);
        this.columnIndex = columnIndex;
    }

    @Override
    protected FilterBuilder newInstance(QueryObject target, String targetColumn, PredicateNode head, boolean preEvaluateFilterRoot, EvaluationContext evalContext, OperatorNode root) {
        // The head must be a ComparisonFilterNode or this cast fails; the child builder and column
        // index are passed on unchanged.
        return new InListFilterBuilder(target, targetColumn, (ComparisonFilterNode)head, preEvaluateFilterRoot, evalContext, root, this.getChildBuilder(), this.columnIndex);
    }

    @Override
    protected boolean matchesRow(ResultSetReader row) throws Exception {
        return row.getColumnIndex()==this.columnIndex;
    }

    @Override
    protected KeyElement readRows(ResultSetReader rs) throws Exception {
        // A null reader yields null. Otherwise each row becomes a CompositeRowKey holding every
        // column's value, typed by that column's info.
        if(rs==null) {
            return null;
        }
        RowMap rows = new RowMap(this.getQueryContext());
        ColumnInfo[] cols = rs.getColumns();
        boolean continuing = this.hasFirstRow(rs);
        int index = 0;
        // Reading stops when hasFirstRow or next reports no row, or when canReadRow refuses the
        // next index (0, 1, 2 …); finishReading is told whether rows remained.
        while(continuing && this.canReadRow(index++)) {
            RowKey row = new CompositeRowKey();
            for(int i = 0; i<cols.length; ++i) {
                Object value = rs.getValue(i);
                row.add(new KeyValue(value, cols[i].getDataType(), this.getQueryContext().getTypeOptions()));
            }
            continuing = rs.next();
            rows.add(row);
        }
        this.finishReading(continuing, rs);
        return rows;
    }

    @Override
    protected List<SqlValue[]> toValueArrays(KeyElement collector) throws Exception {
        RowMap rows = (RowMap)collector;
        ArrayList<SqlValue[]> inListRows = new ArrayList<SqlValue[]>();
        for(KeyElement row : rows.keySet()) {
            // Null keys are skipped unless includesNulls; non-null values are formatted to text
            // and wrapped as string literals, so every value compares as a string.
            if(!row.isNull() || this.includesNulls()) {
                KeyTuple values = (KeyTuple)row;
                SqlValue[] comparableValues = new SqlValue[values.size()];
                int k = 0;
                for(KeyElement value : values) {
                    if(value.isNull()) {
                        comparableValues[k++] = new LiteralValue(new Literal(LiteralType.NULL, "NULL"));
                    }
                    else {
                        String sqlValue = this.getQueryContext().getFormatter(false).format(value.getValue());
                        comparableValues[k++] = new LiteralValue(new Literal(LiteralType.STRING, sqlValue));
                    }
                }
                inListRows.add(comparableValues);
            }
        }
        return inListRows;
    }

    @Override
    protected String buildInClause(boolean forComparison) throws Exception {
        String cs;
        // Returns null when there are no join keys. Any operator other than IN or
        // NOT_DISTINCT_FROM falls to IS DISTINCT FROM.
        List inListRows = this.getJoinKeys(forComparison);
        if(inListRows==null || inListRows.isEmpty()) {
            return null;
        }
        ComparisonOperator binaryOp = ((ComparisonFilterNode)this.getHead()).getOperator();
        if(binaryOp.equals(ComparisonOperator.IN)) {
            cs = "IN (";
        }
        else if(binaryOp.equals(ComparisonOperator.NOT_DISTINCT_FROM)) {
            cs = "IS NOT DISTINCT FROM (";
        }
        else {
            cs = "IS DISTINCT FROM (";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(cs);
        StringBuilder row = new StringBuilder();
        int lengthAtStart = sb.length();
        boolean firstRowWritten = false;
        // Each key becomes a parenthesised tuple of quoted values with single quotes doubled: keys
        // a and O'Neil under IN give IN (('a'),('O''Neil')). Nulls are dropped unless
        // includesNulls, and a tuple left empty is skipped.
        for(ColumnSymbol[] valueArray : (List<ColumnSymbol[]>)inListRows) {
            boolean writtenValueInRow = false;
            row.setLength(0);
            for(ColumnSymbol v : valueArray) {
                if(v.isNull()) {
                    if(!this.includesNulls()) continue;
                    row.append(writtenValueInRow ? ",NULL" : "NULL");
                    writtenValueInRow = true;
                    continue;
                }
                String text = ((String)v.getValue()).replace("'", "''");
                row.append((writtenValueInRow ? ",'" : "'") + text + "'");
                writtenValueInRow = true;
            }
            if (row.length() == 0) continue;
            sb.append(firstRowWritten ? "," : "").append('(').append(row).append(')');
            firstRowWritten = true;
        }
        // If nothing was added after the opening text, every row was empty and no clause is
        // produced.
        if (lengthAtStart == sb.length()) {
            return null;
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    protected List<ColumnSymbol[]> buildJoinKeys(boolean forComparison) throws Exception {
        // Works like toValueArrays, except that each literal is wrapped in a TypedColumnSymbol
        // bound to the head and target and given the query context. Null values become null
        // literals. An empty result is returned as null, not an empty list.
        KeyMap m = (KeyMap)this.getCollectedKeys(forComparison);
        if(m==null || m.size()==0) {
            return null;
        }
        ArrayList<ColumnSymbol[]> arr = new ArrayList<ColumnSymbol[]>();
        for(KeyElement key : m.keySet()) {
            if(!key.isNull() || this.includesNulls()) {
                KeyTuple values = (KeyTuple)key;
                ColumnSymbol[] joinkey = new ColumnSymbol[values.size()];
                int i = 0;
                for(KeyElement o : values) {
                    LiteralValue value;
                    TypedColumnSymbol symbol;
                    if(o.isNull()) {
                        value = new LiteralValue(Literal.nullLiteral());
                    }
                    else {
                        String s = this.getQueryContext().getFormatter(false).format(o.getValue());
                        value = new LiteralValue(new Literal(LiteralType.STRING, s));
                    }
                    symbol = new TypedColumnSymbol(value, this.getHead(), this.getTarget());
                    symbol.setQueryContext(this.getQueryContext());
                    joinkey[i++] = symbol;
                }
                arr.add(joinkey);
            }
        }
        return arr.isEmpty()?
            null:
            arr
        ;
    }

}
