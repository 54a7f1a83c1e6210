package LanlaTia;

// The OVER clause: its first ORDER BY item (null when none), the direction of each ORDER BY item, and whether it has a frame.
public class WindowFrame {
    private final ColumnExpression order;
    /**
     * One entry per ORDER BY item, true for DESC.
     */
    private final boolean[] descending;
    private final boolean frame;

    public WindowFrame(ColumnExpression order, boolean[] descending, boolean hasFrame) {
        this.order = order;
        this.descending = descending;
        this.frame = hasFrame;
    }

    /**
     * Copies the fields as they are. The descending array is shared, not copied.
     */
    protected WindowFrame(WindowFrame over) {
        this(over.order, over.descending, over.frame);
    }

    public ColumnExpression getOrder() {
        return order;
    }

    public boolean[] getDescending() {
        return descending;
    }

    public boolean hasFrame() {
        return frame;
    }

    // With ORDER BY, a function's value runs from the partition's first row to the current one.
    public boolean isCumulative() {
        return order != null;
    }
}
