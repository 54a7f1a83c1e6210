package LanlaTia;

// The value a window function gives a row's field.
public interface FieldValue extends RowValue {
}
