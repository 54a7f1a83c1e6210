/*
 * Helpers that map a query's select list onto columns of a result table. processSelectList runs
 * processSelectItem on each item. Each run adds output columns and collects the items, and any
 * aggregates, that must be selected from the source. buildAliasMap assigns every select-list
 * expression an alias: it reuses the alias of an equivalent earlier item or an already selected
 * item, or creates a new aliased copy. It returns a map that substituteExpression uses to swap
 * expressions for alias column references. isEquivalent provides the structural comparison behind
 * both deduplication steps.
 */
package LanlaTia;

import java.util.Hashtable;
import java.util.List;

public class SelectListRewriter extends RewriterBase {
    public SelectListRewriter(RewriteContext context) {
        super(context);
    }

    @Override
    protected QueryRequest rewrite(RewriteContext context, ExecutionState state) throws Exception {
        return null;
    }

    protected static boolean isCompatible(ColumnInfo info) {
        return TypeUtil.isCompatible(info.getCatalog(), info.getSchema(), info.getTable());
    }

    /**
     * Builds a new tree bottom-up and replaces any column that is a key in aliases with its mapped
     * column. Value and leaf nodes, and node types not listed here, are returned as they are.
     * Function, binary, compare, unary and tuple nodes are rebuilt rather than edited, so the
     * input tree itself is not changed here.
     */
    protected static Expression substituteExpression(Expression expr, Hashtable<QueryColumn, QueryColumn> aliases) {
        if ((expr instanceof QueryColumn) && (aliases.containsKey(expr))) {
            return aliases.get(expr);
        } else if ((expr instanceof ValueExpr) || (expr instanceof LeafExpr)) {
            return expr;
        } else if (expr instanceof FunctionExpr) {
            FunctionExpr function = (FunctionExpr) expr;
            ExprList arguments = new ExprList();
            for (Expression argument : function.getArguments()) {
                arguments.add(substituteExpression(argument, aliases));
            }
            // An AliasedFunctionExpr keeps its internal flag, qualifier and extension. A plain
            // FunctionExpr copy carries only name, alias and the substituted arguments.
            if (function instanceof AliasedFunctionExpr) {
                return new AliasedFunctionExpr(function.getName(), function.getAlias(), arguments, function.isInternal(),
                        function.getQualifier(), ((AliasedFunctionExpr) function).getExtension());
            }
            return new FunctionExpr(function.getName(), function.getAlias(), arguments);
        } else if (expr instanceof BinaryExpr) {
            BinaryExpr binary = (BinaryExpr) expr;
            Expression left = substituteExpression(binary.getLeft(), aliases);
            Expression right = substituteExpression(binary.getRight(), aliases);
            return new BinaryExpr(left, binary.getOperator(), right);
        } else if (expr instanceof CompareExpr) {
            CompareExpr compare = (CompareExpr) expr;
            Expression left = substituteExpression(compare.getLeft(), aliases);
            Expression right = substituteExpression(compare.getRight(), aliases);
            return new CompareExpr(left, compare.getOperator(), right);
        } else if (expr instanceof UnaryExpr) {
            Expression operand = substituteExpression(((UnaryExpr) expr).getOperand(), aliases);
            return new UnaryExpr(operand);
        } else if (expr instanceof TupleExpr) {
            TupleExpr tuple = (TupleExpr) expr;
            Expression[] items = new Expression[tuple.getItems().length];
            int j = 0;
            for (Expression item : tuple.getItems()) {
                items[j++] = substituteExpression(item, aliases);
            }
            return new TupleExpr(items);
        }
        return expr;
    }

    /**
     * Returns the first existing column whose alias equals this column's name, unless both are
     * functions, or that isEquivalent treats as the same. The list order decides among several
     * matches, and null means no match.
     */
    private static QueryColumn findMatchingItem(QueryColumn column, ExprList<QueryColumn> existingColumns) {
        for (QueryColumn existing : existingColumns) {
            if (StringUtil.equalsNullSafe(existing.getAlias(), column.getName())
                    && (!(existing instanceof FunctionExpr) || !(column instanceof FunctionExpr))) {
                return existing;
            }
            if ((isEquivalent(existing, column))) {
                return existing;
            }
        }
        return null;
    }

