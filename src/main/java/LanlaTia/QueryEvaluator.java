package LanlaTia;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Runs a statement's SQL over the provider's or system tables' rows.
public class QueryEvaluator {
    private static final ValueConverter CONVERTER = new ValueConverter();
    private final ConnectionSettings settings;

    public QueryEvaluator(ConnectionSettings settings) { this.settings = settings; }

    public QueryResult execute(String sql, Object[] parameters) throws Exception { return execute(sql, parameters, new QueryContext()); }

    // A SELECT's operators share the query's context: QueryContext.cancel stops them.
    public QueryResult execute(String sql, Object[] parameters, QueryContext operators) throws Exception {
        QueryBuilder query = new SqlParser(sql, parameters, settings).parse();
        switch (query.type) {
            case SELECT:
                return select(query, parameters, operators);
            case EXECUTE:
                return call(query);
            default:
                return modify(query);
        }
    }

    // A table's rows, with the WHERE and its column = value inputs.
    private QueryResult fetch(ColumnInfo table, Expression where, List<QueryColumn> columns) throws Exception {
        QueryRequest request = new QueryRequest(table.getTable(), StatementType.SELECT);
        request.setColumns(columns);
        request.setWhere(where);
        request.setInputs(inputsOf(where));
        SystemTable system = null;
        try {
            // Only table names starting with "sys_" (any case) go to the factory; all others go
            // straight to the provider.
            system = table.getTable().toLowerCase().startsWith("sys_") ? new SystemTableFactory().createSystemTable(table.getCatalog(), table.getSchema(),
                table.getTable(), new QueryOptions(request)) : null;
        } catch (CoreException e) {
            // Not the factory's: a script's, as sys_connect.
        }
        // A factory table runs itself; otherwise the provider answers the request.
        return system != null ? system.execute(settings) : settings.execute(request);
    }

    private static ParameterMap inputsOf(Expression where) throws Exception {
        ParameterMap inputs = new ParameterMap();
        for (KeyCondition c : QueryPlan.Criteria.of(where).values()) {
            // Only conditions with exactly one value become inputs; a multi-value IN stays in the
            // WHERE alone.
            if (c.getValues().size() == 1) {
                inputs.set(c.getKey().getName(), c.getValues().get(0));
            }
        }
        return inputs;
    }

    // EXEC/CALL: positional values fill the procedure's inputs in order.
    private QueryResult call(QueryBuilder query) throws Exception {
        String procedure = query.getTable().getTable();
        QueryRequest exec = new QueryRequest(procedure, StatementType.EXECUTE);
        for (QueryColumn input : query.getColumns()) {
            input(exec, input.getName(), input.getExpression().getLiteral().getValue());
        }
        // Positional arguments are matched to the procedure's parameters in the order
        // sys_procedureparameters lists them.
        if (!query.arguments.isEmpty()) {
            QueryRequest request = new QueryRequest("sys_procedureparameters", StatementType.SELECT);
            request.setInputs(new ParameterMap());
            request.getInputs().set("ProcedureName", procedure);
            QueryResult parameters = settings.execute(request);
            List<String> names = new ArrayList<>();
            for (Object[] row : parameters.getRows()) {
                Object owner = SystemTable.value(parameters, row, "ProcedureName");
                // A row with no ProcedureName counts as this procedure's; OUT parameters take no
                // position.
                if ((owner == null || procedure.equalsIgnoreCase(owner.toString())) && !"OUT".equalsIgnoreCase(String.valueOf(SystemTable.value(parameters, row, "Direction")))) {
                    names.add(String.valueOf(SystemTable.value(parameters, row, "ColumnName")));
                }
            }
            // Fewer arguments than parameters is allowed; more is an error.
            if (query.arguments.size() > names.size()) {
                throw CoreException.create(ErrorCategory.SQL, "The procedure {0} takes {1} parameters, not {2}.", procedure, names.size(), query.arguments.size());
            }
            for (int i = 0; i < query.arguments.size(); i++) {
                // A null argument still uses up its position but sets no input. For example, (1,
                // null, 3) against a, b, c sets only a and c.
                if (query.arguments.get(i) != null) {
                    input(exec, names.get(i), query.arguments.get(i));
                }
            }
        }
        QueryResult result = settings.execute(exec);
        if (result.getColumns() == null || result.getColumns().length == 0) {
            // A result with no columns reports an update count of at least 0, so -1 becomes 0.
            result.setUpdateCount(Math.max(result.getUpdateCount(), 0));
        }
        return result;
    }

