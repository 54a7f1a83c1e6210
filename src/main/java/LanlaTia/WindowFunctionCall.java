package LanlaTia;

// A window function as the statement calls it: its name and OVER clause.
public class WindowFunctionCall extends WindowFrame {
    private final String name;
    private final boolean rowDependentArguments;
    /**
     * Not final: set after construction and read by compute().
     */
    private boolean distinct;

    public WindowFunctionCall(String name, WindowFrame over, boolean rowDependentArguments) {
        // Takes the OVER clause's ORDER BY, directions and frame as its own.
        super(over);
        this.name = name;
        this.rowDependentArguments = rowDependentArguments;
    }

    public String getName() {
        return name;
    }

    // Whether arguments after the first vary from row to row (not constants).
    public boolean hasRowDependentArguments() {
        return rowDependentArguments;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }
}
