package LanlaTia;

// The state of one SELECT's run: the layout of the source rows its expressions are resolved against.
public class ExecutionState {
    private final EvaluationContext source;

    public ExecutionState(EvaluationContext source) {
        this.source = source;
    }

    public EvaluationContext getSource() {
        return source;
    }

    // Columns are checked once the source rows' layout is known.
    public boolean isColumnCheckEnabled() {
        return source != null;
    }
}