    private static void input(QueryRequest request, String name, Object value) {
        // Streams are passed through unconverted; every other value is sent as text.
        if (value instanceof InputStream || value instanceof OutputStream) {
            request.getStreams().put(name, value);
        } else {
            request.getInputs().set(name, CONVERTER.toText(value, null));
        }
    }

    // INSERT, UPDATE, DELETE: the provider's rows are those changed.
    private QueryResult modify(QueryBuilder query) throws Exception {
        ColumnInfo table = query.getTable();
        QueryRequest request = new QueryRequest(table.getTable(), query.type);
        request.setColumns(query.getColumns());
        request.setWhere(query.where);
        ParameterMap inputs = inputsOf(query.where);
        for (QueryColumn column : query.getColumns()) {
            // SET and VALUES columns are written after the WHERE's keys, so on a shared name the
            // new value wins.
            inputs.set(column.getName(), column.getExpression().getLiteral().asString(null, null));
        }
        request.setInputs(inputs);
        QueryResult changed = settings.execute(request);
        // The rows the provider returns for an INSERT are kept as the last insert's keys.
        if (query.type == StatementType.INSERT) {
            List<KeyRow> keys = new ArrayList<>();
            for (Object[] row : changed.getRows()) {
                keys.add(new KeyRow(changed.getColumns(), row));
            }
            settings.setLastInsert(new InsertedTable(table.getCatalog(), table.getSchema(), table.getTable(), keys));
        }
        QueryResult result = new QueryResult(new ColumnInfo[0]);
        // A negative count means none was given; the number of returned rows stands in for it.
        result.setUpdateCount(changed.getUpdateCount() >= 0 ? changed.getUpdateCount() : changed.getRows().size());
        return result;
    }

