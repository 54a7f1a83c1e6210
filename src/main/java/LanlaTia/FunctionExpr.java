package LanlaTia;

// A function call of the SQL text.
public class FunctionExpr extends FunctionExpression implements QueryColumn {
    private final String name;
    private final String alias;
    private final ExprList<Expression> arguments;
    private final boolean internal;
    private final String qualifier;

    public FunctionExpr(String name, String alias, ExprList<Expression> arguments, boolean internal, String qualifier) {
        // The call is also built as a column under its name and alias, so it can stand in a select
        // list.
        super(new ColumnExpr(null, name, alias, null, internal), name, arguments);
        this.name = name;
        this.alias = alias;
        this.arguments = arguments;
        this.internal = internal;
        this.qualifier = qualifier;
    }

    public FunctionExpr(String name, String alias, ExprList<Expression> arguments) {
        this(name, alias, arguments, false, null);
    }

    @Override
    public String getName() { return name; }

    @Override
    public String getAlias() { return alias; }

    public ExprList<Expression> getArguments() { return arguments; }
    public boolean isInternal() { return internal; }

    // DISTINCT or null.
    public String getQualifier() { return qualifier; }

    @Override
    public FunctionExpr clone() { return new FunctionExpr(name, alias, arguments, internal, qualifier); }

    @Override
    public String toString() {
        // Strips the list text's leading "[" and trailing "]". If the arguments print as [a, b]
        // with DISTINCT, SUM gives "SUM(DISTINCT a, b)".
        return name + "(" + (qualifier == null ? "" : qualifier + " ") + arguments.toString().replaceAll("^\\[|\\]$", "") + ")";
    }
}
