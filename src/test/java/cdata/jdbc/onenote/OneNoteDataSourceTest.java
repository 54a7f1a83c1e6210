package cdata.jdbc.onenote;

import static org.junit.jupiter.api.Assertions.*;

import LanlaTia.ConnectionSettings;
import LanlaTia.InternalConnection;
import graphstub.GraphStub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// J7 data sources, pooled connections and JNDI references; J8 the connection pool.
class OneNoteDataSourceTest {
   static GraphStub stub;
   static String url;

   @BeforeAll
   static void start() throws Exception {
      stub = GraphStub.start(0);
      url = "jdbc:onenote:AzureEnvironment=" + stub.getUrl() + ";OAuthAccessToken=stub-token;DefaultUser=CurrentUser";
   }

   @AfterAll
   static void stop() {
      stub.stop();
   }

   static ConnectionSettings settings(Connection conn) throws SQLException {
      return conn.unwrap(InternalConnection.class).getSettings();
   }

   @Test
   void connectsThroughADataSource() throws Exception {
      try (Connection conn = new OneNoteDataSource(url).getConnection("adele", "pw")) {
         assertEquals("adele", settings(conn).getProperty("User"));
         assertEquals("pw", settings(conn).getProperty("Password"));
         ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM Notebooks");
         assertTrue(rs.next());
         assertEquals(2, rs.getInt(1));
      }
   }

   @Test
   void pooledConnectionSendsCloseAndErrorEvents() throws Exception {
      PooledConnection pooled = new OneNoteConnectionPoolDataSource(url).getPooledConnection();
      List<String> events = new ArrayList<>();
      pooled.addConnectionEventListener(new ConnectionEventListener() {
         public void connectionClosed(ConnectionEvent event) {
            events.add("closed");
         }

         public void connectionErrorOccurred(ConnectionEvent event) {
            events.add("error: " + event.getSQLException().getMessage());
         }
      });
      Connection logical = pooled.getConnection();
      assertTrue(logical.createStatement().executeQuery("SELECT Id FROM Notebooks").next());
      logical.close();
      assertTrue(logical.isClosed());
      Connection again = pooled.getConnection();
      assertFalse(again.isClosed());
      again.unwrap(OneNoteConnection.class).close();
      assertThrows(SQLException.class, again::createStatement);
      assertEquals(List.of("closed", "error: The connection is closed."), events);
      SQLException e = assertThrows(SQLException.class, () -> new OneNoteConnectionPoolDataSource("jdbc:other:").getPooledConnection());
      assertEquals("Invalid physical connection.", e.getMessage());
   }

   @Test
   void referencesTurnBackIntoDataSources() throws Exception {
      OneNoteDataSourceObjectFactory factory = new OneNoteDataSourceObjectFactory();
      Object copy = factory.getObjectInstance(new OneNoteConnectionPoolDataSource(url).getReference(), null, null, null);
      assertEquals(OneNoteConnectionPoolDataSource.class, copy.getClass());
      assertEquals(url, ((OneNoteDataSource) copy).getUrl());
      Reference noClass = new Reference(OneNoteDataSource.class.getName());
      assertEquals("Invalid class name of the DataSource Reference.", assertThrows(SQLException.class, () -> factory.getObjectInstance(noClass, null, null, null)).getMessage());
      Reference noUrl = new Reference(OneNoteDataSource.class.getName());
      noUrl.add(new StringRefAddr("class", OneNoteDataSource.class.getName()));
      noUrl.add(new StringRefAddr("_url", ""));
      assertEquals("Invalid url connection string of DataSource Reference.", assertThrows(SQLException.class, () -> factory.getObjectInstance(noUrl, null, null, null)).getMessage());
      Reference otherClass = new Reference(String.class.getName());
      otherClass.add(new StringRefAddr("class", String.class.getName()));
      otherClass.add(new StringRefAddr("_url", url));
      assertEquals("Invalid OneNoteDataSource Reference.", assertThrows(SQLException.class, () -> factory.getObjectInstance(otherClass, null, null, null)).getMessage());
   }

   @Test
   void poolReusesClosedConnectionsUntilCleared() throws Exception {
      String pooled = url + ";UseConnectionPooling=true";
      Connection first = new OneNoteDataSource(pooled).getConnection();
      ConnectionSettings physical = settings(first);
      first.close();
      Connection second = new OneNoteDataSource(pooled).getConnection();
      assertSame(physical, settings(second));
      assertNotSame(physical, settings(new OneNoteDataSource(pooled).getConnection()));
      second.close();
      OneNoteConnection.clearPool(second);
      Connection third = new OneNoteDataSource(pooled).getConnection();
      assertNotSame(physical, settings(third));
      third.close();
      OneNoteConnection.clearAllPools();
      assertNotSame(settings(third), settings(new OneNoteDataSource(pooled).getConnection()));
   }
}
