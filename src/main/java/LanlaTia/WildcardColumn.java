package LanlaTia;

// * or table.* of a select list.
public class WildcardColumn extends ColumnExpression {
    public WildcardColumn(ColumnInfo table) { super(table, "*", "*", null, false); }

    @Override
    public Object evaluate(EvaluationContext context, ValueContext row) throws Exception {
        // A * stands for several columns and has no single value.
        throw CoreException.create(ErrorCategory.SQL, "Unable to evaluate the expression.");
    }
}
