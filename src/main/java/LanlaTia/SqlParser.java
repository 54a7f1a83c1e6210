package LanlaTia;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Parses SELECT, INSERT, UPDATE, DELETE, EXEC and CALL.
public class SqlParser {
    /**
     * A bare name found here is never taken as an alias or a column.
     */
    private static final List<String> RESERVED = Arrays.asList("FROM", "WHERE", "JOIN", "INNER", "LEFT", "RIGHT", "OUTER",
        "CROSS", "ON", "GROUP", "ORDER", "BY", "LIMIT", "OFFSET", "UNION", "AS", "AND", "OR", "NOT", "HAVING", "SET", "VALUES");
    private static final String SYMBOLS = "<>=!|(),.;*+-/%?{}";
    private final String sql;
    private final Object[] parameters;
    private final EvaluationContext constants;
    /**
     * tokens and starts are parallel; starts holds each token's offset in sql for error messages.
     */
    private final List<String> tokens = new ArrayList<>();
    private final List<Integer> starts = new ArrayList<>();
    private int pos;
    /**
     * Counts the ? markers consumed so far; the n-th marker takes parameters[n - 1].
     */
    private int parameterIndex;

    public SqlParser(String sql, Object[] parameters, ConnectionInfo connection) throws ParseFailureException {
        this.sql = sql;
        // A null parameter array acts as an empty one, so any ? then fails.
        this.parameters = parameters == null ? new Object[0] : parameters;
        // Constants are evaluated with no columns, since no row exists at parse time.
        this.constants = new EvaluationContext(connection, new ColumnInfo[0]);
        tokenize();
    }

