package LanlaTia;

import static LanlaTia.SqlExceptions.unsupported;

import cdata.jdbc.onenote.OneNoteCallableParameterMetaData;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Plain, prepared and callable statements; output parameters are the first row's columns.
public abstract class CallableStatementBase implements CallableStatement {
   private final String sql;
   private final InternalConnection connection;
   private final int resultSetType;
   private final int resultSetConcurrency;
   private final int resultSetHoldability;
   /**
    * Positional values at index minus one. Unset slots below the highest set index hold null.
    */
   private final List<Object> parameters = new ArrayList<>();
   /**
    * 1-based indexes of registered output parameters. clearParameters keeps them.
    */
   private final Set<Integer> outParameters = new HashSet<>();
   /**
    * Insertion order fixes the order of named arguments, which come after the positional ones in
    * EXEC.
    */
   private final Map<String, Object> named = new LinkedHashMap<>();
   private ParameterInfo parameterInfo;
   private QueryResult result;
   /**
    * Volatile so that cancel from another thread sees the context of the latest execution.
    */
   private volatile QueryContext running;
   private ResultSet resultSet;
   /**
    * Cursor on the first row of the last result. It is built on the first output read and reset by
    * each execution.
    */
   private ResultSet outValues;
   /**
    * Holds -1 before any execution and whenever the last execution produced a result set.
    */
   private int updateCount = -1;
   private int maxRows;
   private boolean closed;

   public CallableStatementBase(String sql, InternalConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      this.sql = sql;
      this.connection = connection;
      this.resultSetType = resultSetType;
      this.resultSetConcurrency = resultSetConcurrency;
      this.resultSetHoldability = resultSetHoldability;
   }

   /**
    * A null values array means a prepared execution using the set parameters. An empty array means
    * SQL passed directly, which never uses set parameters and is never rewritten to EXEC.
    */
   private boolean run(String text, Object[] values) throws SQLException {
      if (closed || text == null) {
         throw SqlExceptions.create(closed ? "The statement is closed." : "The statement has no SQL.");
      }
      // Closes the previous result set and clears the update count before anything new runs.
      getMoreResults();
      // Only a prepared call with output or named parameters is rewritten. Otherwise the text runs
      // as given.
      if (values == null && (!outParameters.isEmpty() || !named.isEmpty())) {
         List<Object> inputs = new ArrayList<>();
         text = exec(inputs);
         values = inputs.toArray();
      }
      // Each execution gets a fresh context, so cancel only reaches the newest one.
      running = new QueryContext();
      result = connection.execute(text, values == null ? parameters.toArray() : values, running);
      // Output values must come from this result, not the previous one.
      outValues = null;
      // Any column counts as a result set, even with zero rows, and updateCount then stays -1.
      if (result.getColumns() != null && result.getColumns().length > 0) {
         resultSet = QueryResultSet.create(this, result, maxRows);
         return true;
      }
      updateCount = result.getUpdateCount();
      return false;
   }

   /**
    * Parsed once from the statement's own SQL, never from SQL passed to execute(String). A null
    * SQL is passed as an empty string.
    */
   private ParameterInfo parameters() throws SQLException {
      if (parameterInfo == null) {
         parameterInfo = new ParameterInfo(sql == null ? "" : sql, connection);
      }
      return parameterInfo;
   }

   // A call with output or named parameters runs as EXEC with only its inputs, by name.
   private String exec(List<Object> values) throws SQLException {
      // Parameter names come from the parsed procedure, so a procedure call is required.
      if (parameters().getProcedure() == null) {
         throw SqlExceptions.create("Named and output parameters need a procedure call.");
      }
      Map<String, Object> inputs = new LinkedHashMap<>();
      // Walks only the indexes up to the highest one set. Procedure parameters beyond it are left
      // out.
      for (int i = 1; i <= parameters.size(); i++) {
         String name = parameters().get(i).name();
         // An index past the procedure's parameters has no name.
         if (name == null) {
            throw SqlExceptions.create("Parameter " + i + " is not a parameter of " + parameters().getProcedure() + ".");
         } else if (parameters.get(i - 1) != null && !outParameters.contains(i)) {
            inputs.put(name, parameters.get(i - 1));
         }
      }
      // Named values come last and replace a positional value with the exact same name. A named
      // null is still sent.
      inputs.putAll(named);
      // Example: procedure P with parameters a, b, c. setInt(1, 5), registering 2 as output and
      // setString("c", "x") give "EXEC P a = ?, c = ?" with values [5, "x"].
      StringBuilder text = new StringBuilder("EXEC ").append(parameters().getProcedure());
      for (Map.Entry<String, Object> input : inputs.entrySet()) {
         // values starts empty, so the first argument follows a space and each later one a comma.
         text.append(values.isEmpty() ? " " : ", ").append(input.getKey()).append(" = ?");
         values.add(input.getValue());
      }
      return text.toString();
   }