    /**
     * Two nodes are equivalent only if both have the same listed kind and match structurally.
     * Mixed kinds give false, so a NestedExpr wrapping x is not equivalent to x itself, and
     * unlisted kinds are never equivalent.
     */
    private static boolean isEquivalent(Expression left, Expression right) {
        if ((left instanceof ColumnExpr) && (right instanceof ColumnExpr)) {
            // Column references compare by name alone; the table is not consulted.
            return StringUtil.equalsNullSafe(((ColumnExpr) left).getName(), ((ColumnExpr) right).getName());
        } else if ((left instanceof FunctionExpr) && (right instanceof FunctionExpr)) {
            FunctionExpr leftFunction = (FunctionExpr) left;
            FunctionExpr rightFunction = (FunctionExpr) right;
            if (!StringUtil.equalsNullSafe(leftFunction.getName(), rightFunction.getName())) {
                return false;
            }
            ExprList leftArguments = leftFunction.getArguments();
            ExprList rightArguments = rightFunction.getArguments();
            if (leftArguments.size() != rightArguments.size()) {
                return false;
            }
            for (int i = 0; i < leftArguments.size(); i++) {
                if (!isEquivalent((Expression) leftArguments.get(i), (Expression) rightArguments.get(i))) {
                    return false;
                }
            }
            return true;
        } else if ((left instanceof NestedExpr) && (right instanceof NestedExpr)) {
            return isEquivalent(((NestedExpr) left).getInner(), ((NestedExpr) right).getInner());
        } else if ((left instanceof ValueExpr) && (right instanceof ValueExpr)) {
            ValueExpr leftValue = (ValueExpr) left;
            ValueExpr rightValue = (ValueExpr) right;
            // Values that are both named compare by index, name and value. If only one is named,
            // or neither is, the literal type and value decide.
            if (leftValue.isNamed() && rightValue.isNamed()) {
                if (leftValue.getIndex() != rightValue.getIndex()) {
                    return false;
                } else if (!StringUtil.equalsNullSafe(leftValue.getName(), rightValue.getName())) {
                    return false;
                } else if (leftValue.getValue() == null ? rightValue.getValue() == null
                        : leftValue.getValue().equals(rightValue.getValue())) {
                    return true;
                } else {
                    return false;
                }
            }
            ValueInfo leftInfo = leftValue.getLiteral();
            ValueInfo rightInfo = rightValue.getLiteral();
            return (leftInfo.getType() == rightInfo.getType())
                    && (leftInfo.getValue() == null ? rightInfo.getValue() == null
                            : leftInfo.getValue().equals(rightInfo.getValue()));
        } else if ((left instanceof BinaryExpr) && (right instanceof BinaryExpr)) {
            // Operands are compared in order, so a+b and b+a are not equivalent.
            return ((BinaryExpr) left).getOperator() == ((BinaryExpr) right).getOperator()
                    && isEquivalent(((BinaryExpr) left).getLeft(), ((BinaryExpr) right).getLeft())
                    && isEquivalent(((BinaryExpr) left).getRight(), ((BinaryExpr) right).getRight());
        } else if ((left instanceof CompareExpr) && (right instanceof CompareExpr)) {
            return (((CompareExpr) left).getOperator() == ((CompareExpr) right).getOperator()
                    && isEquivalent(((CompareExpr) left).getLeft(), ((CompareExpr) right).getLeft())
                    && isEquivalent(((CompareExpr) left).getRight(), ((CompareExpr) right).getRight()));
        } else if ((left instanceof UnaryExpr) && (right instanceof UnaryExpr)) {
            UnaryExpr leftUnary = (UnaryExpr) left;
            UnaryExpr rightUnary = (UnaryExpr) right;
            // Only the operands are compared for unary nodes.
            return isEquivalent(leftUnary.getOperand(), rightUnary.getOperand());
        } else if ((left instanceof TupleExpr) && (right instanceof TupleExpr)) {
            TupleExpr leftTuple = (TupleExpr) left;
            TupleExpr rightTuple = (TupleExpr) right;
            if (leftTuple.getItems().length != rightTuple.getItems().length) {
                return false;
            }
            for (int i = 0; i < leftTuple.getItems().length; i++) {
                if (!(isEquivalent(leftTuple.getItems()[i], rightTuple.getItems()[i]))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Gives the column a fresh generated alias and clones a function's argument list so the copy
     * does not share it. Types other than function or column fall back to clone(), which keeps the
     * old alias.
     */
    private static QueryColumn copyWithNewAlias(QueryColumn column) {
        String alias = generateAlias("HPC0123456789");
        if (column instanceof AliasedFunctionExpr) {
            return new AliasedFunctionExpr(column.getName(), alias, (ExprList) ((FunctionExpr) column).getArguments().clone(), true, ((AliasedFunctionExpr) column).getQualifier(), ((AliasedFunctionExpr) column).getExtension());
        } else if (column instanceof FunctionExpr) {
            return new FunctionExpr(column.getName(), alias, (ExprList) ((FunctionExpr) column).getArguments().clone(), true, ((FunctionExpr) column).getQualifier());
        } else if (column instanceof ColumnExpr) {
            return new ColumnExpr(column.getTable(), column.getName(), alias, column.getColumnType(), true);
        }
        return column.clone();
    }

    /**
     * Returns false when the item cannot be mapped onto resultTable. This happens for a
     * multi-valued aggregate, an aggregate whose upper-cased name is missing from namedSubexprs,
     * an argument-less multi-valued function, or an unresolved sub-select. An unknown function
     * throws instead. Example: an aggregate aliased s whose name upper-cases to SUM, with
     * namedSubexprs mapping SUM to TOTAL, outputs TOTAL applied to resultTable's column s under
     * the alias s.
     */
    static boolean processSelectItem(ExecutionState state, RewriteContext context, QueryColumn item, boolean addAliasOnly, Hashtable<String, String> namedSubexprs, ColumnInfo resultTable, ExprList<QueryColumn> outputColumns, ExprList<QueryColumn> selectedItems, boolean fullSelectList, ExprList<QueryColumn> aggregates) throws Exception {
        QueryColumn suffix = null;
        boolean aggregate = true;

        if (item instanceof FunctionExpr) {
            FunctionExpr function = (FunctionExpr) item;
            Function definition = findFunction(function, context);
            if (definition == null) {
                throw CoreException.create(ErrorCategory.SQL, "The function '{0}' is not supported.", new Object[]{function.getName()});
            }

            aggregate = definition.isSingleValued();
            if (definition.isAggregate()) {
                // Without namedSubexprs, an aggregate is recorded in aggregates only on the
                // alias-only call that buildAliasMap makes.
                boolean handleAggregate = addAliasOnly;
                if (namedSubexprs != null) {
                    if (!aggregate) {
                        return false;
                    }
                    String name = definition.getName();
                    name = name.toUpperCase();
                    if (!namedSubexprs.containsKey(name)) {
                        return false;
                    }
                    String newName = namedSubexprs.get(name);
                    String alias = generateAlias("HPC0123456789");
                    QueryColumn col = new ColumnExpr(resultTable, function.getAlias(), alias, null, false);
                    ExprList params = new ExprList();
                    params.add(col);
                    suffix = new FunctionExpr(newName, function.getAlias(), params);
                    handleAggregate = true;
                    // A rewritten aggregate must reach the output even on an alias-only call, so
                    // addAliasOnly is cleared here.
                    addAliasOnly = false;
                }
                if (handleAggregate && aggregates != null) {
                    aggregates.add(function);
                }
            } else if (!(aggregate)) {
                // A multi-valued non-aggregate function is resolved through a sub-select on the
                // result table that carries the current output columns plus this item.
                if ((function.getArguments().size() == 0)) {
                    return false;
                }
                QueryBuilder builder = new QueryBuilder(null);
                String tableAlias = resultTable.getAlias();
                ColumnInfo newInfo = ColumnInfo.builder(resultTable.getTable()).withCatalog(resultTable.getCatalog()).withSchema(resultTable.getSchema()).withAlias(tableAlias).build();
                builder.setTable(newInfo);
                ExprList columns = new ExprList();
                columns.addAll(outputColumns);
                columns.add(item);
                builder.setColumns(columns);
                RewriteContext subContext = new RewriteContext(new SelectRequest(builder), context.getConnection(), context.getState(), context.getParameters());
                // Marking the item visited under SelectListItem makes processSelectList, when run
                // with this sub-context, pass no selectedItems list for it.
                subContext.markVisited(item, ClauseType.SelectListItem);
                SelectResolver resolver = new SelectResolver(subContext, tableAlias);
                SelectResult result = resolver.resolve(state);
                if (result != null) {
                    // Only the first non-wildcard result column is added to the output.
                    for (QueryColumn col : result.getColumns()) {
                        if ((col instanceof WildcardColumn)) {
                            continue;
                        }
                        outputColumns.add(col);
                        break;
                    }
                    if (selectedItems != null) {
                        selectedItems.addAll(result.getReferencedColumns());
                    }
                    if (aggregates != null) {
                        aggregates.addAll(result.getReferencedColumns());
                    }
                    return true;
                }
                return false;
            }
        }

        // Non-function items and single-valued functions are recorded in selectedItems whenever a
        // list is given.
        if (aggregate && (selectedItems != null)) {
            selectedItems.add(item);
        }

        // An explicit suffix wins. Otherwise a "*" alias becomes a wildcard over resultTable. When
        // the list already has a wildcard, no column is added, and any other item becomes a column
        // of resultTable named by its alias.
        if (!addAliasOnly) {
            if (suffix == null) {
                if (StringUtil.equalsNullSafe(item.getAlias(), "*")) {
                    suffix = new WildcardColumn(resultTable);
                } else if (fullSelectList) {
                    suffix = null;
                } else {
                    suffix = new ColumnExpr(resultTable, item.getAlias());
                }
            }

            if (suffix != null) {
                outputColumns.add(suffix);
            }
        }

        return true;
    }

    /**
     * A wildcard anywhere in the list is found first, because it changes how every item is
     * handled. Items are then processed in order, and the first one that cannot be mapped makes
     * the whole call return false.
     */
    protected static boolean processSelectList(ExecutionState state, RewriteContext context, ExprList<QueryColumn> selectList, ColumnInfo resultTable, ExprList<QueryColumn> outputColumns, ExprList<QueryColumn> selectedItems, Hashtable<String, String> namedSubexprs, ExprList<QueryColumn> aggregates) throws Exception {
        List visitedNodes = context.getVisited(ClauseType.SelectListItem);
        boolean wildcardFound = false;
        for (QueryColumn column : selectList) {
            if (StringUtil.equalsNullSafe(column.getName(), "*")) {
                wildcardFound = true;
                break;
            }
        }

        for (QueryColumn column : selectList) {
            boolean mandatory = true;
            if (visitedNodes != null) {
                for (Object node : visitedNodes) {
                    // Visited nodes are matched by identity, and a matched item is processed
                    // without a selectedItems list, so it is not collected again.
                    if (node == column) {
                        mandatory = false;
                        break;
                    }
                }
            }
            if (!(processSelectItem(state, context, column, false, namedSubexprs, resultTable, outputColumns, mandatory ? selectedItems : null, wildcardFound, aggregates))) {
                return false;
            }
        }
        return true;
    }

    protected static Hashtable<QueryColumn, QueryColumn> buildAliasMap(ExecutionState state, RewriteContext context, ExprList<QueryColumn> selectList, ColumnInfo resultTable, ExprList<QueryColumn> outputColumns, ExprList<QueryColumn> selectedItems, Hashtable<String, String> namedSubexprs, ExprList<QueryColumn> aggregates, ClauseType clause) throws Exception {
        // If "*" is already selected, plain columns are covered by it. They get no alias and no
        // map entry, and only functions still get new aliased copies.
        boolean compatibleSelectList = false;
        for (QueryColumn column : selectedItems) {
            if (StringUtil.equalsNullSafe(column.getName(), "*")) {
                compatibleSelectList = true;
                break;
            }
        }

        // index + 1 of an earlier equivalent item, 0 when the item is the first of its kind
        int[] duplicateExpressions = new int[selectList.size()];
        // Because i ascends, a later equivalent i overwrites the mark. Example: [a, b, a, a] gives
        // [0, 0, 1, 3], so item 3 points at item 2, which already copies item 0's alias when the
        // loop below reaches item 3.
        for (int i = 0; i < selectList.size(); i++) {
            for (int j = i + 1; j < selectList.size(); j++) {
                if (isEquivalent(selectList.get(i), selectList.get(j))) {
                    duplicateExpressions[j] = i + 1;
                }
            }
        }

        String[] aliasNames = new String[selectList.size()];
        for (int i = 0; i < selectList.size(); i++) {
            QueryColumn column = selectList.get(i);
            if (duplicateExpressions[i] > 0) {
                aliasNames[i] = aliasNames[duplicateExpressions[i] - 1];
                continue;
            }

            // An equivalent or alias-matching item that is already selected lends its alias, so
            // the expression is not selected twice.
            QueryColumn match = findMatchingItem(column, selectedItems);
            if (match != null) {
                aliasNames[i] = match.getAlias();
            } else {
                if (context.getState().isColumnCheckEnabled()) {
                    StringUtil.resolveColumn(column, context, clause);
                }
                String newAlias;
                if (compatibleSelectList && !(column instanceof FunctionExpr)) {
                    newAlias = null;
                } else {
                    // The copy is run through processSelectItem in alias-only mode so it is
                    // selected under the fresh alias.
                    QueryColumn newCol = copyWithNewAlias(column);
                    newAlias = newCol.getAlias();
                    processSelectItem(state, context, newCol, true, namedSubexprs, resultTable, outputColumns, selectedItems,
                            compatibleSelectList, aggregates);
                }
                aliasNames[i] = newAlias;
            }
        }

        Hashtable aliases = new Hashtable();
        for (int i = 0; i < selectList.size(); i++) {
            String alias = aliasNames[i];
            if (alias != null) {
                // Each map value is a table-less column that uses the alias as both name and
                // alias. This is the node substituteExpression inserts in place of the mapped
                // expression.
                aliases.put(selectList.get(i), new ColumnExpr(null, alias, alias, null, false));
            }
        }
        return aliases;
    }
}