    private QueryResult select(QueryBuilder query, Object[] parameters, QueryContext operators) throws Exception {
        List<Object[]> rows = new ArrayList<>();
        List<ColumnInfo> layout = new ArrayList<>();
        if (query.getTable() == null) {
            // Without FROM, one empty row makes the select list evaluate exactly once.
            rows.add(new Object[0]);
        } else {
            // The main table is read first when there are no joins, when the first join is LEFT
            // (all its rows must be kept), or when the WHERE narrows it. Otherwise rows stay null,
            // and join() reads the right side first to narrow the left.
            rows = query.joins.isEmpty() || query.joins.get(0).leftOuter || pushable(query.where, query.getTable(), null) != null
                ? source(query, query.getTable(), null, layout) : null;
        }
        for (QueryBuilder.Join join : query.joins) {
            rows = join(rows, layout, join, query, operators);
        }
        EvaluationContext source = context(layout);
        ExecutionState state = new ExecutionState(source);
        RewriteContext context = new RewriteContext(new SelectRequest(query), settings, state, parameters);
        context.resolveColumn(query.where, ClauseType.Where);
        for (Expression key : query.groupBy) {
            context.resolveColumn(key, ClauseType.GroupBy);
        }
        if (query.where != null) {
            rows = filter(rows, query.where, source);
        }

        // Distinct item aliases, then ORDER BY's hidden items.
        Map<String, String> labels = new LinkedHashMap<>();
        ExprList<QueryColumn> items = new ExprList<>();
        for (QueryColumn item : new SelectResolver(context, null).resolve(state).getColumns()) {
            String alias = item.getLabel();
            // Duplicate labels get suffixes, compared case-insensitively. For example, id, ID, id
            // become id, ID_2, id_3.
            for (int n = 2; labels.keySet().stream().anyMatch(alias::equalsIgnoreCase); n++) {
                alias = item.getLabel() + "_" + n;
            }
            // Maps each alias back to its original label, which names the output column.
            labels.put(alias, item.getLabel());
            items.add(QueryBuilder.withAlias(item, alias));
        }
        String resultAlias = RewriterBase.generateAlias("RES");
        ColumnInfo result = ColumnInfo.builder(resultAlias).withAlias(resultAlias).build();
        ExprList<QueryColumn> outputs = new ExprList<>();
        ExprList<QueryColumn> selected = new ExprList<>();
        ExprList<QueryColumn> aggregates = new ExprList<>();
        SelectListRewriter.processSelectList(state, context, items, result, outputs, selected, null, aggregates);
        Hashtable<QueryColumn, QueryColumn> sortAliases = SelectListRewriter.buildAliasMap(state, context, query.orderBy, result,
            outputs, selected, null, aggregates, ClauseType.OrderBy);

        // Window functions, groups and aggregates become columns.
        List<Expression> computed = new ArrayList<>(selected);
        // Grouping runs for a GROUP BY or for any aggregate in the select list. Aggregates without
        // GROUP BY yield one group.
        if (!query.groupBy.isEmpty() || computed.stream().anyMatch(e -> !aggregatesOf(e).isEmpty())) {
            rows = groups(rows, layout, computed, query.groupBy);
        }
        // Window functions run after grouping, so they see one row per group.
        rows = windows(rows, layout, computed, operators);
        EvaluationContext itemContext = context(layout);
        ColumnInfo[] itemLayout = new ColumnInfo[selected.size()];
        List<Object[]> values = new ArrayList<>();
        for (Object[] row : rows) {
            values.add(evaluate(computed, itemContext, row));
        }
        for (int i = 0; i < itemLayout.length; i++) {
            itemLayout[i] = column(selected.get(i).getAlias(), resultAlias, source, selected.get(i), values, i);
        }

        // ORDER BY, then DISTINCT, OFFSET and LIMIT.
        EvaluationContext sortContext = new EvaluationContext(settings, itemLayout);
        if (!query.orderBy.isEmpty()) {
            List<Expression> keys = new ArrayList<>();
            for (QueryColumn key : query.orderBy) {
                Expression inner = key instanceof NestedExpr ? ((NestedExpr) key).getInner() : key;
                Object n = inner instanceof ConstantExpression && !(inner instanceof ValueExpr) ? ((ConstantExpression) inner).getLiteral().getValue() : null;
                // An integer literal in ORDER BY is a 1-based position in the select list. For
                // example, ORDER BY 2 sorts by the second item, and 0 or 3 of 2 items throws.
                if (n instanceof Integer && ((Integer) n < 1 || (Integer) n > outputs.size())) {
                    throw CoreException.create(ErrorCategory.SQL, "The ORDER BY position number {0} is out of range of the number of items in the select list.", n);
                }
                keys.add(n instanceof Integer ? outputs.get((Integer) n - 1) : SelectListRewriter.substituteExpression(key, sortAliases));
            }
            List<Object[]> keyValues = new ArrayList<>();
            for (Object[] value : values) {
                keyValues.add(evaluate(keys, sortContext, value));
            }
            // Sorting uses the key values computed above; the values rows are reordered alongside
            // them.
            values = SortSession.sortRows(values, keyValues, descending(query.order), -1, operators);
        }
        int[] positions = new int[outputs.size()];
        ColumnInfo[] columns = new ColumnInfo[outputs.size()];
        for (int j = 0; j < positions.length; j++) {
            // Maps each output to its index among the computed items, which may include ORDER BY's
            // hidden ones.
            positions[j] = sortContext.getColumn(outputs.get(j)).getPosition();
            ColumnInfo item = itemLayout[positions[j]];
            // Output columns take the original label, not the de-duplicated alias.
            columns[j] = new ColumnInfo(labels.getOrDefault(item.getName(), item.getName()), item.getType(), item.getSize());
        }
        QueryResult answer = new QueryResult(columns);
        Set<List<Object>> seen = new HashSet<>();
        int skipped = 0;
        OperatorNode root = values::iterator;
        OperatorIterator stage = (OperatorIterator) new RootOperatorHolder(root).evaluate(new TreeNode<>(root));
        stage.setEnabled(true);
        while (stage.hasNext()) {
            Object[] value = stage.next();
            Object[] row = new Object[positions.length];
            for (int j = 0; j < positions.length; j++) {
                // Only DateTimeValue values are converted to the column's type; other values pass
                // through unchanged.
                row[j] = value[positions[j]] instanceof DateTimeValue ? CONVERTER.convert(value[positions[j]], columns[j].getType(), 0) : value[positions[j]];
            }
            // Duplicates are dropped before OFFSET counts. Because of short-circuiting, skipped
            // only advances for distinct rows, so OFFSET skips distinct rows.
            if ((query.distinct && !seen.add(Arrays.asList(row))) || skipped++ < query.offset) {
                continue;
            }
            // A negative limit means no limit; reaching the limit stops reading further rows.
            if (query.limit >= 0 && answer.getRows().size() >= query.limit) {
                break;
            }
            answer.addRow(row);
        }
        return answer;
    }

