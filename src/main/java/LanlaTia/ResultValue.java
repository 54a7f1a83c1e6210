package LanlaTia;

// A value a window function computes over a group of rows.
public interface ResultValue extends FieldValue {
}
