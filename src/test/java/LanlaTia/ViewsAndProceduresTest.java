package LanlaTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cdata.jdbc.onenote.OneNoteConnection;
import graphstub.GraphStub;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// J3 (views) and J4 (procedures) through the JDBC driver against the Graph stand-in.
class ViewsAndProceduresTest {
   private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
   private GraphStub stub;
   private Connection conn;

   @BeforeEach
   void start() throws Exception {
      stub = GraphStub.start(0);
      conn = connect("OAuthAccessToken=stub-token");
   }

   @AfterEach
   void stop() throws Exception {
      conn.close();
      stub.stop();
   }

   private Connection connect(String more) throws SQLException {
      return DriverManager.getConnection("jdbc:onenote:AzureEnvironment=" + stub.getUrl() + ";DefaultUser=CurrentUser;"
            + "OAuthClientId=stub-client;OAuthClientSecret=stub-secret;CallbackURL=http://localhost:33333;" + more);
   }

   private static List<Map<String, Object>> rows(Connection c, String sql) throws SQLException {
      try (Statement st = c.createStatement()) {
         assertTrue(st.execute(sql), sql);
         return rows(st.getResultSet());
      }
   }

   private static List<Map<String, Object>> rows(ResultSet rs) throws SQLException {
      List<Map<String, Object>> rows = new ArrayList<>();
      while (rs.next()) {
         Map<String, Object> row = new LinkedHashMap<>();
         for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
            row.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
         }
         rows.add(row);
      }
      return rows;
   }

   private Map<String, Object> one(String sql) throws SQLException {
      List<Map<String, Object>> rows = rows(conn, sql);
      assertEquals(1, rows.size(), sql);
      return rows.get(0);
   }

   private void fails(String sql, String message) {
      SQLException e = assertThrows(SQLException.class, () -> rows(conn, sql));
      assertTrue(e.getMessage().contains(message), e.getMessage());
   }

   @Test
   void pagesContentReadsThePageHtml() throws Exception {
      Map<String, Object> row = one("SELECT PageId, Content FROM PagesContent WHERE PageId = 'p2'");
      assertEquals("p2", row.get("PageId"));
      assertTrue(((String) row.get("Content")).contains("<title>Retro</title>"));
      assertTrue(stub.getPaths().contains("GET /v1.0/me/onenote/pages/p2/content/?includeIDs=true"), stub.getPaths().toString());
   }

   @Test
   void missingRequiredInputsAreErrors() {
      fails("SELECT * FROM PagesContent", "Column PageId is required");
      fails("EXEC GetPages UserId = 'u1'", "PageId is required");
      fails("EXEC CopySection SectionId = 's1'", "NotebookId or SectionGroupId is required");
   }

   @Test
   void sitesSplitsTheSiteIdAndTypesTheDates() throws Exception {
      Map<String, Object> row = one("SELECT * FROM Sites");
      assertEquals("contoso.sharepoint.com,s100,w100", row.get("Id"));
      assertEquals("s100", row.get("SiteId"));
      assertEquals("w100", row.get("WebId"));
      assertEquals("Marketing Site", row.get("Title"));
      assertTrue(row.get("CreatedDateTime") instanceof java.sql.Timestamp);
   }

   @Test
   void getPagesByCallableStatementAndExec() throws Exception {
      try (CallableStatement call = conn.prepareCall("{call GetPages(?)}")) {
         call.setString(1, "p3");
         assertTrue(call.execute());
         assertTrue(((String) rows(call.getResultSet()).get(0).get("Content")).contains("Q3 goals"));
      }
      assertTrue(((String) one("EXEC GetPages PageId = 'p1'").get("Content")).contains("Weekly sync"));
   }

   @Test
   void createPageFromContentOrFile(@TempDir Path dir) throws Exception {
      Map<String, Object> made = one("EXEC CreatePage SectionId = 's1', Content = '<html><head><title>Fresh</title></head><body>hi</body></html>'");
      assertEquals("Fresh", made.get("Title"));
      assertEquals("Success", made.get("Status"));
      assertTrue(((String) one("SELECT Content FROM PagesContent WHERE PageId = '" + made.get("Id") + "'").get("Content")).contains("hi"));
      Path file = Files.writeString(dir.resolve("page.html"), "<html><head><title>From file</title></head><body/></html>");
      assertEquals("From file", one("EXEC CreatePage SectionId = 's1', File = '" + file + "'").get("Title"));
      fails("EXEC CreatePage SectionId = 's1'", "Content or File is required");
   }

   @Test
   void copiesStartGraphsCopyActionThenReadTheOperation() throws Exception {
      assertEquals("Completed", one("EXEC CopyNotebook NotebookId = 'nb1', RenameAs = 'Copy'").get("Status"));
      assertEquals("Completed", one("EXEC CopySection SectionId = 's1', SectionGroupId = 'sg1'").get("Status"));
      assertEquals("Completed", one("EXEC CopyPage PageId = 'p1', SectionId = 's2'").get("Status"));
      List<String> paths = stub.getPaths();
      assertTrue(paths.contains("POST /v1.0/me/onenote/sections/s1/copyToSectionGroup"), paths.toString());
      assertTrue(paths.contains("POST /v1.0/me/onenote/pages/p1/copyToSection"), paths.toString());
      assertTrue(paths.stream().filter(p -> p.contains("/onenote/operations/")).count() >= 3, paths.toString());
   }

   @Test
   void downloadDocumentAsFileDataOrToLocalPath(@TempDir Path dir) throws Exception {
      assertEquals(PNG, one("EXEC DownloadDocument ResourceId = 'r1'").get("FileData"));
      Map<String, Object> saved = one("EXEC DownloadDocument ResourceId = 'r1', Name = 'logo.png', LocalPath = '" + dir + "'");
      assertEquals(dir.resolve("logo.png").toAbsolutePath().toString(), saved.get("FullPath"));
      assertArrayEquals(Base64.getDecoder().decode(PNG), Files.readAllBytes(dir.resolve("logo.png")));
      fails("EXEC DownloadDocument ResourceId = 'nope'", "does not exist");
   }

   @Test
   void authorizationUrlsCarryTheConnectionsOAuthSettings() throws Exception {
      String url = (String) one("EXEC GetOAuthAuthorizationURL State = 'xyz'").get("URL");
      assertTrue(url.startsWith(stub.getUrl() + "common/oauth2/v2.0/authorize?client_id=stub-client&response_type=code"), url);
      assertTrue(url.contains("&redirect_uri=http%3A%2F%2Flocalhost%3A33333"), url);
      assertTrue(url.contains("&scope=offline_access%20https%3A%2F%2Fgraph.microsoft.com%2F.default&state=xyz"), url);
      String admin = (String) one("EXEC GetAdminConsentURL").get("URL");
      assertTrue(admin.startsWith(stub.getUrl() + "common/v2.0/adminconsent?client_id=stub-client"), admin);
      assertTrue(admin.contains("notes.readwrite.all"), admin);
   }

   @Test
   void accessTokenFromVerifierWorksAndRefreshes() throws Exception {
      Map<String, Object> token = one("EXEC GetOAuthAccessToken Verifier = 'stub-code'");
      try (Connection signedIn = connect("OAuthAccessToken=" + token.get("OAuthAccessToken"))) {
         assertEquals(1, rows(signedIn, "SELECT * FROM Sites").size());
      }
      Map<String, Object> refreshed = one("EXEC RefreshOAuthAccessToken OAuthRefreshToken = '" + token.get("OAuthRefreshToken") + "'");
      assertTrue(refreshed.get("OAuthAccessToken") != null && !refreshed.get("OAuthAccessToken").equals(token.get("OAuthAccessToken")));
      fails("EXEC GetOAuthAccessToken Verifier = 'wrong'", "invalid_grant");
      fails("EXEC GetOAuthAccessToken", "Verifier is required");
   }

   @Test
   void systemProcedures() throws Exception {
      ((OneNoteConnection) conn).testConnection();
      rows(conn, "SELECT * FROM sys_tablecolumns WHERE TableName = 'Notebooks'");
      try (Statement st = conn.createStatement()) {
         st.execute("EXEC SYS_CLEARMETADATACACHE");
      }
      rows(conn, "SELECT * FROM sys_tablecolumns WHERE TableName = 'Notebooks'");
      assertEquals(2, stub.getPaths().stream().filter(p -> p.endsWith("$metadata")).count(), stub.getPaths().toString());
      fails("EXEC SYS_ACTIVATELICENSE ProductKey = 'ABCD-1234', FileLocation = 'x'", "licence server refused");
      fails("EXEC SYS_INSTALLTRIALLICENSE Name = 'a', Email = 'a@b.c', FileLocation = 'x'", "licence server refused");
      fails("INSERT INTO Notebooks (displayName) VALUES ('x')", "read-only");
      try (Connection bad = connect("OAuthAccessToken=bad")) {
         Exception e = assertThrows(Exception.class, ((OneNoteConnection) bad)::testConnection);
         assertTrue(e.getMessage().contains("Access token validation failure"), e.getMessage());
      }
   }
}
