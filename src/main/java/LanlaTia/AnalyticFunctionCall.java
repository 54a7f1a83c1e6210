package LanlaTia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// A call such as LAG(x, n, default): the arguments after the first and the partition start, for the current row.
public class AnalyticFunctionCall extends WindowFunctionCall {
    private final Map<String, Object> options;
    private final List<RowValue> arguments = new ArrayList<>();
    private boolean partitionStart;

    public AnalyticFunctionCall(String name, WindowFrame over, boolean rowDependentArguments, Map<String, Object> options) {
        super(name, over, rowDependentArguments);
        this.options = options;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    void setRow(Object[] values, boolean partitionStart) {
        this.partitionStart = partitionStart;
        arguments.clear();
        for (int i = 1; i < values.length; i++) {
            Object value = values[i];
            arguments.add(() -> value);
        }
    }

    public List<RowValue> getArguments() {
        return arguments;
    }

    public boolean isPartitionStart() {
        return partitionStart;
    }
}
