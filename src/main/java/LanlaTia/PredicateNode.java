package LanlaTia;

// A filter with a left and a right operand.
public abstract class PredicateNode<T> extends FilterNode {
    private T left;
    private T right;

    /**
     * negated goes to FilterNode; the operands can be replaced later through the setters.
     */
    protected PredicateNode(Expression expression, T left, T right, boolean negated) {
        super(expression, negated);
        this.left = left;
        this.right = right;
    }

    public T getLeft() {
        return left;
    }

    public void setLeft(T left) {
        this.left = left;
    }

    public T getRight() {
        return right;
    }

    public void setRight(T right) {
        this.right = right;
    }
}
