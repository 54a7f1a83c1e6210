package LanlaTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import graphstub.GraphStub;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlOperatorsTest {
    private final QueryContext context = new QueryContext();

    private static List<Object[]> rows(Object[]... rows) {
        return new ArrayList<>(Arrays.asList(rows));
    }

    @Test
    void orderByKeysWithNullsDirectionsTiesAndLimit() throws Exception {
        List<Object[]> data = rows(new Object[] {"b", 2}, new Object[] {null, 1}, new Object[] {"a", 2}, new Object[] {"B", 2}, new Object[] {"c", null});
        List<Object[]> keys = new ArrayList<>();
        for (Object[] row : data) {
            // Keys are kept apart from the rows: keys[i] orders data[i], here column 1 first, then
            // column 0.
            keys.add(new Object[] {row[1], row[0]});
        }
        List<Object[]> sorted = SortSession.sortRows(data, keys, new boolean[] {true, false}, -1, context);
        // 2 DESC (nulls last), then text ASC without case (nulls first); "b" and "B" tie and keep input order
        assertArrayEquals(new Object[] {"a", 2}, sorted.get(0));
        assertArrayEquals(new Object[] {"b", 2}, sorted.get(1));
        assertArrayEquals(new Object[] {"B", 2}, sorted.get(2));
        assertArrayEquals(new Object[] {null, 1}, sorted.get(3));
        assertArrayEquals(new Object[] {"c", null}, sorted.get(4));
        // Null directions mean all ascending, and a limit of 2 keeps only the first two rows.
        assertEquals(2, SortSession.sortRows(data, keys, null, 2, context).size());
    }

    @Test
    void sortMergesPagesOfTheBuffer() throws Exception {
        List<Object[]> data = new ArrayList<>();
        List<Object[]> keys = new ArrayList<>();
        for (int i = 0; i < 9000; i++) {
            // 7919 shares no factor with 9000, so v visits every value 0..8999 once and the sorted
            // output must be exactly 0..8999.
            int v = (i * 7919) % 9000;
            data.add(new Object[] {v});
            keys.add(new Object[] {v});
        }
        List<Object[]> sorted = SortSession.sortRows(data, keys, null, -1, context);
        for (int i = 0; i < 9000; i++) {
            assertEquals(i, sorted.get(i)[0]);
        }
    }

    @Test
    void joinMatchesKeysAndKeepsUnmatchedMasterRowsOnLeftJoin() throws Exception {
        ColumnInfo[] pages = {new ColumnInfo("Id", Types.VARCHAR), new ColumnInfo("ParentSectionId", Types.VARCHAR)};
        ColumnInfo[] sections = {new ColumnInfo("Id", Types.VARCHAR), new ColumnInfo("Name", Types.VARCHAR)};
        List<Object[]> pageRows = rows(new Object[] {"p1", "s1"}, new Object[] {"p2", "S2"}, new Object[] {"p3", null}, new Object[] {"p4", "s9"});
        List<Object[]> sectionRows = rows(new Object[] {"s1", "One"}, new Object[] {"s2", "Two"}, new Object[] {null, "None"});
        TableReference p = new TableReference("CData", "OneNote", "Pages");
        TableReference s = new TableReference("CData", "OneNote", "Sections");
        String[] pk = {"ParentSectionId"};
        // The bracketed "[Id]" resolves to the Id column. Key matching ignores case, so "S2" joins
        // "s2", and a null key never matches.
        String[] sk = {"[Id]"};
        List<Object[]> inner = MergeJoinContext.join(JoinType.INNER, p, pages, pageRows, s, sections, sectionRows, pk, sk, context);
        assertEquals(2, inner.size());
        assertArrayEquals(new Object[] {"p1", "s1", "s1", "One"}, inner.get(0));
        assertArrayEquals(new Object[] {"p2", "S2", "s2", "Two"}, inner.get(1));
        List<Object[]> left = MergeJoinContext.join(JoinType.LEFT, p, pages, pageRows, s, sections, sectionRows, pk, sk, context);
        assertEquals(4, left.size());
        // LEFT keeps the unmatched pages in input order, with nulls for every section column.
        assertArrayEquals(new Object[] {"p3", null, null, null}, left.get(2));
        assertArrayEquals(new Object[] {"p4", "s9", null, null}, left.get(3));
        Exception e = assertThrows(FunctionException.class,
            () -> MergeJoinContext.join(JoinType.INNER, p, pages, pageRows, s, sections, sectionRows, new String[] {"Nope"}, sk, context));
        assertEquals("The column 'Nope' does not exist.", e.getMessage());
    }

    private static WindowFrame over(boolean ordered) {
        return new WindowFrame(ordered ? new ColumnExpression(null, "o", null, null, false) : null, ordered ? new boolean[] {false} : null, false);
    }

    private static List<Object> lag(List<Object[]> arguments, boolean rowDependent) throws Exception {
        // Each argument row holds value, offset and default.
        LagFunction lag = new LagFunction(new AnalyticFunctionCall("LAG", over(true), rowDependent, null), null, new SqlDialect());
        List<Object[]> parts = new ArrayList<>();
        List<Object[]> orders = new ArrayList<>();
        for (int i = 0; i < arguments.size(); i++) {
            // Rows 0..2 form partition x and rows 3..4 form y.
            parts.add(new Object[] {i < 3 ? "x" : "y"});
            // Order keys count down, so within a partition the last input row sorts first.
            orders.add(new Object[] {arguments.size() - i});
        }
        return lag.compute(parts, orders, arguments);
    }

    @Test
    void lagTakesOffsetAndDefaultWithinEachPartition() throws Exception {
        // partition x: rows 0..2, y: rows 3..4; ORDER BY runs backwards, so the later input row comes first
        List<Object> values = lag(rows(new Object[] {10, 1, "d"}, new Object[] {20, 1, "d"}, new Object[] {30, 1, "d"},
            new Object[] {40, 1, "d"}, new Object[] {50, 1, "d"}), false);
        // Partition x sorts as 30, 20, 10, so 10 lags to 20, 20 to 30, and 30 gets the default
        // "d". Partition y sorts as 50, 40.
        assertEquals(Arrays.asList(20, 30, "d", 50, "d"), values);
        List<Object> two = lag(rows(new Object[] {10, 2}, new Object[] {20, 2}, new Object[] {30, 2}, new Object[] {40}, new Object[] {50}), false);
        // Not row-dependent: the first row's offset 2 applies to all rows, so only 10 finds a row
        // (30), y has nothing two back, and no default gives null.
        assertEquals(Arrays.asList(30, null, null, null, null), two);
        // a per-row offset keeps the whole partition
        List<Object> perRow = lag(rows(new Object[] {10, 2, 0}, new Object[] {20, 0, 0}, new Object[] {30, 1, 0},
            new Object[] {40, 1, 0}, new Object[] {50, 1, 0}), true);
        // 10 looks back two to 30, 20 with offset 0 gives itself, and 30 and 50, first in their
        // partitions, get the default 0.
        assertEquals(Arrays.asList(30, 20, 0, 50, 0), perRow);
        Exception e = assertThrows(Exception.class, () -> lag(rows(new Object[] {10, -1}, new Object[] {20, -1}), false));
        assertEquals("Offset parameter for LAG function cannot be a negative value.", e.getMessage());
    }

    private List<Object> numeric(String name, boolean ordered, List<Object[]> arguments) throws Exception {
        NumericResultBuilder f = new NumericResultBuilder(context, new ColumnInfo(name, Types.DOUBLE),
            new NumericFunction(name, over(ordered), arguments.get(0).length == 0, 15, 2, 1));
        List<Object[]> parts = new ArrayList<>();
        List<Object[]> orders = new ArrayList<>();
        for (int i = 0; i < arguments.size(); i++) {
            // Partition 0 holds rows 0, 2 and 4 (1, 3, 5), and partition 1 holds rows 1 and 3
            // ("2.5", null).
            parts.add(new Object[] {i % 2});
            orders.add(ordered ? new Object[] {i} : new Object[0]);
        }
        return f.compute(parts, orders, arguments);
    }

    @Test
    void numericWindowResultsRunWithOrderAndCoverThePartitionWithout() throws Exception {
        List<Object[]> args = rows(new Object[] {1}, new Object[] {"2.5"}, new Object[] {3}, new Object[] {null}, new Object[] {5});
        // Ordered SUM is a running total per partition (1, 4, 9). Text "2.5" counts as a number
        // and null adds nothing.
        assertEquals(Arrays.asList(1.0, 2.5, 4.0, 2.5, 9.0), numeric("SUM", true, args));
        // Without order, the result covers the whole partition: (1 + 3 + 5) / 3 = 3. The null is
        // not counted, and the name's case does not matter.
        assertEquals(Arrays.asList(3.0, 2.5, 3.0, 2.5, 3.0), numeric("avg", false, args));
        assertEquals(Arrays.asList(3.0, 1.0, 3.0, 1.0, 3.0), numeric("COUNT", false, args));
        assertEquals(Arrays.asList(5.0, 2.5, 5.0, 2.5, 5.0), numeric("MAX", false, args));
        List<Object[]> none = rows(new Object[0], new Object[0], new Object[0]);
        // ROW_NUMBER with no arguments numbers within the partition: rows 0 and 2 get 1 and 2, row
        // 1 gets 1.
        assertEquals(Arrays.asList(1.0, 1.0, 2.0), numeric("ROW_NUMBER", true, none));
        Exception e = assertThrows(FunctionException.class, () -> numeric("ROW_NUMBER", false, none));
        assertEquals("The function ROW_NUMBER must have an OVER clause with ORDER BY.", e.getMessage());
        // MEDIAN is not accepted as a window function.
        assertThrows(FunctionException.class, () -> numeric("MEDIAN", false, args));
    }

    private static ComparisonExpression compare(String column, ComparisonOperator op, Object... values) {
        // One value gives a constant and several give a tuple for IN.
        Expression right = values.length == 1 ? new ConstantExpression(values[0]) : new TupleExpr(Arrays.stream(values).map(ConstantExpression::new).toArray(Expression[]::new));
        return new ComparisonExpression(new ColumnExpression(null, column, null, null, false), op, right);
    }

    @Test
    void whereTermsMapToKeyConditions() throws Exception {
        SqlDialect dialect = new SqlDialect();
        StatementContext sc = new StatementContext(context);
        Expression and = new LogicalExpression(compare("Id", ComparisonOperator.IN, "a", "b"), LogicalOperator.And,
            new LogicalExpression(compare("id", ComparisonOperator.EQUAL, "A"), LogicalOperator.And, compare("Size", ComparisonOperator.GREATER, 5)));
        ConditionMap m = KeyCondition.mapWhere(and, dialect, sc);
        assertEquals(ConditionMap.Connective.AND, m.getConnective());
        // Column names match ignoring brackets and case.
        KeyCondition id = m.get(new ColumnKey(0, "[ID]"));
        assertEquals(ComparisonOperator.EQUAL, id.getOperator());
        // IN (a, b) AND = 'A' intersects, matching values without case, and becomes an EQUAL on
        // "a".
        assertEquals(Collections.singletonList("a"), id.getValues());
        assertEquals(ComparisonOperator.GREATER, m.get(new ColumnKey(0, "Size")).getOperator());
        // only value sets resolve; the range term is dropped
        assertEquals(1, m.removeUnresolved(OptimizerMode.Optimized).size());

        Expression or = new LogicalExpression(compare("SiteId", ComparisonOperator.EQUAL, "s1"), LogicalOperator.Or,
            new LogicalExpression(compare("SiteId", ComparisonOperator.IN, "s2", "S1"), LogicalOperator.And, compare("UserId", ComparisonOperator.EQUAL, "u")));
        ConditionMap o = KeyCondition.mapWhere(or, dialect, sc);
        KeyCondition site = o.get(new ColumnKey(0, "siteid"));
        assertEquals(ComparisonOperator.IN, site.getOperator());
        // The OR unites s1 with s2 and S1, dropping "S1" as a case-insensitive duplicate.
        assertEquals(Arrays.asList("s1", "s2"), site.getValues());
        // UserId holds in one OR branch only
        assertEquals(ConditionMap.Connective.MIXED, o.getConnective());
        // an OR of other than value sets restricts nothing
        assertNull(KeyCondition.mapWhere(new LogicalExpression(compare("A", ComparisonOperator.EQUAL, 1), LogicalOperator.Or,
            compare("A", ComparisonOperator.GREATER, 2)), dialect, sc));
    }

    @Test
    void inListOfReadKeys() throws Exception {
        QueryResult sections = new QueryResult(new ColumnInfo[] {new ColumnInfo("Name", Types.VARCHAR), new ColumnInfo("Id", Types.VARCHAR)});
        sections.addRow(new Object[] {"x", "s'1"});
        sections.addRow(new Object[] {"y", null});
        sections.addRow(new Object[] {"z", "s2"});
        sections.addRow(new Object[] {"w", "s'1"});
        TableReference pages = new TableReference("CData", "OneNote", "Pages");
        // Null keys and duplicates are skipped, quotes are doubled, and each value sits in its own
        // parentheses.
        assertEquals("ParentSectionId IN (('s''1'),('s2'))", PushdownFilterBuilder.inList(sections, 1, pages, "ParentSectionId", context));
        QueryResult many = new QueryResult(new ColumnInfo[] {new ColumnInfo("Id", Types.INTEGER)});
        // One value more than the maximum list size.
        for (int i = 0; i <= context.getMaxInListSize(); i++) {
            many.addRow(new Object[] {i});
        }
        // Too many keys, or none at all, give no IN filter.
        assertNull(PushdownFilterBuilder.inList(many, 0, pages, "Id", context));
        assertNull(PushdownFilterBuilder.inList(new QueryResult(many.getColumns()), 0, pages, "Id", context));
    }

    @Test
    void joinKeysAndOrCriteriaNarrowTheGraphRequests() throws Exception {
        GraphStub stub = GraphStub.start(0);
        // AzureEnvironment sends the requests to the GraphStub server, whose getPaths lists each
        // request path.
        QueryEvaluator sql = new QueryEvaluator(new ConnectionSettings("AzureEnvironment=" + stub.getUrl() + ";OAuthAccessToken=stub-token"));
        assertEquals(5, sql.execute("SELECT p.Title FROM Pages p JOIN Sections s ON p.ParentSectionId = s.Id", null).getRows().size());
        // Sections read once: Pages are read for `ParentSectionId IN (their keys)`, not through the foreign keys
        assertEquals(1, stub.getPaths().stream().filter(p -> p.contains("/me/onenote/sections?")).count());
        // an OR of a key's values is an IN: SectionPageForeignKeys reads each user's sections (p6 is u2's)
        assertEquals(6, sql.execute("SELECT Id FROM Pages WHERE UserId = 'u2' OR UserId = 'u1'", null).getRows().size());
        stub.stop();
    }
}
