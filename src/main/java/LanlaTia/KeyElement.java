package LanlaTia;

// A key or a part of one.
public interface KeyElement extends RowValue {
    /**
     * True when the element holds no value: an empty KeyMap or a null KeyValue.
     */
    boolean isNull();
}
