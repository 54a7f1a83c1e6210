/*
 * Pool-capable data source: each pooled connection wraps a new physical connection from the
 * inherited getConnection.
 */
package cdata.jdbc.onenote;

import LanlaTia.SqlExceptions;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class OneNoteConnectionPoolDataSource extends OneNoteDataSource implements ConnectionPoolDataSource {
   public OneNoteConnectionPoolDataSource() {
   }

   public OneNoteConnectionPoolDataSource(String url) {
      super(url);
   }

   @Override
   public PooledConnection getPooledConnection() throws SQLException {
      // Without credentials, null user and password reach getConnection, which then sets neither
      // property.
      return this.getPooledConnection(null, null);
   }

   @Override
   public PooledConnection getPooledConnection(String user, String password) throws SQLException {
      Connection physicalConnection = this.getConnection(user, password);
      // A null physical connection raises an error instead of producing a pooled wrapper around
      // nothing.
      if (physicalConnection == null) {
         throw SqlExceptions.create("Invalid physical connection.");
      } else {
         return new OneNotePooledConnection(physicalConnection);
      }
   }
}
