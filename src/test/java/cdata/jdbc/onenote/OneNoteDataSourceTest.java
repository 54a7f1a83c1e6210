package cdata.jdbc.onenote;

import static org.junit.jupiter.api.Assertions.*;

import LanlaTia.ConnectionSettings;
import LanlaTia.InternalConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.jupiter.api.Test;

// Data sources, pooled connections and JNDI references; the connection pool.
class OneNoteDataSourceTest extends StubTest {
   /**
    * Gives the settings object behind a connection. assertSame on it tells whether the pool handed
    * back the same physical connection.
    */
   static ConnectionSettings settings(Connection c) throws SQLException {
      return c.unwrap(InternalConnection.class).getSettings();
   }

   @Test
   void connectsThroughADataSource() throws Exception {
      // The user passed to getConnection ends up as the User property of the settings.
      try (Connection c = new OneNoteDataSource(url).getConnection("adele", "pw")) {
         assertEquals("adele", settings(c).getProperty("User"));
         assertTrue(c.createStatement().executeQuery("SELECT Id FROM Notebooks").next());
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
            events.add(event.getSQLException().getMessage());
         }
      });
      // Closing the logical handle fires connectionClosed but keeps the pooled connection usable
      // for the next getConnection.
      pooled.getConnection().close();
      Connection again = pooled.getConnection();
      // Closing the physical connection underneath makes the handle fail; the error event carries
      // that exception's message.
      again.unwrap(OneNoteConnection.class).close();
      assertThrows(SQLException.class, again::createStatement);
      assertEquals(List.of("closed", "The connection is closed."), events);
      // A URL of another driver is accepted at construction and fails only when the pooled
      // connection is made.
      SQLException e = assertThrows(SQLException.class, () -> new OneNoteConnectionPoolDataSource("jdbc:other:").getPooledConnection());
      assertEquals("Invalid physical connection.", e.getMessage());
   }

   static String error(Reference ref) {
      return assertThrows(SQLException.class, () -> new OneNoteDataSourceObjectFactory().getObjectInstance(ref, null, null, null)).getMessage();
   }

   @Test
   void referencesTurnBackIntoDataSources() throws Exception {
      // The reference round trip must give back the same class and URL.
      Object copy = new OneNoteDataSourceObjectFactory().getObjectInstance(new OneNoteConnectionPoolDataSource(url).getReference(), null, null, null);
      assertEquals(url, ((OneNoteConnectionPoolDataSource) copy).getUrl());
      // Checks come in this order: a missing "class" address, then an empty "_url", then a class
      // that is not a data source of this driver.
      Reference ref = new Reference(OneNoteDataSource.class.getName());
      assertEquals("Invalid class name of the DataSource Reference.", error(ref));
      ref.add(new StringRefAddr("class", OneNoteDataSource.class.getName()));
      ref.add(new StringRefAddr("_url", ""));
      assertEquals("Invalid url connection string of DataSource Reference.", error(ref));
      Reference other = new Reference(String.class.getName());
      other.add(new StringRefAddr("class", String.class.getName()));
      other.add(new StringRefAddr("_url", url));
      assertEquals("Invalid OneNoteDataSource Reference.", error(other));
   }

   @Test
   void poolReusesClosedConnectionsUntilCleared() throws Exception {
      OneNoteDataSource source = new OneNoteDataSource(url + ";UseConnectionPooling=true");
      Connection first = source.getConnection();
      ConnectionSettings physical = settings(first);
      first.close();
      Connection second = source.getConnection();
      // The closed first connection went back to the pool and is handed out again.
      assertSame(physical, settings(second));
      // An open connection is not shared, so this third request gets a new physical connection.
      assertNotSame(physical, settings(source.getConnection()));
      second.close();
      // Drops the pool that second was returned to, so the next connection is new even though one
      // was idle.
      OneNoteConnection.clearPool(second);
      Connection third = source.getConnection();
      assertNotSame(physical, settings(third));
      third.close();
      // Clears every pool, so even the connection just closed is not reused.
      OneNoteConnection.clearAllPools();
      assertNotSame(settings(third), settings(source.getConnection()));
   }
}
