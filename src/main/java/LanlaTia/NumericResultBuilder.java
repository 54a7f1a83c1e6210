/*
 * Window function that keeps its results as DecimalValue objects, shaped by the NumericFunction's
 * precision, scale and rounding setting, while it reports Types.DOUBLE.
 */
package LanlaTia;

import java.sql.Types;

public class NumericResultBuilder extends WindowFunction {
    public NumericResultBuilder(QueryContext context, ColumnInfo columnInfo, WindowFrame frame) {
        super(context, columnInfo, frame);
    }

    @Override
    protected ResultValue getOrZero(Row group, int position, boolean isCount) {
        // A position past the end of the row reads as 0.0; for example, size 2 at position 2 gives
        // zero. isCount is ignored.
        if (group.size() > position) {
            return (ResultValue) group.getValue(position);
        } else {
            return new DecimalValue(0.0);
        }
    }

    @Override
    public void process(String key, ResultHolder row, ResultHolder previous,
                        ResultHolder group, boolean isAggregated) throws Exception {
        if (group == null) {
            startGroup(key);
        }
        if (isAggregated) {
            updateGroup(key);
        }
        // A cumulative function finishes its group on every call, not only at the end.
        if (getFunction().isCumulative()) {
            finishGroup(key);
        }
    }

    @Override
    protected FieldValue prepare(ResultValue value, FieldValue existing) throws Exception {
        NumericFunction function = (NumericFunction) getFunction();
        ((DecimalValue) value).configure(function.getPrecision(), function.getScale(), function.getRoundingMode() != 0);
        return value;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public int getType() {
        return Types.DOUBLE;
    }
}
