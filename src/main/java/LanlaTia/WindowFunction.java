package LanlaTia;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// A window function over the rows of a query. compute() sorts the rows by partition and order keys and hands each
// partition's rows to evaluateRow; by default (the numeric results) rows are accumulated in groups by process().
public abstract class WindowFunction {
    /**
     * Positions in a group's accumulator row. Its size tells which are set: size <= SUM means no
     * value was summed yet.
     */
    private static final int COUNT = 0, SUM = 1, MIN = 2, MAX = 3;
    /**
     * Bit flags, OR-ed per function name by the mark methods and read by compute().
     */
    private static final int UNORDERED = 1, DISTINCT = 2, FRAMED = 4;
    private final WindowFunctionCall call;
    private final TableDescriptor column;
    private final QueryContext context;
    private final ColumnInfo resultColumn;
    private final Map<String, Integer> marks = new HashMap<>();
    private final Map<String, ResultHolder> groups = new HashMap<>();
    private PlaceholderValue target;
    private ResultHolder currentRow;
    private ResultHolder lastRow;

    protected WindowFunction(WindowFunctionCall call, TableDescriptor column, SqlDialect dialect) {
        this(call, column, new QueryContext(dialect), null);
    }

    // The frame of a numeric result is its NumericFunction call.
    protected WindowFunction(QueryContext context, ColumnInfo resultColumn, WindowFrame frame) {
        // The cast throws unless frame is a WindowFunctionCall.
        this((WindowFunctionCall) frame, null, context, resultColumn);
    }

    private WindowFunction(WindowFunctionCall call, TableDescriptor column, QueryContext context, ColumnInfo resultColumn) {
        this.call = call;
        this.column = column;
        this.context = context;
        this.resultColumn = resultColumn;
    }

    // The value of each row (arguments.get(i)[0] is the function's value argument), in input order.
    public List<Object> compute(List<Object[]> partitionKeys, List<Object[]> orderKeys, List<Object[]> arguments) throws Exception {
        String key = call.getName();
        // Records what the call's own OVER clause and DISTINCT imply, before the checks below read
        // the flags.
        process(key, null, null, call.getOrder(), call.isDistinct());
        int flags = marks.getOrDefault(key, 0);
        // Checked in this order, so a DISTINCT call reports DISTINCT even when it also breaks the
        // other rules.
        if ((flags & DISTINCT) != 0) {
            throw CoreException.create(ErrorCategory.SQL, "DISTINCT is not allowed in the function {0}.", key);
        } else if ((flags & FRAMED) != 0 && !supportsFrame()) {
            throw CoreException.create(ErrorCategory.SQL, "The window frame is not supported for the function {0}.", key);
        } else if ((flags & UNORDERED) != 0 && requiresSort()) {
            throw CoreException.create(ErrorCategory.SQL, "The function {0} must have an OVER clause with ORDER BY.", key);
        }
        List<List<Integer>> partitions = partition(partitionKeys, orderKeys);
        // Filled by original row index, so the output keeps input order whatever the sort did.
        Object[] results = new Object[arguments.size()];
        PlaceholderList placeholders = new PlaceholderList();
        QueryContext.Converter converter = context.getValueConverter(false);
        for (int p = 0; p < partitions.size(); p++) {
            List<Integer> members = partitions.get(p);
            PlaceholderValue placeholder = null;
            // Groups and the previous row reset per partition, so accumulation never crosses a
            // partition.
            groups.clear();
            lastRow = null;
            for (int r = 0; r < members.size(); r++) {
                // One placeholder per partition. It is created and added on the partition's first
                // row and reused for the rest.
                placeholder = getPlaceholder(placeholders, p, p == partitions.size() - 1);
                if (placeholders.size() <= p) {
                    placeholders.add(placeholder);
                }
                Object[] args = arguments.get(members.get(r));
                if (call instanceof AnalyticFunctionCall) {
                    ((AnalyticFunctionCall) call).setRow(args, r == 0);
                }
                // Only the first argument is accumulated. A row with no arguments counts as a null
                // value.
                Object value = args.length > 0 ? args[0] : null;
                evaluateRow(placeholder, () -> value);
            }
            // Groups are finished after the whole partition, so every row gets the partition's
            // final value, not a running one.
            for (String group : groups.keySet()) {
                finishGroup(group);
            }
            for (int r = 0; r < members.size(); r++) {
                // placeholder is non-null here because every partition holds at least one row.
                // Slot r belongs to the r-th row in sorted order.
                results[members.get(r)] = converter.convertTo(converter.convert(placeholder.get(r)), getType(), null);
            }
        }
        List<Object> values = new ArrayList<>();
        for (Object result : results) {
            values.add(result);
        }
        return values;
    }

