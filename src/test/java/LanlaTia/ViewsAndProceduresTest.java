package LanlaTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cdata.jdbc.onenote.StubTest;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Views and procedures through the JDBC driver against the Graph stand-in.
class ViewsAndProceduresTest extends StubTest {
   private static Connection c;

   @BeforeAll
   static void connect() throws SQLException {
      // The CallbackURL set here appears URL-encoded as redirect_uri in the authorization URL
      // test.
      c = DriverManager.getConnection(url + ";OAuthClientId=stub-client;OAuthClientSecret=stub-secret;CallbackURL=http://localhost:3");
   }

   // The only row of a query or EXEC.
   private static Map<String, Object> one(String sql) throws SQLException {
      // Requires a result set with exactly one row, returned keyed by column name; a second row
      // fails the test.
      Statement st = c.createStatement();
      assertTrue(st.execute(sql), sql);
      ResultSet rs = st.getResultSet();
      assertTrue(rs.next());
      Map<String, Object> row = new HashMap<>();
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
         row.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
      }
      assertTrue(!rs.next(), sql);
      return row;
   }

   /**
    * True when Notebooks returns a row, which shows the connection's token is accepted.
    */
   private static boolean read(Connection c) throws SQLException {
      return c.createStatement().executeQuery("SELECT Id FROM Notebooks").next();
   }

   private static void fails(String sql, String message) {
      // The SQLException message must contain the expected text.
      String e = assertThrows(SQLException.class, () -> one(sql)).getMessage();
      assertTrue(e.contains(message), e);
   }

   @Test
   void pagesContentReadsThePageHtml() throws Exception {
      assertTrue(((String) one("SELECT Content FROM PagesContent WHERE PageId = 'p2'").get("Content")).contains("<title>Retro</title>"));
      // Page content is requested with includeIDs=true.
      assertTrue(stub.getPaths().contains("GET /v1.0/me/onenote/pages/p2/content/?includeIDs=true"));
   }

   @Test
   void pagesContentOfAnInListReadsEachPage() throws Exception {
      // An IN list reads each listed page, one row per page, in PageId order.
      ResultSet rs = c.createStatement().executeQuery("SELECT PageId, Content FROM PagesContent WHERE PageId IN ('p1', 'p3') ORDER BY PageId");
      for (String[] page : new String[][] {{"p1", "Weekly sync"}, {"p3", "Planning"}}) {
         assertTrue(rs.next());
         assertEquals(page[0], rs.getString(1));
         assertTrue(rs.getString(2).contains("<title>" + page[1] + "</title>"));
      }
      assertTrue(!rs.next());
   }

   @Test
   void missingRequiredInputsAreErrors() {
      fails("SELECT * FROM PagesContent", "Column PageId is required");
      fails("EXEC GetPages UserId = 'u1'", "PageId is required");
      fails("EXEC CopySection SectionId = 's1'", "NotebookId or SectionGroupId is required");
      fails("EXEC CreatePage SectionId = 's1'", "Content or File is required");
      fails("EXEC GetOAuthAccessToken", "Verifier is required");
   }

   @Test
   void sitesSplitsTheSiteIdAndTypesTheDates() throws Exception {
      // SiteId and WebId come back as separate columns, and CreatedDateTime as a Timestamp rather
      // than a string.
      Map<String, Object> row = one("SELECT * FROM Sites");
      assertEquals("s1", row.get("SiteId"));
      assertEquals("w1", row.get("WebId"));
      assertTrue(row.get("CreatedDateTime") instanceof java.sql.Timestamp);
   }

   @Test
   void getPagesAndCreatePageFromContentOrFile(@TempDir Path dir) throws Exception {
      assertTrue(((String) one("EXEC GetPages PageId = 'p1'").get("Content")).contains("Weekly sync"));
      Map<String, Object> made = one("EXEC CreatePage SectionId = 's1', Content = '<html><head><title>Fresh</title></head><body>hi</body></html>'");
      assertEquals("Success", made.get("Status"));
      // The new page's Id is fed back into GetPages to show the content was stored.
      assertTrue(((String) one("EXEC GetPages PageId = '" + made.get("Id") + "'").get("Content")).contains("hi"));
      Path file = Files.writeString(dir.resolve("p.html"), "<html><head><title>From file</title></head></html>");
      // Title comes from the <title> element of the file's HTML.
      assertEquals("From file", one("EXEC CreatePage SectionId = 's1', File = '" + file + "'").get("Title"));
   }

   @Test
   void copiesStartGraphsCopyActionThenReadTheOperation() throws Exception {
      assertEquals("Completed", one("EXEC CopyNotebook NotebookId = 'nb1', RenameAs = 'Copy'").get("Status"));
      assertEquals("Completed", one("EXEC CopySection SectionId = 's1', SectionGroupId = 'sg1'").get("Status"));
      assertEquals("Completed", one("EXEC CopyPage PageId = 'p1', SectionId = 's2'").get("Status"));
      List<String> paths = stub.getPaths();
      assertTrue(paths.contains("POST /v1.0/me/onenote/sections/s1/copyToSectionGroup"));
      assertTrue(paths.contains("POST /v1.0/me/onenote/pages/p1/copyToSection"));
      // At least one operation read for each of the three copies.
      assertTrue(paths.stream().filter(p -> p.contains("/onenote/operations/")).count() >= 3);
   }

   @Test
   void downloadDocumentAsFileDataOrToLocalPath(@TempDir Path dir) throws Exception {
      // Without LocalPath the document comes back base64-encoded in FileData; with it, it is
      // written as Name under LocalPath and FullPath is the absolute path.
      assertEquals("iVBORw0KGgo=", one("EXEC DownloadDocument ResourceId = 'r1'").get("FileData"));
      Map<String, Object> saved = one("EXEC DownloadDocument ResourceId = 'r1', Name = 'a.png', LocalPath = '" + dir + "'");
      assertEquals(dir.resolve("a.png").toAbsolutePath().toString(), saved.get("FullPath"));
      assertArrayEquals(Base64.getDecoder().decode("iVBORw0KGgo="), Files.readAllBytes(dir.resolve("a.png")));
      fails("EXEC DownloadDocument ResourceId = 'nope'", "does not exist");
   }

   @Test
   void createPageFromAStreamAndDownloadDocumentIntoOne() throws Exception {
      CallableStatement call = c.prepareCall("{call CreatePage}");
      call.setString("SectionId", "s1");
      call.setBinaryStream("ContentStream", new ByteArrayInputStream("<html><head><title>Streamed</title></head></html>".getBytes()));
      call.execute();
      assertEquals("Streamed", call.getString("Title"));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      call = c.prepareCall("{call DownloadDocument}");
      call.setString("ResourceId", "r1");
      // An OutputStream passed as FileStream receives the raw document bytes instead of FileData.
      call.setObject("FileStream", out);
      call.execute();
      assertArrayEquals(Base64.getDecoder().decode("iVBORw0KGgo="), out.toByteArray());
      QueryRequest request = new QueryRequest("DownloadDocument", StatementType.EXECUTE);
      request.getStreams().put("FileStream", out);
      // Streams put on the request are the same objects its options return.
      assertEquals(out, request.getOptions().getStreams().get("FileStream"));
   }

   @Test
   void authorizationUrlsCarryTheConnectionsOAuthSettings() throws Exception {
      String url = (String) one("EXEC GetOAuthAuthorizationURL State = 'xyz'").get("URL");
      assertTrue(url.startsWith(stub.getUrl() + "common/oauth2/v2.0/authorize?client_id=stub-client&response_type=code"), url);
      assertTrue(url.contains("&redirect_uri=http%3A%2F%2Flocalhost%3A3&scope=offline_access%20https%3A%2F%2Fgraph.microsoft.com%2F.default&state=xyz"), url);
      String admin = (String) one("EXEC GetAdminConsentURL").get("URL");
      assertTrue(admin.startsWith(stub.getUrl() + "common/v2.0/adminconsent?client_id=stub-client"), admin);
   }

   @Test
   void accessTokenFromVerifierWorksAndRefreshes() throws Exception {
      Map<String, Object> token = one("EXEC GetOAuthAccessToken Verifier = 'stub-code'");
      // The base URL carries stub-token; swapping in the issued token and reading shows the stub
      // accepts it, and the same holds after refresh.
      assertTrue(read(DriverManager.getConnection(url.replace("stub-token", (String) token.get("OAuthAccessToken")))));
      token = one("EXEC RefreshOAuthAccessToken OAuthRefreshToken = '" + token.get("OAuthRefreshToken") + "'");
      assertTrue(read(DriverManager.getConnection(url.replace("stub-token", (String) token.get("OAuthAccessToken")))));
      fails("EXEC GetOAuthAccessToken Verifier = 'wrong'", "invalid_grant");
   }

   @Test
   void systemProcedures() throws Exception {
      // The first read loads metadata so the count has a baseline; after clearing the cache the
      // next read fetches $metadata exactly once more.
      read(c);
      long before = stub.getPaths().stream().filter(p -> p.endsWith("$metadata")).count();
      c.createStatement().execute("EXEC SYS_CLEARMETADATACACHE");
      read(c);
      assertEquals(before + 1, stub.getPaths().stream().filter(p -> p.endsWith("$metadata")).count());
      fails("EXEC SYS_ACTIVATELICENSE ProductKey = 'A-1', FileLocation = 'x'", "licence server refused");
      fails("EXEC SYS_INSTALLTRIALLICENSE Name = 'a', Email = 'a@b.c', FileLocation = 'x'", "licence server refused");
      // Tables reject writes as read-only.
      fails("INSERT INTO Users (displayName) VALUES ('x')", "read-only");
   }
}
