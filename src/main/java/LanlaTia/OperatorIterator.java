package LanlaTia;

import java.util.Iterator;

// The rows of an operator; a disabled iterator gives none.
public abstract class OperatorIterator {
    private boolean enabled = true;
    private Iterator<Object[]> rows;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected abstract Iterator<Object[]> open() throws Exception;

    public boolean hasNext() throws Exception {
        if (!enabled) {
            return false;
        }
        if (rows == null) {
            rows = open();
        }
        return rows.hasNext();
    }

    public Object[] next() throws Exception {
        Debug.assertTrue(hasNext());
        return rows.next();
    }
}
