package LanlaTia;

/**
 * Marks a RowValue as an object value and adds no members.
 */
public interface ValueObject extends RowValue {
}
