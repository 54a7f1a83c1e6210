package LanlaTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;
import java.util.List;
import org.junit.jupiter.api.Test;

// The SQL core without a table: SELECT without FROM runs the parser, the functions and the expressions once.
class SqlCoreTest {
    private final ConnectionSettings settings = new ConnectionSettings();

    private Object[] row(String sql, Object... parameters) throws Exception {
        // Null when the query yields no row, so a WHERE that fails shows as null.
        List<Object[]> rows = new QueryEvaluator(settings).execute(sql, parameters).getRows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    void arithmeticTakesTheHigherTypeOfItsOperands() throws Exception {
        // 7 / 2 stays integer (3), '+' on text concatenates, || turns 1 into text, and a Long
        // parameter keeps the product Long (6L).
        assertArrayEquals(new Object[] {7, 3, 3.5, 1, "ab", "a1", -4, 6L},
            row("SELECT 1 + 2 * 3, 7 / 2, 7.0 / 2, 10 % 3, 'a' + 'b', 'a' || 1, -(2 + 2), ? * 2", 3L));
        // BigDecimal division stops at a fixed precision rather than failing on the repeating
        // quotient.
        assertEquals("0.3333333333333333333333333333333333", row("SELECT ? / 3", java.math.BigDecimal.ONE)[0].toString());
        assertNull(row("SELECT 1 + NULL")[0]);
    }

    @Test
    void builtInFunctions() throws Exception {
        Object[] r = row("SELECT CASE WHEN 1 = 2 THEN 'a' WHEN 2 = 2 THEN 'b' ELSE 'c' END, CASE 'x' WHEN 'y' THEN 1 END,"
            + " CASE 'x' WHEN 'X' THEN 1 ELSE 2 END, ISNULL(NULL, 5), ISNULL('v', 'w'), QUOTENAME('a]b'), BRACKETQUOTE('n', '\"'),"
            + " SCOPE_IDENTITY()");
        // The simple CASE matches 'x' to 'X' ignoring case, and a CASE with no match and no ELSE
        // gives null.
        assertArrayEquals(new Object[] {"b", null, 1, 5, "v", "[a]]b]", "\"n\"", null}, r);
        QueryResult time = new QueryEvaluator(settings).execute("SELECT CURRENT_TIME AS now", null);
        assertEquals(Types.TIME, time.getColumns()[0].getType());
        assertEquals("now", time.getColumns()[0].getName());
        assertTrue(time.getRows().get(0)[0] instanceof java.sql.Time);
        // A wrong argument count fails with a message naming the function.
        CoreException e = assertThrows(CoreException.class, () -> row("SELECT ISNULL(1)"));
        assertTrue(e.getMessage().contains("ISNULL"), e.getMessage());
        assertEquals("The function 'NOPE' is not supported.", assertThrows(CoreException.class, () -> row("SELECT NOPE(1)")).getMessage());
    }

    @Test
    void conditionsOfWhere() throws Exception {
        assertArrayEquals(new Object[] {1}, row("SELECT 1 WHERE 2 IN (1, 2) AND 'abc' LIKE 'A%' AND NULL IS NULL AND 3 BETWEEN 1 AND 3"));
        // Every term is false here; NULL = NULL is not true.
        assertNull(row("SELECT 1 WHERE 3 NOT IN (1, 3) OR NULL = NULL OR 'b' < 'a' OR NOT 1 = 1"));
        // 10 > '9' holds only as a numeric comparison, and text equality ignores case.
        assertArrayEquals(new Object[] {"x"}, row("SELECT 'x' WHERE 10 > '9' AND 'B' = 'b'"));
        // Comments are skipped and ORDER BY takes select-list positions.
        assertEquals("supportsUnion", row("/* a */ SELECT Name, Value FROM sys_sqlinfo /* b */ WHERE Name LIKE 'sup%' ORDER BY 2, 1 DESC")[0]);
        // A position past the select list is an error.
        assertThrows(CoreException.class, () -> row("SELECT 1 ORDER BY 2"));
    }

    @Test
    void whereTreeGivesItsAndedComparisonsForPushdown() throws Exception {
        Expression where = new SqlParser("SELECT * FROM Pages WHERE 'u1' = UserId AND (A = 1 OR B = 2) AND Id IN ('a', 'b')"
            + " AND Level >= 2 + 1", null, settings).parse().where;
        List<ComparisonExpression> found = new WhereClause(where).getComparisons();
        // The OR group is left out; only the top-level ANDed terms count.
        assertEquals(3, found.size());
        // The reversed 'u1' = UserId is turned so the column comes first.
        assertEquals("UserId", found.get(0).getColumnName());
        assertEquals(ComparisonOperator.EQUAL, found.get(0).getOperator());
        assertEquals("u1", found.get(0).getValue());
    }

    @Test
    void badSqlIsAParseFailure() {
        // Each fails at parse time, including a parameter marker with no parameters given.
        for (String sql : new String[] {"SELECT", "SELECT 'open", "SELECT 1 FROM", "DROP TABLE x", "SELECT 1 2", "SELECT ? + 1", "SELECT 1 /* x"}) {
            assertThrows(ParseFailureException.class, () -> row(sql), sql);
        }
    }
}
