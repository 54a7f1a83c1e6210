package LanlaTia;

// Evaluates tree nodes against a root set up once.
public abstract class TreeEvaluator {
    private final Object root;

    protected TreeEvaluator(Object root) {
        // setup runs from the constructor before root is assigned and before subclass fields are
        // initialized. It must use its argument.
        setup(root);
        this.root = root;
    }

    public Object evaluate(TreeNode tree) throws Exception {
        return tree instanceof RefTreeNode ? evaluateRef((RefTreeNode) tree, root) : evaluateNode(tree, root);
    }

    protected abstract void setup(Object root);

    protected abstract Object evaluateRef(RefTreeNode tree, Object root) throws Exception;

    protected abstract Object evaluateNode(TreeNode tree, Object root) throws Exception;
}
