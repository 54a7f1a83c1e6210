package LanlaTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cdata.jdbc.onenote.StubTest;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

// SQL the driver evaluates itself on the rows of the Graph stand-in.
class SqlEvaluationTest extends StubTest {
    // The rows as "a|b" lines, the column labels first.
    private static List<String> rows(String sql) throws SQLException {
        List<String> lines = new ArrayList<>();
        ResultSet rs = conn.createStatement().executeQuery(sql);
        // Row 0 writes the labels without moving the cursor, and rs.next() runs only from row 1
        // on.
        for (int row = 0; row == 0 || rs.next(); row++) {
            StringBuilder line = new StringBuilder();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                line.append(i > 1 ? "|" : "").append(row == 0 ? rs.getMetaData().getColumnLabel(i) : rs.getString(i));
            }
            lines.add(line.toString());
        }
        return lines;
    }

    @Test
    void whereTheGraphCannotFilterIsEvaluatedInTheDriver() throws Exception {
        assertEquals(List.of("Title", "Planning", "Tokyo"),
            rows("SELECT Title FROM Pages WHERE Level > 0 OR Title LIKE 't%' AND ParentSectionId IN ('s3', 'x')"));
        assertEquals(List.of("Title", "Retro"), rows("SELECT [Title] FROM [Pages] WHERE [Id] = 'p2' AND NOT Level IS NULL"));
    }

    @Test
    void orderLimitCountAndAliases() throws Exception {
        assertEquals(List.of("t|twice", "Weekly sync|0", "Tokyo|0"),
            rows("SELECT Title AS t, Level * 2 AS twice FROM Pages ORDER BY t DESC LIMIT 2"));
        assertEquals(List.of("ParentSectionId|n", "s1|3", "s2|1", "s3|1"),
            rows("SELECT ParentSectionId, COUNT(*) AS n FROM Pages GROUP BY ParentSectionId ORDER BY n DESC, ParentSectionId"));
    }

    @Test
    void joinOfPagesAndSections() throws Exception {
        assertEquals(List.of("Title|DisplayName", "Apollo kickoff|Apollo", "Planning|Meetings", "Retro|Meetings",
            "Tokyo|Japan", "Weekly sync|Meetings"),
            rows("SELECT p.Title, s.DisplayName FROM Pages p JOIN Sections s ON p.ParentSectionId = s.Id ORDER BY p.Title"));
        // Unqualified names resolve when only one table has the column.
        assertEquals(List.of("COUNT(*)", "5"), rows("SELECT COUNT(*) FROM Pages JOIN Sections ON ParentSectionId = Id"));
        // A filter in ON keeps the unmatched pages with null columns, where the same filter in
        // WHERE would drop them.
        assertEquals(List.of("Title|DisplayName", "Apollo kickoff|null", "Planning|Meetings", "Retro|Meetings", "Tokyo|null",
            "Weekly sync|Meetings"), rows("SELECT p.Title, s.DisplayName FROM Pages p LEFT JOIN Sections s"
                + " ON p.ParentSectionId = s.Id AND s.DisplayName = 'Meetings' ORDER BY p.Title"));
    }

    @Test
    void joinOfThreeTables() throws Exception {
        assertEquals(List.of("DisplayName|DisplayName|Title", "Work Notes|Apollo|Apollo kickoff", "Work Notes|Meetings|Planning",
            "Work Notes|Meetings|Retro", "Travel|Japan|Tokyo", "Work Notes|Meetings|Weekly sync"),
            rows("SELECT n.DisplayName, s.DisplayName, p.Title FROM Notebooks n JOIN Sections s ON s.ParentNotebookId = n.Id"
                + " JOIN Pages p ON p.ParentSectionId = s.Id ORDER BY p.Title"));
    }

    @Test
    void windowFunctions() throws Exception {
        assertEquals(List.of("Title|prev|total", "Weekly sync|Retro|1.0", "Retro|Planning|1.0", "Planning|null|1.0",
            "Apollo kickoff|null|0.0", "Tokyo|null|1.0"),
            rows("SELECT Title, LAG(Title) OVER (PARTITION BY ParentSectionId ORDER BY Title) AS prev,"
                + " SUM(Level) OVER (ORDER BY Title) AS total FROM Pages"));
        assertEquals(List.of("ParentSectionId|n|rn", "s1|3|1.0", "s2|1|2.0", "s3|1|3.0"), rows("SELECT ParentSectionId, COUNT(*) AS n,"
            + " ROW_NUMBER() OVER (ORDER BY ParentSectionId) AS rn FROM Pages GROUP BY ParentSectionId ORDER BY ParentSectionId"));
        assertTrue(assertThrows(SQLException.class, () -> rows("SELECT LAG(Title, -1) OVER (ORDER BY Title) FROM Pages"))
            .getMessage().contains("Offset parameter for LAG function cannot be a negative value."));
        assertTrue(assertThrows(SQLException.class, () -> rows("SELECT Nope FROM Pages")).getMessage()
            .contains("The column 'Nope' does not exist."));
    }
}
