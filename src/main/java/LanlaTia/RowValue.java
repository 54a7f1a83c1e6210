package LanlaTia;

// A value of a row.
public interface RowValue {
    /**
     * Only the raw value is returned; no type or name comes with it.
     */
    Object getValue();
}
