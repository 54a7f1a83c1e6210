package cdata.jdbc.onenote;

import graphstub.GraphStub;
import java.sql.Connection;
import java.sql.DriverManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

// Starts the Graph stand-in and opens a connection to it for each test class.
public abstract class StubTest {
   protected static GraphStub stub;
   protected static String url;
   protected static Connection conn;

   @BeforeAll
   public static void startStub() throws Exception {
      // Port 0 lets the OS choose a free port, so test classes do not collide on a fixed one.
      stub = GraphStub.start(0);
      // Tests swap "stub-token" in this URL to get a token the server refuses.
      url = "jdbc:onenote:AzureEnvironment=" + stub.getUrl() + ";OAuthAccessToken=stub-token";
      // A single connection shared by all tests of the class and closed in stopStub.
      conn = DriverManager.getConnection(url);
   }

   @AfterAll
   public static void stopStub() throws Exception {
      conn.close();
      stub.stop();
   }
}
