package LanlaTia;

import java.util.Iterator;

// The rows of a plan's root operator, opened on first read.
public class RootOperatorIterator extends OperatorIterator {
    private final OperatorNode root;

    public RootOperatorIterator(OperatorNode root) {
        this.root = root;
    }

    /**
     * Runs when the base class first asks for rows; the root operator does the opening.
     */
    @Override
    protected Iterator<Object[]> open() throws Exception {
        return root.open();
    }
}