    // A table's rows; its qualified columns go to the layout.
    private List<Object[]> source(QueryBuilder query, ColumnInfo table, Expression in, List<ColumnInfo> layout) throws Exception {
        // Columns are matched by the table's alias if it has one, else by its name.
        String qualifier = StringUtil.coalesce(table.getAlias(), table.getTable());
        List<QueryColumn> read = new ArrayList<>();
        boolean all = false;
        List<Expression> parts = new ArrayList<>(query.getColumns());
        parts.add(query.where);
        parts.addAll(query.groupBy);
        parts.addAll(query.orderBy);
        query.joins.forEach(j -> parts.add(j.on));
        for (Expression part : parts) {
            // A wildcard for this table (or unqualified) means all columns are read.
            all |= part instanceof WildcardColumn && qualifier.equalsIgnoreCase(StringUtil.coalesce(((WildcardColumn) part).getQualifier(), qualifier));
            for (ColumnExpression c : QueryBuilder.columnsOf(part)) {
                boolean alias = query.getColumns().stream().anyMatch(item -> c.getName().equalsIgnoreCase(item.getAlias()));
                // With joins, an unqualified column that is not a select alias could belong to any
                // table, so all columns are read.
                all |= c.getQualifier() == null && !alias && !query.joins.isEmpty();
                // An unqualified name equal to a select alias is not a table column and is not
                // requested.
                if ((c.getQualifier() == null ? !alias : c.getQualifier().equalsIgnoreCase(qualifier)) && !read.contains(new ColumnExpr(null, c.getName()))) {
                    read.add(new ColumnExpr(null, c.getName()));
                }
            }
        }
        // An empty column list asks for every column. With joins, only this table's conjuncts and
        // the IN narrowing are pushed down.
        QueryResult result = fetch(table, query.joins.isEmpty() ? query.where : pushable(query.where, table, in), all ? new ArrayList<>() : read);
        for (ColumnInfo c : result.getColumns()) {
            ColumnInfo column = new ColumnInfo(c.getName(), c.getType(), c.getSize());
            // Tagging columns with the qualifier lets join keys be named "qualifier.column".
            column.setTable(qualifier);
            layout.add(column);
        }
        return result.getRows();
    }

    // The WHERE conjuncts on the table, unqualified, after pushed.
    private static Expression pushable(Expression where, ColumnInfo table, Expression pushed) throws Exception {
        String qualifier = StringUtil.coalesce(table.getAlias(), table.getTable());
        for (ComparisonExpression c : where == null ? new ArrayList<ComparisonExpression>() : new WhereClause(where).getComparisons()) {
            // Only comparisons whose left column carries this table's qualifier are pushed. They
            // are ANDed onto pushed with the qualifier dropped. If none match, pushed is returned
            // as given, possibly null.
            if (qualifier.equalsIgnoreCase(((ColumnExpression) c.getLeft()).getQualifier())) {
                Expression plain = new CompareExpr(new ColumnExpr(null, c.getColumnName()), c.getOperator(), c.getRight());
                pushed = pushed == null ? plain : new LogicalExpression(pushed, LogicalOperator.And, plain);
            }
        }
        return pushed;
    }