   private void set(int index, Object value) throws SQLException {
      // JDBC parameter indexes start at 1.
      if (index < 1) {
         throw SqlExceptions.create("Invalid parameter index: " + index + ".");
      }
      // Grows with nulls so indexes can be set in any order. Setting 3 first leaves 1 and 2 null.
      while (parameters.size() < index) {
         parameters.add(null);
      }
      parameters.set(index - 1, value);
   }

   /**
    * Maps a registered index to its procedure parameter name, which names the column read from the
    * first result row.
    */
   private String out(int index) throws SQLException {
      if (!outParameters.contains(index)) {
         throw SqlExceptions.create("Parameter " + index + " is not registered as an output parameter.");
      }
      return parameters().get(index).name();
   }

   /**
    * Output values are the first row's columns. The cursor is made once per execution with a
    * one-row limit.
    */
   private ResultSet values() throws SQLException {
      if (outValues == null) {
         // Fails before any execution, and when the call returned no rows.
         if (result == null || result.getRows().isEmpty()) {
            throw SqlExceptions.create("The statement returned no output values.");
         }
         outValues = QueryResultSet.create(this, result, 1);
         // Moves onto the single row so getters can read it directly.
         outValues.next();
      }
      return outValues;
   }

   public ResultSet executeQuery(String sql) throws SQLException { return query(sql, new Object[0]); }
   public ResultSet executeQuery() throws SQLException { return query(sql, null); }
   public int executeUpdate(String sql) throws SQLException { return update(sql, new Object[0]); }
   public int executeUpdate() throws SQLException { return update(sql, null); }
   public boolean execute(String sql) throws SQLException { return run(sql, new Object[0]); }
   public boolean execute() throws SQLException { return run(sql, null); }

   /**
    * The statement has already run by the time a wrong result kind throws.
    */
   private ResultSet query(String text, Object[] values) throws SQLException {
      if (!run(text, values)) {
         throw SqlExceptions.create("The statement returned no result set.");
      }
      return resultSet;
   }

   private int update(String text, Object[] values) throws SQLException {
      if (run(text, values)) {
         throw SqlExceptions.create("The statement returned a result set.");
      }
      return updateCount;
   }

   /**
    * There is only one result per execution. This closes the current result set and always reports
    * no more.
    */
   public boolean getMoreResults() throws SQLException {
      if (resultSet != null) {
         resultSet.close();
      }
      resultSet = null;
      updateCount = -1;
      return false;
   }

   /**
    * Zero is accepted. The limit reaches only result sets of later executions.
    */
   public void setMaxRows(int max) throws SQLException {
      if (max < 0) {
         throw SqlExceptions.create("The maximum row count cannot be negative.");
      }
      maxRows = max;
   }

   /**
    * Only zero, meaning no timeout, is accepted. getQueryTimeout always returns 0.
    */
   public void setQueryTimeout(int seconds) throws SQLException {
      if (seconds != 0) {
         throw unsupported();
      }
   }

   /**
    * sqlType is ignored, and output values take their type from the result. i is looked up in the
    * parsed call before it is recorded.
    */
   public void registerOutParameter(int i, int sqlType) throws SQLException {
      parameters().get(i);
      outParameters.add(i);
   }

   public void registerOutParameter(String name, int sqlType) throws SQLException {
      // Matches names ignoring case and registers every match. An unknown name registers nothing
      // and raises no error.
      for (int i = 1; i <= parameters().getCount(); i++) {
         if (name.equalsIgnoreCase(parameters().get(i).name())) {
            outParameters.add(i);
         }
      }
   }

