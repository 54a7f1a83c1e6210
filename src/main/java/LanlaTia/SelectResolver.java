package LanlaTia;

// Expands * and t.* of a select list and checks its columns exist.
public class SelectResolver {
    private final RewriteContext context;
    private final String tableAlias;

    // An unqualified * means tableAlias's columns (all when null).
    public SelectResolver(RewriteContext context, String tableAlias) {
        this.context = context;
        this.tableAlias = tableAlias;
    }

    public SelectResult resolve(ExecutionState state) throws Exception {
        ExprList<QueryColumn> columns = new ExprList<>();
        ExprList<QueryColumn> referenced = new ExprList<>();
        for (QueryColumn item : context.getRequest().getBuilder().getColumns()) {
            if (item instanceof WildcardColumn) {
                // An explicit t.* qualifier wins over tableAlias; when both are null, every source
                // column is taken.
                String qualifier = StringUtil.coalesce(((WildcardColumn) item).getQualifier(), tableAlias);
                int count = columns.size();
                for (ColumnInfo column : state.getSource().getColumns()) {
                    if (qualifier == null || qualifier.equalsIgnoreCase(column.getTable())) {
                        // Each expanded column carries its own source table, which keeps t.x apart
                        // from u.x.
                        ColumnExpr expanded = new ColumnExpr(ColumnInfo.builder(column.getTable()).build(), column.getName());
                        columns.add(expanded);
                        referenced.add(expanded);
                    }
                }
                // If a named qualifier adds nothing, no such table exists; an unqualified * over
                // no columns passes.
                if (count == columns.size() && qualifier != null) {
                    throw CoreException.create(ErrorCategory.SQL, "The table [{0}] is not part of the query.", qualifier);
                }
            } else {
                // Named items are checked against the source first, and unknown columns fail
                // there.
                context.resolveColumn(item, ClauseType.SelectListItem);
                columns.add(item);
                // Every column the expression reads is recorded, so a+b adds both a and b.
                referenced.addAll(QueryBuilder.columnsOf(item));
            }
        }
        return new SelectResult(columns, referenced);
    }
}