    // ON column equalities are join keys, the rest a filter (left rows a LEFT JOIN matches to none keep null right columns);
    // the side read first (the join's table if left is null) narrows the other.
    private List<Object[]> join(List<Object[]> left, List<ColumnInfo> layout, QueryBuilder.Join join, QueryBuilder query,
                                QueryContext operators) throws Exception {
        List<ColumnInfo> rightLayout = new ArrayList<>();
        // When left is null, the right side is read first without narrowing, and its key values
        // then narrow the left read.
        List<Object[]> right = source(query, join.table, left == null ? null : keysOf(join.on, join.table, left, layout, operators), rightLayout);
        if (left == null) {
            left = source(query, query.getTable(), keysOf(join.on, query.getTable(), right, rightLayout, operators), layout);
        }
        EvaluationContext leftContext = context(layout);
        EvaluationContext rightContext = context(rightLayout);
        List<String> leftKeys = new ArrayList<>();
        List<String> rightKeys = new ArrayList<>();
        Expression rest = null;
        for (Expression part : new WhereClause(join.on).getConjuncts()) {
            // Only an equality of two columns, one from each side, becomes a merge key.
            int[] pair = keyPair(sides(part), leftContext, rightContext);
            if (pair != null) {
                leftKeys.add(layout.get(pair[0]).getTable() + "." + layout.get(pair[0]).getName());
                rightKeys.add(rightLayout.get(pair[1]).getTable() + "." + rightLayout.get(pair[1]).getName());
            } else {
                rest = rest == null ? part : new LogicalExpression(rest, LogicalOperator.And, part);
            }
        }
        List<Object[]> rows = MergeJoinContext.join(join.leftOuter ? JoinType.LEFT : JoinType.INNER, reference(query.getTable()),
            layout.toArray(new ColumnInfo[0]), left, reference(join.table), rightLayout.toArray(new ColumnInfo[0]), right,
            leftKeys.toArray(new String[0]), rightKeys.toArray(new String[0]), operators);
        // The layout now spans left columns then right columns, matching the joined rows.
        layout.addAll(rightLayout);
        List<Object[]> kept = rest == null ? rows : filter(rows, rest, context(layout));
        // For a LEFT join, the extra ON filter may drop a left row's matches, including the
        // null-padded row. Each left row with no surviving joined row is added back, padded with
        // nulls to the full width.
        if (join.leftOuter && rest != null) {
            Set<List<Object>> matched = new HashSet<>();
            // Compares joined rows by their left-column prefix.
            kept.forEach(row -> matched.add(Arrays.asList(row).subList(0, row.length - rightLayout.size())));
            for (Object[] row : left) {
                if (!matched.contains(Arrays.asList(row))) {
                    kept.add(Arrays.copyOf(row, layout.size()));
                }
            }
        }
        return kept;
    }

    // `column IN (...)` of the rows' values for the first ON `key = column` whose column is not theirs, or null.
    private Expression keysOf(Expression on, ColumnInfo table, List<Object[]> rows, List<ColumnInfo> layout, QueryContext operators) throws Exception {
        EvaluationContext context = context(layout);
        QueryResult read = new QueryResult(layout.toArray(new ColumnInfo[0]));
        read.getRows().addAll(rows);
        for (Expression part : new WhereClause(on).getConjuncts()) {
            QueryColumn[] sides = sides(part);
            // The key side must be a column of the given rows and the other side must not be. Only
            // the first such conjunct is used.
            for (int k = 0; sides != null && k < 2; k++) {
                TableDescriptor key = context.findColumn(sides[k]);
                if (key != null && context.findColumn(sides[1 - k]) == null) {
                    String in = PushdownFilterBuilder.inList(read, key.getPosition(), reference(table), "[" + sides[1 - k].getName() + "]", operators);
                    // When inList gives null, the other table is read without narrowing.
                    return in == null ? null : new SqlParser(in, null, settings).expression();
                }
            }
        }
        return null;
    }

    private static TableReference reference(ColumnInfo table) {
        return new TableReference(table.getCatalog(), table.getSchema(), table.getTable());
    }

    private static QueryColumn[] sides(Expression e) {
        ComparisonExpression c = e instanceof ComparisonExpression ? (ComparisonExpression) e : null;
        return c != null && c.getOperator() == ComparisonOperator.EQUAL && c.getLeft() instanceof ColumnExpression
            && c.getRight() instanceof ColumnExpression ? new QueryColumn[] {(QueryColumn) c.getLeft(), (QueryColumn) c.getRight()} : null;
    }

    private static List<Object[]> filter(List<Object[]> rows, Expression condition, EvaluationContext context) throws Exception {
        List<Object[]> kept = new ArrayList<>();
        for (Object[] row : rows) {
            if (CONVERTER.toBoolean(condition.evaluate(context, i -> row[i]), false)) {
                kept.add(row);
            }
        }
        return kept;
    }

    // {left, right} positions of a = b across sides, else null.
    private static int[] keyPair(QueryColumn[] sides, EvaluationContext left, EvaluationContext right) throws Exception {
        for (int k = 0; sides != null && k < 2; k++) {
            TableDescriptor l = left.findColumn(sides[k]);
            TableDescriptor r = l == null ? null : right.findColumn(sides[1 - k]);
            if (r != null) {
                return new int[] {l.getPosition(), r.getPosition()};
            }
        }
        return null;
    }

