package cdata.jdbc.onenote;

import LanlaTia.SqlExceptions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

// A physical connection that hands out logical ones.
public class OneNotePooledConnection implements PooledConnection {
   private final Connection physical;
   /**
    * Copy-on-write lets listeners be added or removed while an event is being fired.
    */
   private final List<ConnectionEventListener> listeners = new CopyOnWriteArrayList<>();

   public OneNotePooledConnection(Connection physical) {
      this.physical = physical;
   }

   @Override
   public Connection getConnection() throws SQLException {
      // Each call returns a new logical handle. A closed physical connection hands out none.
      if (physical.isClosed()) {
         throw SqlExceptions.create("The pooled connection is closed.");
      }
      // A per-handle flag held in an array so the lambda can change it.
      boolean[] closed = {false};
      return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[]{Connection.class}, (proxy, method, args) -> {
         // Closing a handle leaves the physical connection open and tells the listeners once.
         // Later closes do nothing.
         if (method.getName().equals("close")) {
            if (!closed[0]) {
               closed[0] = true;
               fire(null);
            }
            return null;
         } else if (method.getName().equals("isClosed")) {
            return closed[0] || physical.isClosed();
         } else if (closed[0]) {
            throw SqlExceptions.create("The connection is closed.");
         }
         try {
            // Forwards to the physical connection and rethrows the real exception instead of the
            // reflection wrapper.
            return method.invoke(physical, args);
         } catch (InvocationTargetException e) {
            // Listeners hear of an error only when it left the physical connection closed.
            if (e.getCause() instanceof SQLException && physical.isClosed()) {
               fire((SQLException) e.getCause());
            }
            throw e.getCause();
         }
      });
   }

   private void fire(SQLException error) {
      ConnectionEvent event = new ConnectionEvent(this, error);
      for (ConnectionEventListener listener : listeners) {
         if (error == null) {
            listener.connectionClosed(event);
         } else {
            listener.connectionErrorOccurred(event);
         }
      }
   }

   @Override
   public void close() throws SQLException {
      // Closes the physical connection, so every handle then reports closed.
      physical.close();
   }

   @Override
   public void addConnectionEventListener(ConnectionEventListener listener) {
      listeners.add(listener);
   }

   @Override
   public void removeConnectionEventListener(ConnectionEventListener listener) {
      listeners.remove(listener);
   }

   @Override
   public void addStatementEventListener(StatementEventListener listener) {
   }

   @Override
   public void removeStatementEventListener(StatementEventListener listener) {
   }
}
