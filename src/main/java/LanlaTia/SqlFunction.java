package LanlaTia;

// A built-in function with fixed result type and arity.
public class SqlFunction extends FunctionBase {
    private final int resultType;
    private final int minArguments;
    private final int maxArguments;
    /**
     * Left null by this class; subclasses may set it.
     */
    protected int[] argumentTypes;

    public SqlFunction(String name, int resultType, int minArguments, int maxArguments) {
        super(name);
        this.resultType = resultType;
        this.minArguments = minArguments;
        this.maxArguments = maxArguments;
    }

    public int getMinArguments() { return minArguments; }
    public int getMaxArguments() { return maxArguments; }

    // Argument types, or null for any.
    public int[] getArgumentTypes() { return argumentTypes; }

    @Override
    public int getResultType(Object[] arguments) { return resultType; }

    protected void checkArguments(Object[] arguments) throws FunctionException {
        // A null argument array counts as zero arguments, so it passes only when minArguments is
        // 0.
        int count = arguments == null ? 0 : arguments.length;
        if (count < minArguments || count > maxArguments) {
            throw CoreException.create(ErrorCategory.SQL, "The function '{0}' takes {1} to {2} arguments, not {3}.",
                getName(), minArguments, maxArguments, count);
        }
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] arguments) throws Exception {
        // execute runs only once the count lies within minArguments to maxArguments.
        checkArguments(arguments);
        return execute(context, arguments);
    }

    // Computes the result once arguments are checked.
    public Object execute(FunctionContext context, Object[] arguments) throws Exception {
        // Subclasses override this; the base form rejects every call.
        throw CoreException.create(ErrorCategory.SQL, "The function '{0}' is not supported.", getName());
    }
}