    // Each window function becomes a new column.
    private List<Object[]> windows(List<Object[]> rows, List<ColumnInfo> layout, List<Expression> items, QueryContext operators) throws Exception {
        Hashtable<QueryColumn, QueryColumn> names = new Hashtable<>();
        for (Expression item : items) {
            for (AliasedFunctionExpr window : QueryBuilder.find(item, AliasedFunctionExpr.class)) {
                // The context is rebuilt for each window because each earlier window adds a column
                // to the layout.
                EvaluationContext context = context(layout);
                QueryBuilder over = window.getExtension();
                List<Object[]> partitions = new ArrayList<>();
                List<Object[]> orders = new ArrayList<>();
                List<Object[]> arguments = new ArrayList<>();
                for (Object[] row : rows) {
                    // The window's groupBy holds its PARTITION BY keys; the three lists line up
                    // with rows by index.
                    partitions.add(evaluate(over.groupBy, context, row));
                    orders.add(evaluate(over.orderBy, context, row));
                    arguments.add(evaluate(window.getArguments(), context, row));
                }
                boolean[] descending = descending(over.order);
                QueryColumn first = over.orderBy.isEmpty() ? null : over.orderBy.get(0);
                // The frame orders by the first ORDER BY key; a key that is not a column is
                // referred to by its label.
                WindowFrame frame = new WindowFrame(first == null ? null : first instanceof ColumnExpression ? (ColumnExpression) first
                    : new ColumnExpr(null, first.getLabel()), first == null ? null : descending, false);
                boolean rowDependent = false;
                // Arguments after the first make the call row-dependent when any of them is not
                // constant.
                for (Expression argument : window.getArguments().subList(Math.min(1, window.getArguments().size()), window.getArguments().size())) {
                    rowDependent |= !argument.isConstant();
                }
                // LAG has its own implementation; every other window function yields DOUBLE
                // values.
                WindowFunction function = window.getName().equals("LAG")
                    ? new LagFunction(new AnalyticFunctionCall("LAG", frame, rowDependent, null), null, new SqlDialect())
                    : new NumericResultBuilder(operators, new ColumnInfo(window.getLabel(), Types.DOUBLE), new NumericFunction(window.getName(),
                        frame, window.getArguments().isEmpty() || window.getArguments().get(0) instanceof ConstantExpression, 15, 0, 0));
                function.getCall().setDistinct(window.getQualifier() != null);
                List<Object> results = function.compute(partitions, orders, arguments);
                List<Object[]> extended = new ArrayList<>();
                // compute returns one result per row, in rows order.
                for (int r = 0; r < rows.size(); r++) {
                    extended.add(append(rows.get(r), results.get(r)));
                }
                rows = extended;
                // The window call is later replaced by a read of the newly appended column.
                names.put(window, addColumn(layout));
            }
        }
        substitute(items, names);
        return rows;
    }

    private EvaluationContext context(List<ColumnInfo> layout) {
        return new EvaluationContext(settings, layout.toArray(new ColumnInfo[0]));
    }

    private static boolean[] descending(List<SortOrderOptions> order) {
        boolean[] descending = new boolean[order.size()];
        for (int k = 0; k < descending.length; k++) {
            descending[k] = !order.get(k).ascending;
        }
        return descending;
    }

    private static Object[] evaluate(List<? extends Expression> expressions, EvaluationContext context, Object[] row) throws Exception {
        Object[] values = new Object[expressions.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = expressions.get(i).evaluate(context, c -> row[c]);
        }
        return values;
    }

