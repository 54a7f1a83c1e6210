package LanlaTia;

// A value of SQL text, e.g. a literal.
public interface SqlValue extends RowValue {
}
