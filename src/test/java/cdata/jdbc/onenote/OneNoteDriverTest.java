package cdata.jdbc.onenote;

import static org.junit.jupiter.api.Assertions.*;

import graphstub.GraphStub;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// J1: connect through DriverManager, test the connection, refuse other URLs, report the server's errors.
class OneNoteDriverTest {
   static GraphStub stub;
   static String url;

   @BeforeAll
   static void start() throws Exception {
      stub = GraphStub.start(0);
      url = "jdbc:onenote:AzureEnvironment=" + stub.getUrl() + ";DefaultUser=CurrentUser;OAuthAccessToken=";
   }

   @AfterAll
   static void stop() {
      stub.stop();
   }

   @Test
   void connectsAndTestsTheConnection() throws Exception {
      try (Connection conn = DriverManager.getConnection(url + "stub-token")) {
         assertInstanceOf(OneNoteConnection.class, conn);
         ((OneNoteConnection) conn).testConnection();
         try (ResultSet rs = conn.createStatement().executeQuery("SELECT Id, DisplayName FROM Notebooks WHERE Id = 'nb2'")) {
            assertTrue(rs.next());
            assertEquals("Travel", rs.getString("DisplayName"));
            assertEquals("nb2", rs.getString(1));
            assertFalse(rs.next());
         }
      }
   }

   @Test
   void acceptsOnlyItsOwnUrls() throws Exception {
      OneNoteDriver driver = new OneNoteDriver();
      assertFalse(driver.acceptsURL("jdbc:sqlserver://host;AzureEnvironment=x"));
      assertNull(driver.connect("jdbc:onenotes:AzureEnvironment=x", new Properties()));
      assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:one:" + url.substring(13)));
   }

   @Test
   void reportsTheServerErrorOfABadToken() throws Exception {
      try (Connection conn = DriverManager.getConnection(url + "bad-token"); Statement st = conn.createStatement()) {
         SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT Id FROM Notebooks"));
         assertTrue(e.getMessage().contains("Access token validation failure"), e.getMessage());
         IDriverSQLException records = assertInstanceOf(IDriverSQLException.class, e);
         assertTrue(records.formatErrorRecords().contains("Access token validation failure"));
      }
   }

   @Test
   void runsPreparedAndCallableStatements() throws Exception {
      try (Connection conn = DriverManager.getConnection(url + "stub-token")) {
         var ps = conn.prepareStatement("SELECT DisplayName FROM Notebooks WHERE Id = ?");
         ps.setString(1, "nb1");
         ResultSet rs = ps.executeQuery();
         assertTrue(rs.next());
         assertEquals("Work Notes", rs.getString(1));
         var call = conn.prepareCall("{call GetPages(?)}");
         call.setString(1, "p1");
         assertTrue(call.execute());
         assertTrue(call.getString("Content").contains("<html"), call.getString("Content"));
         assertEquals(ParameterMetaData.parameterModeIn, call.getParameterMetaData().getParameterMode(1));
         assertEquals(ParameterMetaData.parameterNoNulls, call.getParameterMetaData().isNullable(1));
         SQLException e = assertThrows(SQLException.class, () -> call.getString(1));
         assertTrue(e.getMessage().contains("not registered"));
      }
   }
}
