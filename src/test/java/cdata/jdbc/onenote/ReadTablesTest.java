package cdata.jdbc.onenote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import graphstub.GraphStub;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// J2: SELECT on the OData tables against the Graph stand-in; the filters Graph resolves reach the right URL.
class ReadTablesTest {
    private static GraphStub stub;

    @BeforeAll
    static void start() throws Exception {
        stub = GraphStub.start(0);
    }

    @AfterAll
    static void stop() {
        stub.stop();
    }

    private static Connection connect(String token) throws SQLException {
        return DriverManager.getConnection("jdbc:onenote:AzureEnvironment=" + stub.getUrl() + ";OAuthAccessToken=" + token);
    }

    // Each row as its values joined by '|', and (in paths) the requests the stand-in served for the query.
    private static List<String> rows(String sql, List<String> paths) throws SQLException {
        int before = stub.getPaths().size();
        List<String> values = new ArrayList<>();
        try (Connection c = connect("stub-token"); ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder(rs.getString(1));
                for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.append('|').append(rs.getString(i));
                }
                values.add(row.toString());
            }
        }
        paths.clear();
        paths.addAll(stub.getPaths().subList(before, stub.getPaths().size()));
        return values;
    }

    private static boolean served(List<String> paths, String path) {
        String request = "GET /v1.0/" + path;
        return paths.stream().anyMatch(p -> p.equals(request) || p.startsWith(request + "?") || p.startsWith(request + "&"));
    }

    private static boolean sent(List<String> paths, String path, String option) {
        return paths.stream().anyMatch(p -> p.startsWith("GET /v1.0/" + path + "?") && p.contains(option));
    }

    @Test
    void eachTableReachesTheUrlOfItsFilter() throws Exception {
        List<String> paths = new ArrayList<>();
        assertEquals(List.of("Travel"), rows("SELECT DisplayName FROM Notebooks WHERE Id = 'nb2'", paths));
        assertTrue(served(paths, "me/onenote/notebooks/nb2"), paths.toString());
        assertEquals(List.of("Campaigns"), rows("SELECT DisplayName FROM Notebooks WHERE GroupId = 'g1'", paths));
        assertTrue(served(paths, "groups/g1/onenote/notebooks"), paths.toString());
        assertEquals(List.of("Site Notebook"), rows("SELECT DisplayName FROM Notebooks WHERE SiteId = 'contoso.sharepoint.com,s100,w100'", paths));
        assertTrue(served(paths, "sites/contoso.sharepoint.com,s100,w100/onenote/notebooks"), paths.toString());
        assertEquals(List.of("Drafts|u2|nb3|Grady Archie"), rows("SELECT DisplayName, UserId, ParentNotebookId,"
                + " createdBy_user_displayName FROM Sections WHERE UserId = 'u2'", paths));
        assertTrue(served(paths, "users/u2/onenote/sections"), paths.toString());
        assertEquals(List.of("nb1|sg1"), rows("SELECT ParentNotebookId, ParentSectionGroupId FROM Sections WHERE Id = 's2'", paths));
        assertEquals(List.of("Projects"), rows("SELECT DisplayName FROM SectionGroups WHERE Id = 'sg1'", paths));
        assertTrue(served(paths, "me/onenote/sectiongroups/sg1"), paths.toString());
        assertEquals(List.of("Grady Archie"), rows("SELECT DisplayName FROM Users WHERE Id = 'u2'", paths));
        assertTrue(sent(paths, "users", "$filter=id eq 'u2'"), paths.toString());
        assertEquals(List.of("Research"), rows("SELECT DisplayName FROM Groups WHERE Id = 'g2'", paths));
        assertTrue(sent(paths, "groups", "$filter=id eq 'g2'"), paths.toString());
    }

    @Test
    void pagesFollowNextLinksAndAreReadSectionBySection() throws Exception {
        List<String> paths = new ArrayList<>();
        assertEquals(List.of("p1", "p2", "p3"), rows("SELECT Id FROM Pages WHERE ParentSectionId = 's1' ORDER BY Id", paths));
        assertTrue(served(paths, "me/onenote/sections/s1/pages"), paths.toString());
        assertTrue(paths.stream().anyMatch(p -> p.contains("sections/s1/pages?$skip=2")), paths.toString());
        assertEquals(List.of("p1", "p2", "p3", "p4", "p5"), rows("SELECT Id FROM Pages ORDER BY Id", paths));
        assertTrue(served(paths, "me/onenote/sections/s2/pages") && served(paths, "me/onenote/sections/s3/pages"), paths.toString());
        assertEquals(List.of("p6"), rows("SELECT Id FROM Pages WHERE UserId = 'u2'", paths));
        assertTrue(served(paths, "users/u2/onenote/sections/s4/pages"), paths.toString());
    }

    @Test
    void keyListsAndMissingKeys() throws Exception {
        List<String> paths = new ArrayList<>();
        assertEquals(List.of("nb1", "nb2"), rows("SELECT Id FROM Notebooks WHERE Id IN ('nb2', 'nb1') ORDER BY Id", paths));
        assertTrue(served(paths, "me/onenote/notebooks/nb1") && served(paths, "me/onenote/notebooks/nb2"), paths.toString());
        assertEquals(List.of(), rows("SELECT Id FROM Notebooks WHERE Id = 'none'", paths));
        assertEquals(List.of("nb1"), rows("SELECT Id FROM Notebooks WHERE Id = 'nb1' OR Id = 'x'", paths));
        assertTrue(served(paths, "me/onenote/notebooks"), paths.toString());
    }

    @Test
    void aBadTokenGivesGraphsError() {
        SQLException e = assertThrows(SQLException.class, () -> {
            try (Connection c = connect("bad-token")) {
                c.createStatement().executeQuery("SELECT Id FROM Notebooks").next();
            }
        });
        assertTrue(e.getMessage().contains("Access token validation failure"), e.getMessage());
    }
}
