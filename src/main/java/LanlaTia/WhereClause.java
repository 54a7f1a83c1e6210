package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// The WHERE condition of a query, and the "column op constant" parts that all its rows must meet.
public class WhereClause extends NestedExpr {
    public WhereClause(Expression root) {
        super(root, null);
    }

    public Expression getRoot() {
        return getInner();
    }

    // The parts of the condition joined by AND.
    public List<Expression> getConjuncts() {
        List<Expression> parts = new ArrayList<>();
        collect(getInner(), parts);
        return parts;
    }

    // The comparisons of a column with constants among the conjuncts.
    public List<ComparisonExpression> getComparisons() throws Exception {
        List<ComparisonExpression> found = new ArrayList<>();
        for (Expression part : getConjuncts()) {
            if (part instanceof ComparisonExpression && ((ComparisonExpression) part).getColumnName() != null) {
                found.add((ComparisonExpression) part);
            }
        }
        return found;
    }

    // The first such comparison on the column (without case), or null.
    public ComparisonExpression findComparison(String columnName) throws Exception {
        for (ComparisonExpression comparison : getComparisons()) {
            if (comparison.getColumnName().equalsIgnoreCase(columnName)) {
                return comparison;
            }
        }
        return null;
    }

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
    public String toString() {
        return String.valueOf(getInner());
    }
}
