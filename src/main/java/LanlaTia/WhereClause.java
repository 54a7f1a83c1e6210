package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// A WHERE condition and its column-op-constant conjuncts.
public class WhereClause extends NestedExpr {
    public WhereClause(Expression root) { super(root, null); }
    public Expression getRoot() { return getInner(); }

    // The AND-ed parts.
    public List<Expression> getConjuncts() {
        List<Expression> parts = new ArrayList<>();
        collect(getInner(), parts);
        return parts;
    }

    // The conjuncts comparing a column with constants.
    public List<ComparisonExpression> getComparisons() throws Exception {
        List<ComparisonExpression> found = new ArrayList<>();
        for (Expression part : getConjuncts()) {
            // Comparisons without a column name are left out.
            if (part instanceof ComparisonExpression && ((ComparisonExpression) part).getColumnName() != null) {
                found.add((ComparisonExpression) part);
            }
        }
        return found;
    }

    /**
     * Flattens nested ANDs and parentheses. An OR or any other node stays whole: a AND (b AND (c
     * OR d)) gives [a, b, c OR d].
     */
    private static void collect(Expression e, List<Expression> parts) {
        if (e instanceof LogicalExpression && ((LogicalExpression) e).getOperator() == LogicalOperator.And) {
            collect(((LogicalExpression) e).getLeft(), parts);
            collect(((LogicalExpression) e).getRight(), parts);
        } else if (e instanceof NestedExpr) {
            collect(((NestedExpr) e).getInner(), parts);
        } else {
            parts.add(e);
        }
    }

    @Override
    public String toString() { return String.valueOf(getInner()); }
}