    // Row indexes sorted by partition then order keys, cut where the partition key changes.
    private List<List<Integer>> partition(List<Object[]> partitionKeys, List<Object[]> orderKeys) throws Exception {
        // With no rows the width is 0 and no partition is produced.
        int width = partitionKeys.isEmpty() ? 0 : partitionKeys.get(0).length;
        List<Object[]> indexes = new ArrayList<>();
        List<Object[]> keys = new ArrayList<>();
        for (int i = 0; i < partitionKeys.size(); i++) {
            Object[] part = partitionKeys.get(i);
            Object[] order = orderKeys.get(i);
            // The sort key is the partition values followed by the order values, so rows group by
            // partition first.
            Object[] both = new Object[part.length + order.length];
            System.arraycopy(part, 0, both, 0, part.length);
            System.arraycopy(order, 0, both, part.length, order.length);
            indexes.add(new Object[] {i});
            keys.add(both);
        }
        // Partition keys sort ascending (false). The call's descending flags apply to the order
        // keys after them.
        boolean[] descending = new boolean[width + (call.getDescending() == null ? 0 : call.getDescending().length)];
        if (call.getDescending() != null) {
            System.arraycopy(call.getDescending(), 0, descending, width, call.getDescending().length);
        }
        CompareOptions same = context.getCompareOptions();
        List<List<Integer>> partitions = new ArrayList<>();
        Object[] previous = null;
        for (Object[] index : SortSession.sortRows(indexes, keys, descending, -1, context)) {
            Object[] part = partitionKeys.get((Integer) index[0]);
            boolean start = previous == null;
            // A new partition starts at the first row or when any partition key differs from the
            // previous row's under the context's compare options.
            for (int k = 0; !start && k < width; k++) {
                start = same.compare(k, previous[k], part[k]) != 0;
            }
            if (start) {
                partitions.add(new ArrayList<>());
            }
            partitions.get(partitions.size() - 1).add((Integer) index[0]);
            previous = part;
        }
        return partitions;
    }

    protected QueryContext getConverterFactory() {
        return context;
    }

    public WindowFunctionCall getCall() {
        return call;
    }

    public WindowFunctionCall getFunction() {
        return getCall();
    }

    // The SQL type of the value argument, from its column when known.
    protected int getValueType() {
        return column != null ? column.getType() : resultColumn != null ? resultColumn.getDataType() : Types.OTHER;
    }

    protected ValueRange getValueRange(int type, boolean fromColumn) {
        // Uses the column's precision, scale and display size only when asked and a column is
        // known. Otherwise the type's default sizes apply.
        return fromColumn && column != null ? new ValueRange(type, column.getPrecision(), column.getScale(), column.getDisplaySize()) : ValueRange.of(type);
    }

    protected void markUnordered(String key) {
        // Flags only accumulate; a later mark never clears an earlier one.
        marks.merge(key, UNORDERED, (a, b) -> a | b);
    }

    protected void markDistinct(String key) {
        marks.merge(key, DISTINCT, (a, b) -> a | b);
    }

    protected void markFramed(String key) {
        marks.merge(key, FRAMED, (a, b) -> a | b);
    }

    // Checks the call before the rows are read: marks what compute() rejects unless the function allows it.
    public void process(String key, ColumnExpression field, ColumnExpression origField, ColumnExpression order, boolean distinct) throws Exception {
        // No ORDER BY marks UNORDERED, DISTINCT marks DISTINCT, and any frame marks FRAMED.
        int flags = (order == null ? UNORDERED : 0) | (distinct ? DISTINCT : 0) | (call.hasFrame() ? FRAMED : 0);
        marks.merge(key, flags, (a, b) -> a | b);
    }

    protected PlaceholderValue getPlaceholder(PlaceholderList placeholders, int i, boolean lastPartition) {
        return placeholders.size() <= i ? new PlaceholderValue(null) : placeholders.elementAt(i);
    }

    // Gives the row a result slot in the placeholder and accumulates it into its group.
    protected RowValue evaluateRow(PlaceholderValue placeholder, RowValue rowValue) throws Exception {
        // The base class supports nothing; a subclass must override isSupported for any row to
        // pass.
        if (!isSupported()) {
            throw CoreException.create(ErrorCategory.SQL, "The window function {0} is not supported.", call.getName());
        }
        target = placeholder;
        // Reserves this row's slot at index size-1. finishGroup fills it later.
        placeholder.add(null);
        String key = call.getName();
        currentRow = new ResultHolder(new Row(rowValue.getValue()), placeholder.size() - 1);
        // COUNT(*) aggregates every row. Otherwise a null value is not aggregated but still starts
        // the group.
        boolean countAll = call instanceof NumericFunction && ((NumericFunction) call).isCountAll();
        process(key, currentRow, lastRow, groups.get(key), countAll || rowValue.getValue() != null);
        lastRow = currentRow;
        return placeholder;
    }

