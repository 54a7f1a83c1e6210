package LanlaTia;

// A window function; extension is its OVER clause.
public class AliasedFunctionExpr extends FunctionExpr {
    private final QueryBuilder extension;

    public AliasedFunctionExpr(String name, String alias, ExprList<Expression> arguments, boolean internal, String qualifier,
                               QueryBuilder extension) {
        super(name, alias, arguments, internal, qualifier);
        this.extension = extension;
    }

    public QueryBuilder getExtension() { return extension; }

    @Override
    public AliasedFunctionExpr clone() {
        return new AliasedFunctionExpr(getName(), getAlias(), getArguments(), isInternal(), getQualifier(), extension);
    }
}