    // Tokens: ' text, " name, number, word or symbol.
    private void tokenize() throws ParseFailureException {
        // Quoted tokens keep a leading marker: ' for text, and " for names written with ", [ ] or
        // backquotes. The list always ends with an empty token at sql.length().
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            } else if (sql.startsWith("--", i) || sql.startsWith("/*", i)) {
                i = sql.indexOf(c == '-' ? "\n" : "*/", i + 2);
                // An unclosed block comment is an error, while an unclosed line comment runs to
                // the end of the text.
                if (i < 0 && c == '/') {
                    throw error("The comment at position {0} has no end.", start);
                }
                i = i < 0 ? sql.length() : c == '-' ? i : i + 2;
                continue;
            } else if (c == '\'' || c == '"' || c == '[' || c == '`') {
                char close = c == '[' ? ']' : c;
                StringBuilder text = new StringBuilder().append(c == '\'' ? '\'' : '"');
                for (i++; ; i++) {
                    if (i >= sql.length()) {
                        throw error("The quoted text at position {0} has no end.", start);
                    } else if (sql.charAt(i) == close && i + 1 < sql.length() && sql.charAt(i + 1) == close) {
                        text.append(close);
                        i++;
                    } else if (sql.charAt(i) == close) {
                        break;
                    } else {
                        text.append(sql.charAt(i));
                    }
                }
                // Steps past the closing character; the token holds only the marker and the
                // contents.
                i++;
                add(text.toString(), start);
                continue;
            } else if (Character.isDigit(c) || c == '.' && i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1))) {
                while (i < sql.length() && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.'
                    || (sql.charAt(i) == 'e' || sql.charAt(i) == 'E') && i + 1 < sql.length() && (Character.isDigit(sql.charAt(i + 1)) || sql.charAt(i + 1) == '-'))) {
                    // An e or E belongs to the number only when a digit or '-' follows, and both
                    // are taken together, so "1.5e-3" is one token.
                    i += Character.toLowerCase(sql.charAt(i)) == 'e' ? 2 : 1;
                }
            } else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#') {
                // Words may start with @ or # and go on with letters, digits, _, @, # or $.
                while (i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || "_@#$".indexOf(sql.charAt(i)) >= 0)) {
                    i++;
                }
            } else if (SYMBOLS.indexOf(c) >= 0) {
                // "<>", "<=", ">=", "!=" and "||" become one token; every other symbol stands
                // alone.
                i += i + 1 < sql.length() && Arrays.asList("<>", "<=", ">=", "!=", "||").contains(sql.substring(i, i + 2)) ? 2 : 1;
            } else {
                throw error("Unexpected character '{0}' at position {1}.", c, i);
            }
            add(sql.substring(start, i), start);
        }
        // The empty end token lets peek always return a value, and parse uses it to detect
        // trailing text.
        add("", sql.length());
    }

    private void add(String token, int start) {
        tokens.add(token);
        starts.add(start);
    }

    private ParseFailureException error(String pattern, Object... args) {
        return new ParseFailureException(StringUtil.format(pattern, args));
    }

    private String peek() { return tokens.get(pos); }
    /**
     * Never moves past the end token, so repeated calls at the end keep returning "".
     */
    private String next() { return tokens.get(pos < tokens.size() - 1 ? pos++ : pos); }
    private boolean is(String word) { return peek().equalsIgnoreCase(word); }

    private boolean accept(String word) {
        if (is(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String word) throws ParseFailureException {
        if (!accept(word)) {
            throw error("Expected {0} but found '{1}' at position {2}.", word, peek(), starts.get(pos));
        }
    }

    private boolean isName(String token) {
        // Tokens starting with @ are not names here; exec reads them as named arguments.
        return !token.isEmpty() && (token.charAt(0) == '"' || Character.isLetter(token.charAt(0)) || token.charAt(0) == '_' || token.charAt(0) == '#');
    }

    private String name() throws ParseFailureException {
        String token = next();
        if (!isName(token)) {
            throw error("Expected a name but found '{0}'.", token);
        }
        // A quoted name loses its marker; an unquoted one is kept as written.
        return token.charAt(0) == '"' ? token.substring(1) : token;
    }

    public QueryBuilder parse() throws Exception {
        // An opening "{" wraps the statement in an escape that must close with "}".
        boolean escape = accept("{");
        QueryBuilder query;
        if (accept("SELECT")) {
            query = select();
        } else if (accept("EXEC") || accept("EXECUTE")) {
            query = exec();
        } else if (accept("CALL") || accept("?") && accept("=") && accept("CALL")) {
            query = call();
        } else if (accept("INSERT")) {
            query = insert();
        } else if (accept("UPDATE")) {
            query = update();
        } else if (accept("DELETE")) {
            query = new QueryBuilder(StatementType.DELETE);
            expect("FROM");
            query.setTable(table(false));
            query.where = accept("WHERE") ? expression() : null;
        } else {
            throw error("The statement '{0}' is not supported.", peek());
        }
        if (escape) {
            expect("}");
        }
        // One trailing ";" is allowed; anything else after the statement is an error.
        accept(";");
        if (!peek().isEmpty()) {
            throw error("Unexpected '{0}' at position {1}.", peek(), starts.get(pos));
        }
        return query;
    }

    private QueryBuilder select() throws Exception {
        QueryBuilder query = new QueryBuilder(StatementType.SELECT);
        query.distinct = accept("DISTINCT");
        if (accept("TOP")) {
            // TOP and LIMIT fill the same field; if both appear, LIMIT wins.
            query.limit = integer();
        }
        do {
            query.getColumns().add(selectItem());
        } while (accept(","));
        if (accept("FROM")) {
            query.setTable(table(true));
        }
        // Joins are read only after a FROM; each needs an ON condition, and LEFT [OUTER] marks a
        // left join.
        while (query.getTable() != null && (is("JOIN") || is("INNER") || is("LEFT"))) {
            boolean left = accept("LEFT");
            accept("OUTER");
            accept("INNER");
            expect("JOIN");
            ColumnInfo table = table(true);
            expect("ON");
            query.joins.add(new QueryBuilder.Join(table, expression(), left));
        }
        query.where = accept("WHERE") ? expression() : null;
        if (accept("GROUP")) {
            expect("BY");
            list(query.groupBy);
        }
        // ORDER BY is read after GROUP BY and before LIMIT and OFFSET; no other order is accepted.
        orderBy(query);
        if (accept("LIMIT")) {
            query.limit = integer();
        }
        if (accept("OFFSET")) {
            query.offset = integer();
        }
        return query;
    }

    private void orderBy(QueryBuilder query) throws Exception {
        if (accept("ORDER")) {
            expect("BY");
            do {
                Expression key = expression();
                // A key that is not a column gets a generated alias so it can be sorted by name;
                // orderBy and order stay parallel, one entry per key.
                query.orderBy.add(key instanceof QueryColumn ? (QueryColumn) key : new NestedExpr(key, RewriterBase.generateAlias("ORD")));
                SortOrderOptions options = new SortOrderOptions();
                options.ascending = !accept("DESC");
                accept("ASC");
                query.order.add(options);
            } while (accept(","));
        }
    }

    private int integer() throws Exception {
        // The count must fold to a non-negative Integer; a literal above the int range parses as
        // Long and is refused.
        Object value = constant(primary());
        if (!(value instanceof Integer) || (Integer) value < 0) {
            throw error("Expected a count but found '{0}'.", value);
        }
        return (Integer) value;
    }

    private QueryColumn selectItem() throws Exception {
        // The start offset lets the item's own text serve as its name.
        int start = starts.get(pos);
        if (accept("*")) {
            return new WildcardColumn(null);
        } else if (isName(peek()) && tokens.get(pos + 1).equals(".") && tokens.get(pos + 2).equals("*")) {
            ColumnInfo table = ColumnInfo.builder(name()).build();
            pos += 2;
            return new WildcardColumn(table);
        }
        Expression e = expression();
        // Source text of the expression, e.g. "price * 2", used as the name when no alias is
        // given.
        String text = sql.substring(start, starts.get(pos)).trim();
        // An alias follows AS, or is a bare non-reserved name right after the expression.
        String alias = accept("AS") || isName(peek()) && !RESERVED.contains(peek().toUpperCase()) ? name() : null;
        // A plain column without alias keeps its own name; anything else is named by the alias or
        // the source text.
        return e instanceof ColumnExpression && alias == null ? (ColumnExpression) e : QueryBuilder.withAlias(e, StringUtil.coalesce(alias, text));
    }

    // [catalog.][schema.]table [[AS] alias]
    private ColumnInfo table(boolean aliased) throws Exception {
        List<String> parts = new ArrayList<>();
        do {
            parts.add(name());
        } while (accept("."));
        // Parts are read from the right: table, then schema, then catalog; parts before those
        // three show only in the error message.
        String table = parts.get(parts.size() - 1);
        String schema = parts.size() > 1 ? parts.get(parts.size() - 2) : null;
        String catalog = parts.size() > 2 ? parts.get(parts.size() - 3) : null;
        if (!TypeUtil.isCompatible(catalog, schema, table)) {
            throw CoreException.create(ErrorCategory.SQL, "The table [{0}] does not exist.", String.join(".", parts));
        }
        // Statement targets are read without alias, so a following name is left to the caller.
        String alias = aliased && (accept("AS") || isName(peek()) && !RESERVED.contains(peek().toUpperCase())) ? name() : null;
        return ColumnInfo.builder(table).withCatalog(catalog).withSchema(schema).withAlias(alias).build();
    }

    private QueryBuilder exec() throws Exception {
        QueryBuilder query = new QueryBuilder(StatementType.EXECUTE);
        query.setTable(table(false));
        if (!peek().isEmpty() && !is(";")) {
            do {
                // "@p = v" and "p = v" give named inputs; any other value is a positional
                // argument. Every value must be constant.
                if (peek().startsWith("@") || isName(peek()) && tokens.get(pos + 1).equals("=")) {
                    ColumnExpr input = new ColumnExpr(null, next().replaceFirst("^[@\"]", ""));
                    expect("=");
                    input.setExpression(new ConstantExpression(constant(expression())));
                    query.getColumns().add(input);
                } else {
                    query.arguments.add(constant(expression()));
                }
            } while (accept(","));
        }
        return query;
    }

    private QueryBuilder call() throws Exception {
        QueryBuilder query = new QueryBuilder(StatementType.EXECUTE);
        query.setTable(table(false));
        // Parentheses are optional; "p()" and "p" both give no arguments.
        if (accept("(") && !accept(")")) {
            do {
                query.arguments.add(constant(expression()));
            } while (accept(","));
            expect(")");
        }
        return query;
    }

    private QueryBuilder insert() throws Exception {
        QueryBuilder query = new QueryBuilder(StatementType.INSERT);
        expect("INTO");
        query.setTable(table(false));
        List<String> names = new ArrayList<>();
        expect("(");
        do {
            names.add(name());
        } while (accept(","));
        expect(")");
        expect("VALUES");
        expect("(");
        // Exactly one value per named column is read; a count mismatch fails at the expected ","
        // or ")".
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                expect(",");
            }
            query.getColumns().add(assignment(names.get(i), expression()));
        }
        expect(")");
        return query;
    }

    private QueryBuilder update() throws Exception {
        QueryBuilder query = new QueryBuilder(StatementType.UPDATE);
        query.setTable(table(false));
        expect("SET");
        do {
            String column = name();
            expect("=");
            query.getColumns().add(assignment(column, expression()));
        } while (accept(","));
        query.where = accept("WHERE") ? expression() : null;
        return query;
    }

    private ColumnExpr assignment(String column, Expression value) throws Exception {
        ColumnExpr target = new ColumnExpr(null, column);
        // Assigned values are folded now, so a column reference on the right side is refused.
        target.setExpression(new ConstantExpression(constant(value)));
        return target;
    }

    // A row-independent expression's value.
    private Object constant(Expression e) throws Exception {
        // Rejects row-dependent expressions before evaluating with the empty column context.
        if (!e.isConstant()) {
            throw error("Expected a constant value but found '{0}'.", e);
        }
        return e.evaluate(constants, null);
    }

    /**
     * Precedence from lowest: OR, AND, NOT, comparisons, + - ||, * / %, unary sign.
     */
    public Expression expression() throws Exception {
        Expression left = conjunction();
        while (accept("OR")) {
            left = new LogicalExpression(left, LogicalOperator.Or, conjunction());
        }
        return left;
    }

    private Expression conjunction() throws Exception {
        Expression left = negation();
        while (accept("AND")) {
            left = new LogicalExpression(left, LogicalOperator.And, negation());
        }
        return left;
    }

    private Expression negation() throws Exception { return accept("NOT") ? new UnaryExpr(negation()) : predicate(); }

    private Expression predicate() throws Exception {
        Expression left = additive();
        if (accept("IS")) {
            boolean not = accept("NOT");
            expect("NULL");
            return new CompareExpr(left, not ? ComparisonOperator.IS_NOT_NULL : ComparisonOperator.IS_NULL, null);
        }
        // NOT here belongs to IN, LIKE or BETWEEN; a NOT with none of these is an error.
        boolean not = accept("NOT");
        if (accept("IN")) {
            expect("(");
            List<Expression> items = new ArrayList<>();
            do {
                // Items are read at the additive level, so each is a value, not a condition.
                items.add(additive());
            } while (accept(","));
            expect(")");
            return new CompareExpr(left, not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, new TupleExpr(items.toArray(new Expression[0])));
        } else if (accept("LIKE")) {
            return new CompareExpr(left, not ? ComparisonOperator.NOT_LIKE : ComparisonOperator.LIKE, additive());
        } else if (accept("BETWEEN")) {
            Expression low = additive();
            expect("AND");
            // "x BETWEEN a AND b" becomes "x >= a AND x <= b"; NOT BETWEEN negates the whole pair.
            Expression range = new LogicalExpression(compare(left, ComparisonOperator.GREATER_EQUAL, low), LogicalOperator.And,
                compare(left, ComparisonOperator.LESS_EQUAL, additive()));
            return not ? new UnaryExpr(range) : range;
        } else if (not) {
            throw error("Expected IN, LIKE or BETWEEN after NOT at position {0}.", starts.get(pos));
        }
        for (ComparisonOperator op : ComparisonOperator.values()) {
            // "!=" is read as "<>"; the first operator whose symbol equals the token wins.
            if (op.getSymbol().equals(is("!=") ? "<>" : peek())) {
                pos++;
                return compare(left, op, additive());
            }
        }
        return left;
    }

    // Puts the column of "constant op column" on the left.
    private static CompareExpr compare(Expression left, ComparisonOperator op, Expression right) throws Exception {
        // Only a constant against a column is swapped; other shapes keep their order.
        if (left.isConstant() && right instanceof ColumnExpression) {
            List<ComparisonOperator> order = Arrays.asList(ComparisonOperator.LESS, ComparisonOperator.LESS_EQUAL,
                ComparisonOperator.GREATER, ComparisonOperator.GREATER_EQUAL);
            int i = order.indexOf(op);
            // Each operator's mirror sits two places away: "5 < x" becomes "x > 5", "5 >= x"
            // becomes "x <= 5"; operators not listed, such as "=", keep their meaning.
            return new CompareExpr(right, i < 0 ? op : order.get((i + 2) % 4), left);
        }
        return new CompareExpr(left, op, right);
    }

    private Expression additive() throws Exception {
        Expression left = multiplicative();
        // Operators associate to the left: "a - b - c" is "(a - b) - c".
        while (is("+") || is("-") || is("||")) {
            String op = next();
            left = arithmetic(left, op.equals("+") ? OperatorType.PLUS : op.equals("-") ? OperatorType.MINUS : OperatorType.CONCAT, multiplicative());
        }
        return left;
    }

    private Expression multiplicative() throws Exception {
        Expression left = unary();
        while (is("*") || is("/") || is("%")) {
            String op = next();
            left = arithmetic(left, op.equals("*") ? OperatorType.MULTIPLY : op.equals("/") ? OperatorType.DIVIDE : OperatorType.MODULUS, unary());
        }
        return left;
    }

    // Folds constant arithmetic.
    private Expression arithmetic(Expression left, OperatorType op, Expression right) throws Exception {
        Expression e = new BinaryExpr(left, op, right);
        // Two constant sides are evaluated now, e.g. "2 * 3" becomes the constant 6; anything else
        // stays a BinaryExpr.
        return left instanceof ConstantExpression && right instanceof ConstantExpression ? new ConstantExpression(e.evaluate(constants, null)) : e;
    }

    private Expression unary() throws Exception {
        if (accept("-")) {
            // A leading minus is read as 0 - x, so "-5" folds to the constant -5.
            return arithmetic(new ConstantExpression(0), OperatorType.MINUS, unary());
        }
        accept("+");
        return primary();
    }

    private Expression primary() throws Exception {
        String token = next();
        if (token.isEmpty()) {
            throw error("Unexpected end of the statement.");
        } else if (token.charAt(0) == '\'') {
            // Drops the ' marker; doubled quotes were already reduced to one.
            return new ConstantExpression(token.substring(1));
        } else if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '.') {
            return new ConstantExpression(number(token));
        } else if (token.equals("?")) {
            // Parameters are taken in order of appearance, numbered from 1.
            if (parameterIndex >= parameters.length) {
                throw error("No value was given for parameter {0}.", parameterIndex + 1);
            }
            parameterIndex++;
            return new ValueExpr(parameterIndex, null, parameters[parameterIndex - 1]);
        } else if (token.equals("(")) {
            Expression inner = expression();
            expect(")");
            return inner;
        } else if (token.equalsIgnoreCase("NULL")) {
            return new ConstantExpression(null);
        } else if (token.equalsIgnoreCase("TRUE") || token.equalsIgnoreCase("FALSE")) {
            return new ConstantExpression(Boolean.valueOf(token));
        } else if (token.equalsIgnoreCase("CASE")) {
            return caseExpression();
        } else if (!isName(token) || RESERVED.contains(token.toUpperCase())) {
            // Reserved words cannot be columns; the position reported is that of the token just
            // read.
            throw error("Unexpected '{0}' at position {1}.", token, starts.get(pos - 1));
        }
        String name = token.charAt(0) == '"' ? token.substring(1) : token;
        // A quoted name is never a function call, even if "(" follows.
        if (token.charAt(0) != '"' && accept("(")) {
            return function(name);
        } else if (name.equalsIgnoreCase("CURRENT_TIME")) {
            return new FunctionExpr(name.toUpperCase(), null, new ExprList<>());
        } else if (accept(".")) {
            // "t.c" names column c of table t; only one level of qualifier is read.
            return new ColumnExpr(ColumnInfo.builder(name).build(), name());
        }
        return new ColumnExpr(null, name);
    }

    private static Object number(String token) {
        // Digit-only text becomes Integer when it fits, else Long: "42" gives 42, "3000000000" a
        // Long. Text with '.' or an exponent becomes a double.
        if (token.matches("\\d+")) {
            long value = Long.parseLong(token);
            return value == (int) value ? (Object) (int) value : (Object) value;
        }
        return new BigDecimal(token).doubleValue();
    }

    private void list(List<? super Expression> into) throws Exception {
        do {
            into.add(expression());
        } while (accept(","));
    }

    // name([DISTINCT] args | *) [OVER ([PARTITION BY ..] [ORDER BY ..])]
    private Expression function(String name) throws Exception {
        ExprList<Expression> args = new ExprList<>();
        String qualifier = accept("DISTINCT") ? "DISTINCT" : null;
        if (accept("*")) {
            // "*" is passed as the constant 1, so COUNT(*) is evaluated as COUNT(1).
            args.add(new ConstantExpression(1));
        } else if (!is(")")) {
            list(args);
        }
        expect(")");
        if (!accept("OVER")) {
            return new FunctionExpr(name.toUpperCase(), null, args, false, qualifier);
        }
        // The window keeps PARTITION BY in groupBy and ORDER BY in orderBy of a query with no
        // statement type.
        QueryBuilder window = new QueryBuilder(null);
        expect("(");
        if (accept("PARTITION")) {
            expect("BY");
            list(window.groupBy);
        }
        orderBy(window);
        expect(")");
        return new AliasedFunctionExpr(name.toUpperCase(), null, args, false, qualifier, window);
    }

    // CASE [x] WHEN a THEN b .. [ELSE c] END -> CASE(x, a, b, .., c)
    private Expression caseExpression() throws Exception {
        ExprList<Expression> args = new ExprList<>();
        // Without an operand, a null constant fills the first slot so WHEN/THEN pairs always start
        // at the second.
        args.add(is("WHEN") ? new ConstantExpression(null) : expression());
        while (accept("WHEN")) {
            args.add(expression());
            expect("THEN");
            args.add(expression());
        }
        // Fewer than three entries means no WHEN was read.
        if (args.size() < 3) {
            throw error("CASE needs at least one WHEN ... THEN.");
        }
        if (accept("ELSE")) {
            // ELSE goes last, e.g. CASE x WHEN 1 THEN 'a' ELSE 'b' END gives CASE(x, 1, 'a', 'b').
            args.add(expression());
        }
        expect("END");
        return new FunctionExpr("CASE", null, args);
    }
}
