package LanlaTia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// The terms on one column that all hold (AND); EQUAL/IN terms of constants merge into one set of values.
public class KeyCondition implements Iterable<ConditionTerm> {
    /**
     * Shared converter, used only to turn values into text in getValues.
     */
    private static final ValueConverter CONVERTER = new ValueConverter();
    private final ColumnKey key;
    private final List<ConditionTerm> terms;

    public KeyCondition(ColumnKey key, List<ConditionTerm> terms) {
        this.key = key;
        // Terms are stored as given; intersect and simplify build new lists.
        this.terms = terms;
    }

    // The `column op constant` (and `column op column`) terms of a WHERE by column: AND intersects, OR unites; null when none.
    public static ConditionMap mapWhere(Expression where, SqlDialect dialect, StatementContext context) throws Exception {
        if (where instanceof LogicalExpression) {
            LogicalExpression logical = (LogicalExpression) where;
            ConditionMap left = mapWhere(logical.getLeft(), dialect, context);
            ConditionMap right = mapWhere(logical.getRight(), dialect, context);
            if (logical.getOperator() == LogicalOperator.And) {
                // With AND, a side that gives no map is dropped, because the other side must still
                // hold. Only when both give none is the result null.
                return left != null ? left.intersect(right, OptimizerMode.Optimized, context)
                    : right == null ? null : right.intersect(null, OptimizerMode.Optimized, context);
            }
            // With OR, if either side gives no map, the whole OR cannot restrict the column.
            return left == null || right == null ? null : left.union(right, OptimizerMode.Optimized, context);
        }
        // Only a column on the left is mapped; "5 = col" gives null.
        if (!(where instanceof ComparisonExpression) || !(((ComparisonExpression) where).getLeft() instanceof ColumnExpression)) {
            return null;
        }
        ComparisonExpression comparison = (ComparisonExpression) where;
        // Keyed by column name with table index 0.
        ColumnKey key = new ColumnKey(0, ((ColumnExpression) comparison.getLeft()).getName());
        ConditionTerm term;
        if (comparison.getColumnName() != null) {
            Object value = comparison.getValue();
            // An array value spreads into the list: IN (1, 2) gives [1, 2]. A null right side
            // gives no values; anything else gives one value.
            term = new ConditionTerm(comparison.getOperator(), value instanceof Object[] ? Arrays.asList((Object[]) value)
                : comparison.getRight() == null ? Collections.emptyList() : Collections.singletonList(value), Collections.emptyList());
        } else if (comparison.getRight() instanceof ColumnExpression) {
            ColumnKey other = new ColumnKey(0, ((ColumnExpression) comparison.getRight()).getName());
            // A column-to-column term has no values, only the other column as its operand.
            term = new ConditionTerm(comparison.getOperator(), Collections.emptyList(), Collections.singletonList(new TermOperand(other)));
        } else {
            return null;
        }
        return new ConditionMap(key, new KeyCondition(key, new ArrayList<>(Collections.singletonList(term))), dialect);
    }

    public ColumnKey getKey() {
        return key;
    }

    public int size() {
        return terms.size();
    }

    @Override
    public Iterator<ConditionTerm> iterator() {
        return terms.iterator();
    }

    // AND: the terms of both, simplified.
    public KeyCondition intersect(KeyCondition that, OptimizerMode mode, StatementContext context, SqlDialect dialect) throws Exception {
        // Checking cancellation on every merge lets a long WHERE be stopped.
        context.getQueryContext().checkCancelled();
        List<ConditionTerm> all = new ArrayList<>(terms);
        if (that != null) {
            all.addAll(that.terms);
        }
        return new KeyCondition(key, all).simplify(mode, context, dialect);
    }

    // OR: the values of both when both are sets of values; null (no condition) otherwise.
    public KeyCondition union(KeyCondition that, OptimizerMode mode, StatementContext context, SqlDialect dialect) throws Exception {
        context.getQueryContext().checkCancelled();
        // Union with nothing returns this condition simplified.
        if (that == null) {
            return simplify(mode, context, dialect);
        }
        List<Object> mine = simplify(mode, context, dialect).resolve(OptimizerMode.Optimized);
        List<Object> theirs = that.simplify(mode, context, dialect).resolve(OptimizerMode.Optimized);
        // If either side is not a single non-empty set of values, the OR cannot be expressed, and
        // there is no condition.
        if (mine == null || theirs == null) {
            return null;
        }
        List<Object> values = new ArrayList<>(mine);
        values.addAll(theirs);
        // Duplicates are removed in valueTerm. For example, IN (1, 2) OR IN (2, 3) gives IN [1, 2,
        // 3].
        return new KeyCondition(key, new ArrayList<>(Collections.singletonList(valueTerm(values, dialect.getComparer()))));
    }

