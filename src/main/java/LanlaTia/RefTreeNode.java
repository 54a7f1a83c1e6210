package LanlaTia;

// A node that reads the rows of another operator (input) or hands its rows on (output).
public class RefTreeNode<T> extends TreeNode<T> {
    private OperatorIterator input;
    private OperatorIterator output;

    /**
     * Input and output stay null until set.
     */
    public RefTreeNode(T value) {
        super(value);
    }

    public void setInput(OperatorIterator input) {
        this.input = input;
    }

    public void setOutput(OperatorIterator output) {
        this.output = output;
    }
}