   public ResultSet getResultSet() { return resultSet; }
   public int getUpdateCount() { return updateCount; }
   public boolean getMoreResults(int current) throws SQLException { return getMoreResults(); }
   /**
    * Closes the current result set. A closed statement refuses every later execution.
    */
   public void close() throws SQLException { getMoreResults(); closed = true; }
   public boolean isClosed() { return closed; }
   public Connection getConnection() { return connection.getConnection(); }
   public int getResultSetType() { return resultSetType; }
   public int getResultSetConcurrency() { return resultSetConcurrency; }
   public int getResultSetHoldability() { return resultSetHoldability; }
   public int getMaxRows() { return maxRows; }
   public int getQueryTimeout() { return 0; }
   public SQLWarning getWarnings() { return null; }
   public void clearWarnings() { }
   public boolean isPoolable() { return false; }
   /**
    * Output registrations stay, and only input values are dropped.
    */
   public void clearParameters() { parameters.clear(); named.clear(); }
   public ParameterMetaData getParameterMetaData() throws SQLException { return new OneNoteCallableParameterMetaData(parameters()); }
   public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw unsupported(); }
   public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
   public void setNull(int i, int sqlType) throws SQLException { set(i, null); }
   public void setNull(int i, int sqlType, String typeName) throws SQLException { set(i, null); }
   public void setObject(int i, Object x) throws SQLException { set(i, x); }
   public void setObject(int i, Object x, int sqlType) throws SQLException { set(i, x); }
   public void setString(int i, String x) throws SQLException { set(i, x); }
   public void setBoolean(int i, boolean x) throws SQLException { set(i, x); }
   public void setByte(int i, byte x) throws SQLException { set(i, x); }
   public void setShort(int i, short x) throws SQLException { set(i, x); }
   public void setInt(int i, int x) throws SQLException { set(i, x); }
   public void setLong(int i, long x) throws SQLException { set(i, x); }
   public void setFloat(int i, float x) throws SQLException { set(i, x); }
   public void setDouble(int i, double x) throws SQLException { set(i, x); }
   public void setBigDecimal(int i, BigDecimal x) throws SQLException { set(i, x); }
   public void setBytes(int i, byte[] x) throws SQLException { set(i, x); }
   public void setDate(int i, Date x) throws SQLException { set(i, x); }
   public void setTime(int i, Time x) throws SQLException { set(i, x); }
   public void setTimestamp(int i, Timestamp x) throws SQLException { set(i, x); }
   public void registerOutParameter(int i, int sqlType, int scale) throws SQLException { registerOutParameter(i, sqlType); }
   public void registerOutParameter(int i, int sqlType, String typeName) throws SQLException { registerOutParameter(i, sqlType); }
   /**
    * Reports on the last value read from the output row.
    */
   public boolean wasNull() throws SQLException { return values().wasNull(); }
   /**
    * By-index getters read the output row through the registered parameter's name. Unregistered
    * indexes throw.
    */
   public Object getObject(int i) throws SQLException { return getObject(out(i)); }
   public String getString(int i) throws SQLException { return getString(out(i)); }
   public boolean getBoolean(int i) throws SQLException { return getBoolean(out(i)); }
   public int getInt(int i) throws SQLException { return getInt(out(i)); }
   public long getLong(int i) throws SQLException { return getLong(out(i)); }
   public double getDouble(int i) throws SQLException { return getDouble(out(i)); }
   public BigDecimal getBigDecimal(int i) throws SQLException { return getBigDecimal(out(i)); }
   public byte[] getBytes(int i) throws SQLException { return getBytes(out(i)); }
   public Date getDate(int i) throws SQLException { return getDate(out(i)); }
   public Time getTime(int i) throws SQLException { return getTime(out(i)); }
   public Timestamp getTimestamp(int i) throws SQLException { return getTimestamp(out(i)); }
   /**
    * By-name getters read the column directly, with no check that it was registered as output.
    */
   public Object getObject(String name) throws SQLException { return values().getObject(name); }
   public String getString(String name) throws SQLException { return values().getString(name); }
   public boolean getBoolean(String name) throws SQLException { return values().getBoolean(name); }
   public int getInt(String name) throws SQLException { return values().getInt(name); }
   public long getLong(String name) throws SQLException { return values().getLong(name); }
   public double getDouble(String name) throws SQLException { return values().getDouble(name); }
   public BigDecimal getBigDecimal(String name) throws SQLException { return values().getBigDecimal(name); }
   public byte[] getBytes(String name) throws SQLException { return values().getBytes(name); }
   public Date getDate(String name) throws SQLException { return values().getDate(name); }
   public Time getTime(String name) throws SQLException { return values().getTime(name); }
   public Timestamp getTimestamp(String name) throws SQLException { return values().getTimestamp(name); }

   public void addBatch() throws SQLException { throw unsupported(); }
   public void addBatch(String sql) throws SQLException { throw unsupported(); }
   /**
    * Cancels the newest execution's context, even if it has finished. It does nothing before the
    * first execution.
    */
   public void cancel() throws SQLException {
      if (running != null) {
         running.cancel();
      }
   }
   public void clearBatch() throws SQLException { throw unsupported(); }
   public void closeOnCompletion() throws SQLException { throw unsupported(); }
   public boolean execute(String sql, String[] x) throws SQLException { throw unsupported(); }
   public boolean execute(String sql, int x) throws SQLException { throw unsupported(); }
   public boolean execute(String sql, int[] x) throws SQLException { throw unsupported(); }
   public int[] executeBatch() throws SQLException { throw unsupported(); }
   public int executeUpdate(String sql, String[] x) throws SQLException { throw unsupported(); }
   public int executeUpdate(String sql, int x) throws SQLException { throw unsupported(); }
   public int executeUpdate(String sql, int[] x) throws SQLException { throw unsupported(); }
   public Array getArray(String name) throws SQLException { throw unsupported(); }
   public Array getArray(int i) throws SQLException { throw unsupported(); }
   public BigDecimal getBigDecimal(int i, int x) throws SQLException { throw unsupported(); }
   public Blob getBlob(String name) throws SQLException { throw unsupported(); }
   public Blob getBlob(int i) throws SQLException { throw unsupported(); }
   public byte getByte(String name) throws SQLException { throw unsupported(); }
   public byte getByte(int i) throws SQLException { throw unsupported(); }
   public Reader getCharacterStream(String name) throws SQLException { throw unsupported(); }
   public Reader getCharacterStream(int i) throws SQLException { throw unsupported(); }
   public Clob getClob(String name) throws SQLException { throw unsupported(); }
   public Clob getClob(int i) throws SQLException { throw unsupported(); }
   public Date getDate(String name, Calendar cal) throws SQLException { throw unsupported(); }
   public Date getDate(int i, Calendar cal) throws SQLException { throw unsupported(); }
   public int getFetchDirection() throws SQLException { throw unsupported(); }
   public int getFetchSize() throws SQLException { throw unsupported(); }
   public float getFloat(String name) throws SQLException { throw unsupported(); }
   public float getFloat(int i) throws SQLException { throw unsupported(); }
   public ResultSet getGeneratedKeys() throws SQLException { throw unsupported(); }
   public int getMaxFieldSize() throws SQLException { throw unsupported(); }
   public ResultSetMetaData getMetaData() throws SQLException { throw unsupported(); }
   public Reader getNCharacterStream(String name) throws SQLException { throw unsupported(); }
   public Reader getNCharacterStream(int i) throws SQLException { throw unsupported(); }
   public NClob getNClob(String name) throws SQLException { throw unsupported(); }
   public NClob getNClob(int i) throws SQLException { throw unsupported(); }
   public String getNString(String name) throws SQLException { throw unsupported(); }
   public String getNString(int i) throws SQLException { throw unsupported(); }
   public <T> T getObject(String name, Class<T> x) throws SQLException { throw unsupported(); }
   public Object getObject(String name, Map<String, Class<?>> map) throws SQLException { throw unsupported(); }
   public <T> T getObject(int i, Class<T> x) throws SQLException { throw unsupported(); }
   public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { throw unsupported(); }
   public Ref getRef(String name) throws SQLException { throw unsupported(); }
   public Ref getRef(int i) throws SQLException { throw unsupported(); }
   public RowId getRowId(String name) throws SQLException { throw unsupported(); }
   public RowId getRowId(int i) throws SQLException { throw unsupported(); }
   public SQLXML getSQLXML(String name) throws SQLException { throw unsupported(); }
   public SQLXML getSQLXML(int i) throws SQLException { throw unsupported(); }
   public short getShort(String name) throws SQLException { throw unsupported(); }
   public short getShort(int i) throws SQLException { throw unsupported(); }
   public Time getTime(String name, Calendar cal) throws SQLException { throw unsupported(); }
   public Time getTime(int i, Calendar cal) throws SQLException { throw unsupported(); }
   public Timestamp getTimestamp(String name, Calendar cal) throws SQLException { throw unsupported(); }
   public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { throw unsupported(); }
   public URL getURL(String name) throws SQLException { throw unsupported(); }
   public URL getURL(int i) throws SQLException { throw unsupported(); }
   public boolean isCloseOnCompletion() throws SQLException { throw unsupported(); }
   public void registerOutParameter(String name, int x, String y) throws SQLException { throw unsupported(); }
   public void registerOutParameter(String name, int x, int length) throws SQLException { throw unsupported(); }
   public void setArray(int i, Array x) throws SQLException { throw unsupported(); }
   public void setAsciiStream(String name, InputStream x) throws SQLException { throw unsupported(); }
   public void setAsciiStream(String name, InputStream x, int length) throws SQLException { throw unsupported(); }
   public void setAsciiStream(String name, InputStream x, long length) throws SQLException { throw unsupported(); }
   public void setAsciiStream(int i, InputStream x) throws SQLException { throw unsupported(); }
   public void setAsciiStream(int i, InputStream x, int length) throws SQLException { throw unsupported(); }
   public void setAsciiStream(int i, InputStream x, long length) throws SQLException { throw unsupported(); }
   public void setBigDecimal(String name, BigDecimal x) throws SQLException { throw unsupported(); }
   /**
    * Named setters only store the value. It is sent only when a prepared call is rewritten to
    * EXEC.
    */
   public void setBinaryStream(String name, InputStream x) { named.put(name, x); }
   public void setBinaryStream(String name, InputStream x, int length) throws SQLException { throw unsupported(); }
   public void setBinaryStream(String name, InputStream x, long length) throws SQLException { throw unsupported(); }
   public void setBinaryStream(int i, InputStream x) throws SQLException { set(i, x); }
   public void setBinaryStream(int i, InputStream x, int length) throws SQLException { throw unsupported(); }
   public void setBinaryStream(int i, InputStream x, long length) throws SQLException { throw unsupported(); }
   public void setBlob(String name, Blob x) throws SQLException { throw unsupported(); }
   public void setBlob(String name, InputStream x) throws SQLException { throw unsupported(); }
   public void setBlob(String name, InputStream x, long length) throws SQLException { throw unsupported(); }
   public void setBlob(int i, Blob x) throws SQLException { throw unsupported(); }
   public void setBlob(int i, InputStream x) throws SQLException { throw unsupported(); }
   public void setBlob(int i, InputStream x, long length) throws SQLException { throw unsupported(); }
   public void setBoolean(String name, boolean x) { named.put(name, x); }
   public void setByte(String name, byte x) throws SQLException { throw unsupported(); }
   public void setBytes(String name, byte[] x) throws SQLException { throw unsupported(); }
   public void setCharacterStream(String name, Reader x) throws SQLException { throw unsupported(); }
   public void setCharacterStream(String name, Reader x, int length) throws SQLException { throw unsupported(); }
   public void setCharacterStream(String name, Reader x, long length) throws SQLException { throw unsupported(); }
   public void setCharacterStream(int i, Reader x) throws SQLException { throw unsupported(); }
   public void setCharacterStream(int i, Reader x, int length) throws SQLException { throw unsupported(); }
   public void setCharacterStream(int i, Reader x, long length) throws SQLException { throw unsupported(); }
   public void setClob(String name, Clob x) throws SQLException { throw unsupported(); }
   public void setClob(String name, Reader x) throws SQLException { throw unsupported(); }
   public void setClob(String name, Reader x, long length) throws SQLException { throw unsupported(); }
   public void setClob(int i, Clob x) throws SQLException { throw unsupported(); }
   public void setClob(int i, Reader x) throws SQLException { throw unsupported(); }
   public void setClob(int i, Reader x, long length) throws SQLException { throw unsupported(); }
   public void setCursorName(String cursor) throws SQLException { throw unsupported(); }
   public void setDate(String name, Date x) throws SQLException { throw unsupported(); }
   public void setDate(String name, Date x, Calendar cal) throws SQLException { throw unsupported(); }
   public void setDate(int i, Date x, Calendar cal) throws SQLException { throw unsupported(); }
   public void setDouble(String name, double x) { named.put(name, x); }
   public void setEscapeProcessing(boolean x) throws SQLException { throw unsupported(); }
   public void setFetchDirection(int direction) throws SQLException { throw unsupported(); }
   public void setFetchSize(int rows) throws SQLException { throw unsupported(); }
   public void setFloat(String name, float x) throws SQLException { throw unsupported(); }
   public void setInt(String name, int x) { named.put(name, x); }
   public void setLong(String name, long x) { named.put(name, x); }
   public void setMaxFieldSize(int max) throws SQLException { throw unsupported(); }
   public void setNCharacterStream(String name, Reader x) throws SQLException { throw unsupported(); }
   public void setNCharacterStream(String name, Reader x, long length) throws SQLException { throw unsupported(); }
   public void setNCharacterStream(int i, Reader x) throws SQLException { throw unsupported(); }
   public void setNCharacterStream(int i, Reader x, long length) throws SQLException { throw unsupported(); }
   public void setNClob(String name, NClob x) throws SQLException { throw unsupported(); }
   public void setNClob(String name, Reader x) throws SQLException { throw unsupported(); }
   public void setNClob(String name, Reader x, long length) throws SQLException { throw unsupported(); }
   public void setNClob(int i, NClob x) throws SQLException { throw unsupported(); }
   public void setNClob(int i, Reader x) throws SQLException { throw unsupported(); }
   public void setNClob(int i, Reader x, long length) throws SQLException { throw unsupported(); }
   public void setNString(String name, String x) throws SQLException { throw unsupported(); }
   public void setNString(int i, String x) throws SQLException { throw unsupported(); }
   /**
    * A named null is kept and sent as NULL, unlike a positional setNull.
    */
   public void setNull(String name, int x) { named.put(name, null); }
   public void setNull(String name, int x, String y) throws SQLException { throw unsupported(); }
   public void setObject(String name, Object x) { named.put(name, x); }
   public void setObject(String name, Object x, int length) throws SQLException { throw unsupported(); }
   public void setObject(String name, Object x, int y, int z) throws SQLException { throw unsupported(); }
   public void setObject(int i, Object x, int y, int z) throws SQLException { throw unsupported(); }
   public void setPoolable(boolean x) throws SQLException { throw unsupported(); }
   public void setRef(int i, Ref x) throws SQLException { throw unsupported(); }
   public void setRowId(String name, RowId x) throws SQLException { throw unsupported(); }
   public void setRowId(int i, RowId x) throws SQLException { throw unsupported(); }
   public void setSQLXML(String name, SQLXML x) throws SQLException { throw unsupported(); }
   public void setSQLXML(int i, SQLXML x) throws SQLException { throw unsupported(); }
   public void setShort(String name, short x) throws SQLException { throw unsupported(); }
   public void setString(String name, String x) { named.put(name, x); }
   public void setTime(String name, Time x) throws SQLException { throw unsupported(); }
   public void setTime(String name, Time x, Calendar cal) throws SQLException { throw unsupported(); }
   public void setTime(int i, Time x, Calendar cal) throws SQLException { throw unsupported(); }
   public void setTimestamp(String name, Timestamp x) throws SQLException { throw unsupported(); }
   public void setTimestamp(String name, Timestamp x, Calendar cal) throws SQLException { throw unsupported(); }
   public void setTimestamp(int i, Timestamp x, Calendar cal) throws SQLException { throw unsupported(); }
   public void setURL(String name, URL x) throws SQLException { throw unsupported(); }
   public void setURL(int i, URL x) throws SQLException { throw unsupported(); }
   public void setUnicodeStream(int i, InputStream x, int length) throws SQLException { throw unsupported(); }
}
