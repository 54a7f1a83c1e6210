package cdata.jdbc.onenote;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.CallableStatement;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

// Connect through DriverManager, test the connection, refuse other URLs, report the server's errors.
class OneNoteDriverTest extends StubTest {
   @Test
   void connectsAndTestsTheConnection() throws Exception {
      assertInstanceOf(OneNoteConnection.class, conn).testConnection();
      // "jdbc:onenotes:" shares the "jdbc:onenote" prefix, so the URL check must include the
      // colon. A URL of another driver gives null, not an exception.
      assertNull(new OneNoteDriver().connect("jdbc:onenotes:x", null));
   }

   @Test
   void reportsTheServerErrorOfABadToken() throws Exception {
      // Connecting succeeds with the bad token; only the first query reaches the server and fails
      // with its message.
      SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url.replace("stub-token", "bad"))
            .createStatement().executeQuery("SELECT Id FROM Notebooks"));
      assertTrue(e.getMessage().contains("Access token validation failure"), e.getMessage());
   }

   @Test
   void runsPreparedAndCallableStatements() throws Exception {
      PreparedStatement ps = conn.prepareStatement("SELECT DisplayName FROM Notebooks WHERE Id = ?");
      ps.setString(1, "nb1");
      ResultSet rs = ps.executeQuery();
      assertTrue(rs.next());
      assertEquals("Work Notes", rs.getString(1));
      CallableStatement call = conn.prepareCall("{call GetPages(?)}");
      call.setString(1, "p3");
      assertTrue(call.execute());
      assertTrue(call.getString("Content").contains("Q3 goals"));
      // GetPages reports its parameter as not nullable.
      assertEquals(ParameterMetaData.parameterNoNulls, call.getParameterMetaData().isNullable(1));
      // A result column of the call is read by name; getString(1) asks for an OUT parameter that
      // was never registered and fails.
      assertTrue(assertThrows(SQLException.class, () -> call.getString(1)).getMessage().contains("not registered"));
   }
}