    // One set term (the values all set terms allow) before the other terms; null when there are no terms.
    public KeyCondition simplify(OptimizerMode mode, StatementContext context, SqlDialect dialect) throws Exception {
        // Callers must handle null for an empty condition.
        if (terms.isEmpty()) {
            return null;
        }
        List<ConditionTerm> result = new ArrayList<>();
        ConditionTerm set = null;
        for (ConditionTerm term : terms) {
            if (!term.isValueSet()) {
                result.add(term);
            } else {
                // Each further set narrows the first. IN (1, 2, 3) AND = 2 gives EQUAL 2; IN (1,
                // 2) AND = 3 gives an empty IN.
                set = set == null ? valueTerm(term.getValues(), dialect.getComparer())
                    : valueTerm(intersection(set.getValues(), term.getValues(), dialect.getComparer()), dialect.getComparer());
            }
        }
        if (set != null) {
            // The set goes first so getOperator, getValue, getValues and resolve read it at index
            // 0.
            result.add(0, set);
        }
        return new KeyCondition(key, result);
    }

    private static List<Object> intersection(List<Object> a, List<Object> b, ValueComparer comparer) throws FunctionException {
        List<Object> both = new ArrayList<>();
        // Keeps a's order; duplicates are removed later by valueTerm.
        for (Object value : a) {
            if (contains(b, value, comparer)) {
                both.add(value);
            }
        }
        return both;
    }

    private static boolean contains(List<Object> values, Object value, ValueComparer comparer) throws FunctionException {
        for (Object item : values) {
            // Matches use the dialect's comparer, not Object.equals.
            if (comparer.compare(item, value, ComparisonOperator.NOT_DISTINCT_FROM)) {
                return true;
            }
        }
        return false;
    }

    // EQUAL for one value, else IN (an empty IN when an intersection or NULL left none).
    private static ConditionTerm valueTerm(List<Object> values, ValueComparer comparer) throws FunctionException {
        List<Object> set = new ArrayList<>();
        for (Object value : values) {
            // Nulls are dropped, so "col = NULL" leaves an empty IN. Duplicates keep their first
            // occurrence.
            if (value != null && !contains(set, value, comparer)) {
                set.add(value);
            }
        }
        // One value gives EQUAL; none or several give IN.
        return new ConditionTerm(set.size() == 1 ? ComparisonOperator.EQUAL : ComparisonOperator.IN, set, Collections.emptyList());
    }

    // The values the column is limited to: in ValuePropagation mode a single value, in Optimized mode any set; else (or none) null.
    public List<Object> resolve(OptimizerMode mode) {
        // None mode never resolves. More than one term, a term that is not a set, or an empty set
        // all give null.
        if (mode == OptimizerMode.None || terms.size() != 1 || !terms.get(0).isValueSet() || terms.get(0).getValues().isEmpty()) {
            return null;
        }
        List<Object> values = terms.get(0).getValues();
        // Only Optimized returns several values: IN (1, 2) gives [1, 2] there but null in
        // ValuePropagation.
        return mode == OptimizerMode.Optimized || values.size() == 1 ? values : null;
    }

    public ComparisonOperator getOperator() {
        // Needs at least one term; an empty list throws IndexOutOfBoundsException.
        ConditionTerm term = terms.get(0);
        // A set term reports EQUAL or IN by its value count, not by its stored operator.
        return term.isValueSet() ? (term.getValues().size() == 1 ? ComparisonOperator.EQUAL : ComparisonOperator.IN) : term.getOperator();
    }

    public Object getValue() {
        List<Object> values = terms.get(0).getValues();
        // First value only; null when the term has none, as with a column-to-column term.
        return values.isEmpty() ? null : values.get(0);
    }

    public List<String> getValues() {
        List<String> texts = new ArrayList<>();
        for (Object value : terms.get(0).getValues()) {
            texts.add(CONVERTER.toText(value, null));
        }
        return texts;
    }
}
