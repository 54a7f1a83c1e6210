package LanlaTia;

public class NumericResultBuilder extends WindowFunction {
    public NumericResultBuilder(QueryContext context, ColumnInfo columnInfo, WindowFrame frame) {
        super(context, columnInfo, frame);
    }

    @Override
    protected ResultValue getOrZero(Row group, int position, boolean isSpecial) {
        if (group.size() > position) {
            return (ResultValue) group.getValue(position);
        } else {
            return new DecimalValue(0.0);
        }
    }

    @Override
    public void process(String rootKey, ResultHolder resultHolder, ResultHolder resultHolder2,
                        ResultHolder resultHolder3, boolean isAggregated) throws Exception {
        if (resultHolder3 == null) {
            startGroup(rootKey);
        }
        if (isAggregated) {
            updateGroup(rootKey);
        }
        if (getFunction().isCumulative()) {
            finishGroup(rootKey);
        }
    }

    @Override
    protected FieldValue prepare(ResultValue value, FieldValue exists) throws Exception {
        NumericFunction frame = (NumericFunction) getFunction();
        ((DecimalValue) value).configure(frame.getPrecision(), frame.getScale(), frame.getRoundingMode() != 0);
        return value;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public int getType() {
        return 8;
    }
}
