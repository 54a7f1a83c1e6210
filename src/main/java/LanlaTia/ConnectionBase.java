package LanlaTia;

import static LanlaTia.SqlExceptions.unsupported;

import cdata.jdbc.onenote.OneNoteCallableStatement;
import cdata.jdbc.onenote.OneNoteDatabaseMetaData;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

// A JDBC connection; with UseConnectionPooling close() returns it to the pool.
public class ConnectionBase implements Connection {
   private final InternalConnection impl;
   private boolean closed;
   private boolean readOnly;
   /**
    * Default for statements created without an explicit holdability; setHoldability changes it for
    * later ones.
    */
   private int holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;

   public ConnectionBase(ConnectionAdapter impl) {
      this.impl = impl;
      // Registers this wrapper so the adapter's getConnection returns it.
      impl.setConnection(this);
   }

   public InternalConnection getImpl() { return impl; }

   @Override
   public boolean isValid(int timeout) {
      try (ScopedResource scope = ScopedResource.open()) {
         if (!closed) {
            // Only an open connection is tested; any exception, the test's included, gives false.
            impl.getSettings().testConnection();
         }
         return !closed;
      } catch (Exception e) {
         return false;
      }
   }

   private CallableStatement statement(String sql, int type, int concurrency, int holdability) throws SQLException {
      // Only read-only concurrency is accepted; the closed check wins, so a closed connection
      // reports being closed. Type and holdability pass through unchecked.
      if (closed || concurrency != ResultSet.CONCUR_READ_ONLY) {
         throw closed ? SqlExceptions.create("The connection is closed.") : unsupported();
      }
      // Every statement kind, plain, prepared and callable, is this one callable statement class.
      return new OneNoteCallableStatement(sql, impl, type, concurrency, holdability);
   }

   @Override
   public void close() {
      // Pooled connections go back to the pool only on the first close; later calls just keep
      // closed true.
      if (!closed && impl.getSettings().getBoolean("UseConnectionPooling", false)) {
         ConnectionPool.getInstance().release(impl.getSettings());
      }
      closed = true;
   }

   @Override
   public DatabaseMetaData getMetaData() throws SQLException {
      if (closed) {
         throw SqlExceptions.create("The connection is closed.");
      }
      // A new metadata object on every call.
      return new OneNoteDatabaseMetaData(impl);
   }

   @Override
   public <T> T unwrap(Class<T> iface) throws SQLException {
      // This connection is preferred when both it and the internal connection match.
      if (iface.isInstance(this) || iface.isInstance(impl)) {
         return iface.cast(iface.isInstance(this) ? this : impl);
      }
      throw unsupported();
   }

   /**
    * Plain statements carry a null SQL text.
    */
   public Statement createStatement() throws SQLException { return statement(null, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, holdability); }
   public Statement createStatement(int type, int concurrency) throws SQLException { return statement(null, type, concurrency, holdability); }
   public Statement createStatement(int type, int concurrency, int holdability) throws SQLException { return statement(null, type, concurrency, holdability); }
   /**
    * Routed through prepareCall, so the result is a callable statement.
    */
   public PreparedStatement prepareStatement(String sql) throws SQLException { return prepareCall(sql); }
   public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException { return statement(sql, type, concurrency, holdability); }
   public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException { return statement(sql, type, concurrency, holdability); }
   public CallableStatement prepareCall(String sql) throws SQLException { return statement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, holdability); }
   public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException { return statement(sql, type, concurrency, holdability); }
   public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException { return statement(sql, type, concurrency, holdability); }
   public boolean isClosed() { return closed; }
   public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this) || iface.isInstance(impl); }
   public String nativeSQL(String sql) { return sql; }
   /**
    * Always auto-commit: turning it off throws, turning it on does nothing.
    */
   public boolean getAutoCommit() { return true; }
   public void setAutoCommit(boolean autoCommit) throws SQLException { if (!autoCommit) throw unsupported(); }
   public int getTransactionIsolation() { return TRANSACTION_NONE; }
   /**
    * Only TRANSACTION_NONE is accepted, matching getTransactionIsolation.
    */
   public void setTransactionIsolation(int level) throws SQLException { if (level != TRANSACTION_NONE) throw unsupported(); }
   /**
    * Stored and reported only; statement creation does not consult it.
    */
   public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
   public boolean isReadOnly() { return readOnly; }
   /**
    * Not checked against the ResultSet constants.
    */
   public void setHoldability(int holdability) { this.holdability = holdability; }
   public int getHoldability() { return holdability; }
   public String getCatalog() { return impl.getSettings().getCatalog(); }
   public String getSchema() { return impl.getSettings().getSchema(); }
   /**
    * No warnings are ever kept, so clearWarnings has nothing to clear.
    */
   public SQLWarning getWarnings() { return null; }
   public void clearWarnings() { }

   /**
    * There are no transactions, so commit, rollback and savepoints all throw.
    */
   public void commit() throws SQLException { throw unsupported(); }
   public void rollback() throws SQLException { throw unsupported(); }
   public void rollback(Savepoint savepoint) throws SQLException { throw unsupported(); }
   public Savepoint setSavepoint() throws SQLException { throw unsupported(); }
   public Savepoint setSavepoint(String name) throws SQLException { throw unsupported(); }
   public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw unsupported(); }
   /**
    * Generated-key forms are rejected; only the plain and type/concurrency forms work.
    */
   public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw unsupported(); }
   public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { throw unsupported(); }
   public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { throw unsupported(); }
   public void setCatalog(String catalog) throws SQLException { throw unsupported(); }
   public void setSchema(String schema) throws SQLException { throw unsupported(); }
   /**
    * No type map can be read or set.
    */
   public Map<String, Class<?>> getTypeMap() throws SQLException { throw unsupported(); }
   public void setTypeMap(Map<String, Class<?>> map) throws SQLException { throw unsupported(); }
   public Clob createClob() throws SQLException { throw unsupported(); }
   public Blob createBlob() throws SQLException { throw unsupported(); }
   public NClob createNClob() throws SQLException { throw unsupported(); }
   public SQLXML createSQLXML() throws SQLException { throw unsupported(); }
   public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw unsupported(); }
   public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw unsupported(); }
   /**
    * Client info is refused with SQLClientInfoException, the type these methods declare.
    */
   public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(); }
   public void setClientInfo(Properties properties) throws SQLClientInfoException { throw new SQLClientInfoException(); }
   public String getClientInfo(String name) throws SQLException { throw unsupported(); }
   public Properties getClientInfo() throws SQLException { throw unsupported(); }
   /**
    * Abort and network timeouts are not supported.
    */
   public void abort(Executor executor) throws SQLException { throw unsupported(); }
   public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw unsupported(); }
   public int getNetworkTimeout() throws SQLException { throw unsupported(); }
}
