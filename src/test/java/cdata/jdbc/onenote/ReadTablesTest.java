package cdata.jdbc.onenote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import LanlaTia.ConnectionSettings;
import LanlaTia.RequestContext;
import LanlaTia.SchemaMapper;
import org.junit.jupiter.api.Test;

// SELECT on the OData tables against the Graph stand-in; the filters Graph resolves reach the right URL.
class ReadTablesTest extends StubTest {
   /**
    * Overwritten by every rows call, so served only sees the requests of the last query.
    */
   static List<String> paths;

   // Each row as its values joined by '|'; paths gets the requests the stand-in served for the query.
   static List<String> rows(String sql) throws SQLException {
      // Counted before the query runs, so requests of earlier queries are left out.
      int before = stub.getPaths().size();
      List<String> values = new ArrayList<>();
      ResultSet rs = conn.createStatement().executeQuery(sql);
      while (rs.next()) {
         String row = rs.getString(1);
         for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
            // A null value is joined as the text "null".
            row += "|" + rs.getString(i);
         }
         values.add(row);
      }
      // The sublist starts at the count taken before the query, so paths holds only this query's
      // requests.
      paths = stub.getPaths().subList(before, stub.getPaths().size());
      return values;
   }

   static void served(String path, String option) {
      // The added "?" makes the path match whole, so "notebooks/nb2" does not match
      // "notebooks/nb20". An empty option matches any query.
      assertTrue(paths.stream().anyMatch(p -> (p + "?").startsWith("GET /v1.0/" + path + "?") && p.contains(option)), paths.toString());
   }

   @Test
   void eachTableReachesTheUrlOfItsFilter() throws Exception {
      assertEquals(List.of("Travel"), rows("SELECT DisplayName FROM Notebooks WHERE Id = 'nb2'"));
      // An Id filter reads the single item by its URL instead of listing the collection.
      served("me/onenote/notebooks/nb2", "");
      assertEquals(List.of("Campaigns"), rows("SELECT DisplayName FROM Notebooks WHERE GroupId = 'g1'"));
      served("groups/g1/onenote/notebooks", "");
      assertEquals(List.of("Site Notebook"), rows("SELECT DisplayName FROM Notebooks WHERE SiteId = 'contoso.sharepoint.com,s1,w1'"));
      served("sites/contoso.sharepoint.com,s1,w1/onenote/notebooks", "");
      assertEquals(List.of("Drafts|u2|nb3|Grady Archie"),
            rows("SELECT DisplayName, UserId, ParentNotebookId, createdBy_user_displayName FROM Sections WHERE UserId = 'u2'"));
      served("users/u2/onenote/sections", "");
      assertEquals(List.of("nb1|sg1"), rows("SELECT ParentNotebookId, ParentSectionGroupId FROM Sections WHERE Id = 's2'"));
      assertEquals(List.of("Projects"), rows("SELECT DisplayName FROM SectionGroups WHERE Id = 'sg1'"));
      served("me/onenote/sectiongroups/sg1", "");
      assertEquals(List.of("Grady Archie"), rows("SELECT DisplayName FROM Users WHERE Id = 'u2'"));
      // Users and Groups are filtered with $filter on the collection, not by an item path.
      served("users", "$filter=id eq 'u2'");
      assertEquals(List.of("Research"), rows("SELECT DisplayName FROM Groups WHERE Id = 'g2'"));
      served("groups", "$filter=id eq 'g2'");
      // substring(13) strips "jdbc:onenote:", which is 13 characters, leaving the connection
      // string.
      RequestContext context = new RequestContext(new ConnectionSettings(url.substring(13)), null, null);
      new SchemaMapper().configure(context);
      // The mapper reads the server's $metadata; the entity set "groups" gives table groups with
      // key column id.
      assertTrue(context.getRows().stream().anyMatch(r -> r.get("TableName").equals("groups") && r.get("ColumnName").equals("id")));
   }

   @Test
   void pagesFollowNextLinksAndAreReadSectionBySection() throws Exception {
      assertEquals(List.of("p1", "p2", "p3"), rows("SELECT Id FROM Pages WHERE ParentSectionId = 's1' ORDER BY Id"));
      // A request with $skip=2 shows the first page ended after two pages and the driver followed
      // @odata.nextLink.
      served("users/u1/onenote/sections/s1/pages", "$skip=2");
      assertEquals(List.of("p1", "p2", "p3", "p4", "p5"), rows("SELECT Id FROM Pages ORDER BY Id"));
      // Without a filter, pages are read section by section, including the sections of "me".
      served("me/onenote/sections/s3/pages", "");
      assertEquals(List.of("p6"), rows("SELECT Id FROM Pages WHERE UserId = 'u2'"));
      served("users/u2/onenote/sections/s4/pages", "");
   }

   @Test
   void keyListsAndMissingKeys() throws Exception {
      // Each key of the IN list is fetched by its own URL. ORDER BY fixes the order of the result.
      assertEquals(List.of("nb1", "nb2"), rows("SELECT Id FROM Notebooks WHERE Id IN ('nb2', 'nb1') ORDER BY Id"));
      served("me/onenote/notebooks/nb1", "");
      // A key the server answers with 404 gives an empty result, not an exception.
      assertEquals(List.of(), rows("SELECT Id FROM Notebooks WHERE Id = 'none'"));
      // An OR with a missing key still returns the key that exists, and the missing one is
      // requested too.
      assertEquals(List.of("nb1"), rows("SELECT Id FROM Notebooks WHERE Id = 'nb1' OR Id = 'x'"));
      served("me/onenote/notebooks/x", "");
   }

   // INSERT posts to the owner's or parent's collection; SCOPE_IDENTITY() gives the new Id.
   @Test
   void insertsANotebookAndASectionIntoIt() throws Exception {
      Statement st = conn.createStatement();
      assertEquals(1, st.executeUpdate("INSERT INTO Notebooks (DisplayName) VALUES ('Recipes')"));
      // SCOPE_IDENTITY() returns the Id of the last insert on this connection and becomes the
      // parent key of the next insert.
      String notebook = rows("SELECT SCOPE_IDENTITY()").get(0);
      assertEquals(1, st.executeUpdate("INSERT INTO Sections (DisplayName, ParentNotebookId) VALUES ('Soups', '" + notebook + "')"));
      // With ParentNotebookId set, the section is posted under that notebook's path.
      assertTrue(stub.getPaths().contains("POST /v1.0/me/onenote/notebooks/" + notebook + "/sections"), stub.getPaths().toString());
      String section = rows("SELECT SCOPE_IDENTITY()").get(0);
      assertEquals(List.of("Recipes"), rows("SELECT DisplayName FROM Notebooks WHERE Id = '" + notebook + "'"));
      assertEquals(List.of(section + "|Soups"), rows("SELECT Id, DisplayName FROM Sections WHERE ParentNotebookId = '" + notebook + "'"));
      SQLException e = assertThrows(SQLException.class,
            () -> st.executeUpdate("INSERT INTO Sections (DisplayName, ParentSectionGroupId) VALUES ('x', 'none')"));
      // A parent that does not exist surfaces the server's 404 message in the SQLException.
      assertTrue(e.getMessage().contains("The specified resource ID does not exist."), e.getMessage());
   }
}
