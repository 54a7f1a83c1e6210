package LanlaTia;

// A SELECT run: the source row layout.
public class ExecutionState {
    private final EvaluationContext source;

    /**
     * source may be null, which turns the column check off.
     */
    public ExecutionState(EvaluationContext source) { this.source = source; }
    public EvaluationContext getSource() { return source; }

    // Checked once the layout is known.
    public boolean isColumnCheckEnabled() { return source != null; }
}