    // One row per GROUP BY group, aggregate values appended.
    private List<Object[]> groups(List<Object[]> rows, List<ColumnInfo> layout, List<Expression> items, List<Expression> groupBy) throws Exception {
        EvaluationContext context = context(layout);
        // Insertion order keeps groups in first-seen order. List keys compare element by element.
        Map<List<Object>, List<Object[]>> groups = new LinkedHashMap<>();
        for (Object[] row : rows) {
            groups.computeIfAbsent(Arrays.asList(evaluate(groupBy, context, row)), k -> new ArrayList<>()).add(row);
        }
        // With no rows and no GROUP BY, one empty group still produces a row (e.g. COUNT over
        // nothing). With GROUP BY and no rows, there are no rows.
        if (groups.isEmpty() && groupBy.isEmpty()) {
            groups.put(new ArrayList<>(), new ArrayList<>());
        }
        List<FunctionExpr> aggregates = new ArrayList<>();
        items.forEach(item -> aggregates.addAll(aggregatesOf(item)));
        List<Object[]> result = new ArrayList<>();
        FunctionContext functions = new DefaultFunctionContext(settings);
        for (List<Object[]> group : groups.values()) {
            // An empty group's row is all nulls at the layout's width; otherwise it is the group's
            // first row.
            Object[] row = group.isEmpty() ? new Object[layout.size()] : group.get(0);
            for (FunctionExpr aggregate : aggregates) {
                List<Object> values = new ArrayList<>();
                for (Object[] member : group) {
                    // Only an aggregate's first argument is evaluated.
                    values.add(aggregate.getArguments().get(0).evaluate(context, i -> member[i]));
                }
                // DISTINCT drops repeated values, keeping first-seen order.
                Object[] arguments = "DISTINCT".equals(aggregate.getQualifier()) ? new LinkedHashSet<>(values).toArray() : values.toArray();
                // Values are appended in aggregates order; the columns added below follow the same
                // order, so positions line up.
                row = append(row, FunctionRegistry.find(aggregate.getName()).evaluate(functions, arguments));
            }
            result.add(row);
        }
        Hashtable<QueryColumn, QueryColumn> names = new Hashtable<>();
        for (FunctionExpr aggregate : aggregates) {
            names.put(aggregate, addColumn(layout));
        }
        substitute(items, names);
        return result;
    }

    // Aggregate calls, not nested ones or window functions.
    private static List<FunctionExpr> aggregatesOf(Expression e) {
        List<FunctionExpr> found = new ArrayList<>();
        // The search does not descend into a found aggregate, so nested aggregates are not
        // collected separately.
        if (e instanceof FunctionExpr && !(e instanceof AliasedFunctionExpr) && FunctionRegistry.find(((FunctionExpr) e).getName()) != null
            && FunctionRegistry.find(((FunctionExpr) e).getName()).isAggregate()) {
            found.add((FunctionExpr) e);
        } else if (e != null) {
            QueryBuilder.childrenOf(e).forEach(child -> found.addAll(aggregatesOf(child)));
        }
        return found;
    }

    private static Object[] append(Object[] row, Object value) {
        Object[] longer = Arrays.copyOf(row, row.length + 1);
        longer[row.length] = value;
        return longer;
    }

    // A new layout column and the expression reading it.
    private static QueryColumn addColumn(List<ColumnInfo> layout) {
        // The generated name distinguishes this column from others in the layout; its type is
        // unknown, hence JAVA_OBJECT.
        String name = RewriterBase.generateAlias("CMP");
        ColumnInfo column = new ColumnInfo(name, Types.JAVA_OBJECT);
        layout.add(column);
        return new ColumnExpr(null, name);
    }

    private static void substitute(List<Expression> items, Hashtable<QueryColumn, QueryColumn> names) {
        if (!names.isEmpty()) {
            // A NestedExpr is unwrapped before substitution.
            items.replaceAll(item -> SelectListRewriter.substituteExpression(item instanceof NestedExpr ? ((NestedExpr) item).getInner() : item, names));
        }
    }

    // Table columns keep type and size; others take their values' type.
    private static ColumnInfo column(String name, String table, EvaluationContext source, QueryColumn item, List<Object[]> values, int i) throws Exception {
        TableDescriptor read = item instanceof ColumnExpression ? source.findColumn(item) : null;
        // -99 marks "type unknown": a table column gives its declared type, otherwise the first
        // non-null value does.
        int type = read != null ? read.getType() : -99;
        for (int r = 0; type == -99 && r < values.size(); r++) {
            type = values.get(r)[i] == null ? -99 : TypeUtil.sqlTypeOf(values.get(r)[i]);
        }
        // All-null values fall back to VARCHAR; only table columns carry a size, others get 0.
        ColumnInfo column = new ColumnInfo(name, type == -99 ? Types.VARCHAR : type, read == null ? 0 : source.getColumns()[read.getPosition()].getSize());
        column.setTable(table);
        return column;
    }
}
