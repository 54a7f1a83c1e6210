package LanlaTia;

/**
 * A RowValue typed as a property; it declares nothing more.
 */
public interface PropertyValue extends RowValue {
}
