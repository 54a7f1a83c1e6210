package LanlaTia;

/**
 * An immutable holder, though the value itself may still change.
 */
public class TreeNode<T> {
    private final T value;

    public TreeNode(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
