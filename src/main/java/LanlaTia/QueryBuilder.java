package LanlaTia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// A parsed statement, or an OVER window (PARTITION BY in groupBy).
public class QueryBuilder {
    public final StatementType type;
    private ColumnInfo table;
    private ExprList<QueryColumn> columns = new ExprList<>();
    public final List<Join> joins = new ArrayList<>();
    public Expression where;
    public final ExprList<Expression> groupBy = new ExprList<>();
    public final ExprList<QueryColumn> orderBy = new ExprList<>();
    public final List<SortOrderOptions> order = new ArrayList<>();
    public final List<Object> arguments = new ArrayList<>();
    public boolean distinct;
    /**
     * -1 means no limit.
     */
    public int limit = -1;
    public int offset;

    // A joined table.
    public static final class Join {
        public final ColumnInfo table;
        public final Expression on;
        public final boolean leftOuter;

        public Join(ColumnInfo table, Expression on, boolean leftOuter) {
            this.table = table;
            this.on = on;
            this.leftOuter = leftOuter;
        }
    }

    /**
     * A null type means SELECT.
     */
    public QueryBuilder(StatementType type) { this.type = type == null ? StatementType.SELECT : type; }
    public ColumnInfo getTable() { return table; }
    public void setTable(ColumnInfo table) { this.table = table; }
    public ExprList<QueryColumn> getColumns() { return columns; }
    public void setColumns(ExprList<QueryColumn> columns) { this.columns = columns; }

    // The operands of a node.
    static List<Expression> childrenOf(Expression e) {
        List<Expression> children = new ArrayList<>();
        if (e instanceof OperatorExpression) {
            children.add(((OperatorExpression<?>) e).getLeft());
            children.add(((OperatorExpression<?>) e).getRight());
        } else if (e instanceof UnaryExpr) {
            children.add(((UnaryExpr) e).getOperand());
        } else if (e instanceof TupleExpr) {
            children.addAll(Arrays.asList(((TupleExpr) e).getItems()));
        } else if (e instanceof NestedExpr) {
            children.add(((NestedExpr) e).getInner());
        } else if (e instanceof FunctionExpr) {
            children.addAll(((FunctionExpr) e).getArguments());
            if (e instanceof AliasedFunctionExpr) {
                // PARTITION BY and ORDER BY of a window are children too, so columns inside OVER
                // are found.
                children.addAll(((AliasedFunctionExpr) e).getExtension().groupBy);
                children.addAll(((AliasedFunctionExpr) e).getExtension().orderBy);
            }
        }
        // Missing operands are dropped, so callers need no null checks.
        children.removeIf(c -> c == null);
        return children;
    }

    // Outermost nodes of the class.
    static <T> List<T> find(Expression e, Class<T> kind) {
        List<T> found = new ArrayList<>();
        // Stops at a match: for a call inside a matching call, only the outer call is returned.
        if (kind.isInstance(e)) {
            found.add(kind.cast(e));
        } else if (e != null) {
            for (Expression child : childrenOf(e)) {
                found.addAll(find(child, kind));
            }
        }
        return found;
    }

    // The item renamed; other than columns and calls a NestedExpr.
    static QueryColumn withAlias(Expression item, String alias) {
        if (item instanceof ColumnExpression) {
            ColumnExpression c = (ColumnExpression) item;
            // Keeps table, type and internal flag; only the alias changes.
            return new ColumnExpr(c.getTable(), c.getName(), alias, c.getColumnType(), c.isInternal());
        } else if (item instanceof AliasedFunctionExpr) {
            AliasedFunctionExpr f = (AliasedFunctionExpr) item;
            // Checked before FunctionExpr so that the window extension is kept.
            return new AliasedFunctionExpr(f.getName(), alias, f.getArguments(), f.isInternal(), f.getQualifier(), f.getExtension());
        } else if (item instanceof FunctionExpr) {
            FunctionExpr f = (FunctionExpr) item;
            return new FunctionExpr(f.getName(), alias, f.getArguments(), f.isInternal(), f.getQualifier());
        }
        // An existing NestedExpr is unwrapped so that aliasing never stacks wrappers.
        return new NestedExpr(item instanceof NestedExpr ? ((NestedExpr) item).getInner() : item, alias);
    }

    static List<ColumnExpression> columnsOf(Expression e) { return find(e, ColumnExpression.class); }
}
