/*
 * Tree evaluator that resolves every node and reference node to one shared RootOperatorIterator,
 * built over the root operator in setup. setup must run first, because the resolve methods return
 * rootIterator, which starts disabled. Reference nodes receive the iterator as input through
 * evaluateRef, and as output when reached through evaluateNode.
 */
package LanlaTia;

public class RootOperatorHolder extends TreeEvaluator
{
    private OperatorIterator rootIterator;

    RootOperatorHolder(OperatorNode root) {
        super(root);
    }

    protected void initRoot(OperatorNode root) {
        this.rootIterator = new RootOperatorIterator(root);
        this.setRootFlag(false);
    }

    public OperatorIterator getRootIterator() {
        return this.rootIterator;
    }

    /**
     * Toggles the shared iterator, so initRoot must already have created it.
     */
    private void setRootFlag(boolean flag) {
        this.getRootIterator().setEnabled(flag);
    }

    protected OperatorIterator resolveRoot(TreeNode<OperatorNode> tree, OperatorNode root) throws Exception {
        if(tree instanceof RefTreeNode) {
            ((RefTreeNode)tree).setOutput(this.getRootIterator());
        }
        return this.getRootIterator();
    }

    protected OperatorIterator resolveRootRef(RefTreeNode<OperatorNode> tree, OperatorNode root) throws Exception {
        tree.setInput(this.getRootIterator());
        return this.getRootIterator();
    }

    @Override
    protected void setup(Object root) {
        this.initRoot((OperatorNode)root);
    }

    @Override
    protected Object evaluateRef(RefTreeNode tree, Object root) throws Exception {
        return this.resolveRootRef(tree, (OperatorNode)root);
    }

    @Override
    protected Object evaluateNode(TreeNode tree, Object root) throws Exception {
        return this.resolveRoot(tree, (OperatorNode)root);
    }

}