    // row: the current row; previous: the row before it in the partition; group: the group so far (null before its first row).
    public void process(String key, ResultHolder row, ResultHolder previous, ResultHolder group, boolean isAggregated) throws Exception {
        // A partition's first row opens the group whether or not its value is aggregated.
        if (group == null) {
            startGroup(key);
        }
        if (isAggregated) {
            updateGroup(key);
        }
    }

    protected void startGroup(String key) {
        // pending starts at the slot of the row that opened the group.
        groups.put(key, new ResultHolder(new Row(), target.size() - 1));
    }

    // Accumulates the current row: the count, and the sum, minimum and maximum of its value.
    protected void updateGroup(String key) throws Exception {
        Row acc = groups.get(key).getRow();
        // The count rises for every aggregated row. COUNT and ROW_NUMBER stop here, and a null
        // under COUNT(*) adds nothing more.
        acc.setValue(COUNT, new DecimalValue(decimal(getOrZero(acc, COUNT, true)).add(BigDecimal.ONE)));
        Object value = currentRow.getRow().getValue(0);
        if (value == null || call.getName().equals("COUNT") || call.getName().equals("ROW_NUMBER")) {
            return;
        }
        // Summed and compared as BigDecimal. Values 5, 2, 9 give count 3, sum 16, min 2, max 9.
        BigDecimal d = context.getTypeOptions().toDecimal(value, null);
        ResultValue sum = getOrZero(acc, SUM, false);
        acc.setValue(SUM, new DecimalValue(sum == null ? d : decimal(sum).add(d)));
        // With no MIN position yet, this value starts both MIN and MAX.
        boolean first = acc.size() <= MIN;
        acc.setValue(MIN, first || decimal((ResultValue) acc.getValue(MIN)).compareTo(d) > 0 ? new DecimalValue(d) : acc.getValue(MIN));
        acc.setValue(MAX, first || decimal((ResultValue) acc.getValue(MAX)).compareTo(d) < 0 ? new DecimalValue(d) : acc.getValue(MAX));
    }

    // Gives the group's value to its rows that have none yet.
    protected void finishGroup(String key) throws Exception {
        ResultHolder group = groups.get(key);
        ResultValue result = result(group.getRow());
        // Fills every slot from the group's first pending row to the end.
        for (int i = group.getPending(); i < target.size(); i++) {
            // A group without a result, such as AVG or MIN over only nulls, leaves its rows null.
            target.set(i, result == null ? null : prepare(result, (FieldValue) target.get(i)));
        }
        // Moves pending past the filled slots, so a repeated call fills nothing.
        group.setPending(target.size());
    }

    private ResultValue result(Row acc) {
        // Any name not listed, SUM among them, gets the sum.
        switch (call.getName()) {
            case "COUNT":
            case "ROW_NUMBER":
                return getOrZero(acc, COUNT, true);
            case "AVG":
                // Null when nothing was summed. 16 / 3 under DECIMAL64 gives 5.333333333333333.
                return acc.size() <= SUM ? null
                    : new DecimalValue(decimal(getOrZero(acc, SUM, false)).divide(decimal(getOrZero(acc, COUNT, true)), MathContext.DECIMAL64));
            case "MIN":
                return acc.size() > MIN ? (ResultValue) acc.getValue(MIN) : null;
            case "MAX":
                return acc.size() > MAX ? (ResultValue) acc.getValue(MAX) : null;
            default:
                return getOrZero(acc, SUM, false);
        }
    }

    private static BigDecimal decimal(ResultValue value) {
        return ((DecimalValue) value).toDecimal();
    }

    // A group's accumulated value at position; when absent a count (isCount) is zero, anything else null.
    protected ResultValue getOrZero(Row group, int position, boolean isCount) {
        return group.size() > position ? (ResultValue) group.getValue(position) : isCount ? new DecimalValue(0.0) : null;
    }

    protected FieldValue prepare(ResultValue value, FieldValue existing) throws Exception {
        // By default the group's value replaces the slot as it is.
        return value;
    }

    public boolean isSupported() {
        return false;
    }

    public boolean supportsFrame() {
        return false;
    }

    public boolean requiresSort() {
        // Only ROW_NUMBER needs ORDER BY by default, and compute() rejects it without one.
        return "ROW_NUMBER".equals(call.getName());
    }

    // The java.sql.Types of the result.
    public int getType() {
        // By default the result takes the value argument's type.
        return getValueType();
    }
}
