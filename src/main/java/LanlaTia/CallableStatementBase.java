package LanlaTia;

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
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// One statement for plain, prepared and callable SQL: runs it through the connection and keeps its result;
// a call's output parameters are read from the first row of that result.
public abstract class CallableStatementBase implements CallableStatement {
   private final String sql;
   private final InternalConnection connection;
   private final int resultSetType;
   private final int resultSetConcurrency;
   private final int resultSetHoldability;
   private final List<Object> parameters = new ArrayList<>();
   private final Set<Integer> outParameters = new HashSet<>();
   private ParameterInfo parameterInfo;
   private QueryResult result;
   private QueryResultSet resultSet;
   private int updateCount = -1;
   private int maxRows;
   private int fetchSize;
   private boolean closed;
   private boolean wasNull;

   public CallableStatementBase(String sql, InternalConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      this.sql = sql;
      this.connection = connection;
      this.resultSetType = resultSetType;
      this.resultSetConcurrency = resultSetConcurrency;
      this.resultSetHoldability = resultSetHoldability;
   }

   private void checkOpen() throws SQLException {
      if (closed) {
         throw SqlExceptions.create("The statement is closed.");
      }
   }

   private boolean run(String text, Object[] values) throws SQLException {
      checkOpen();
      if (text == null) {
         throw SqlExceptions.create("The statement has no SQL.");
      }
      closeResult();
      result = connection.execute(text, values);
      if (result.getColumns() != null && result.getColumns().length > 0) {
         resultSet = new QueryResultSet(this, result, maxRows);
         return true;
      }
      updateCount = result.getUpdateCount();
      return false;
   }

   private void closeResult() {
      if (resultSet != null) {
         resultSet.close();
      }
      resultSet = null;
      updateCount = -1;
   }

   private ParameterInfo parameters() throws SQLException {
      if (parameterInfo == null) {
         parameterInfo = new ParameterInfo(sql == null ? "" : sql, connection);
      }
      return parameterInfo;
   }

   private void set(int parameterIndex, Object value) throws SQLException {
      checkOpen();
      if (parameterIndex < 1) {
         throw SqlExceptions.create("Invalid parameter index: " + parameterIndex + ".");
      }
      while (parameters.size() < parameterIndex) {
         parameters.add(null);
      }
      parameters.set(parameterIndex - 1, value);
   }

   // An output value: the result column of the parameter's name (an index must be registered as output first).
   private <T> T out(Object parameter, Class<T> type) throws SQLException {
      String name = parameter instanceof String ? (String) parameter : null;
      if (name == null && !outParameters.contains(parameter)) {
         throw SqlExceptions.create("Parameter " + parameter + " is not registered as an output parameter.");
      }
      name = name != null ? name : parameters().get((Integer) parameter).name();
      int column = result == null || name == null ? -1 : result.indexOf(name);
      if (column < 0 || result.getRows().isEmpty()) {
         throw SqlExceptions.create("The call returned no value for parameter " + parameter + ".");
      }
      Object value = result.getRows().get(0)[column];
      wasNull = value == null;
      return type.cast(QueryResultSet.convert(value, type));
   }

   private static <T> T or(T value, T otherwise) {
      return value != null ? value : otherwise;
   }

   @Override
   public ResultSet executeQuery(String sql) throws SQLException {
      if (!run(sql, new Object[0])) {
         throw SqlExceptions.create("The statement returned no result set.");
      }
      return resultSet;
   }

   @Override
   public int executeUpdate(String sql) throws SQLException {
      if (run(sql, new Object[0])) {
         throw SqlExceptions.create("The statement returned a result set.");
      }
      return updateCount;
   }

   @Override
   public boolean execute(String sql) throws SQLException {
      return run(sql, new Object[0]);
   }

   @Override
   public ResultSet executeQuery() throws SQLException {
      return executeQuery(sql, parameters.toArray());
   }

   private ResultSet executeQuery(String text, Object[] values) throws SQLException {
      if (!run(text, values)) {
         throw SqlExceptions.create("The statement returned no result set.");
      }
      return resultSet;
   }

   @Override
   public int executeUpdate() throws SQLException {
      if (run(sql, parameters.toArray())) {
         throw SqlExceptions.create("The statement returned a result set.");
      }
      return updateCount;
   }

   @Override
   public boolean execute() throws SQLException {
      return run(sql, parameters.toArray());
   }

   @Override
   public ResultSet getResultSet() {
      return resultSet;
   }

   @Override
   public int getUpdateCount() {
      return updateCount;
   }

   @Override
   public boolean getMoreResults() {
      closeResult();
      return false;
   }

   @Override
   public boolean getMoreResults(int current) {
      return getMoreResults();
   }

   @Override
   public void close() {
      closeResult();
      closed = true;
   }

   @Override
   public boolean isClosed() {
      return closed;
   }

   @Override
   public Connection getConnection() {
      return connection.getConnection();
   }

   @Override
   public int getResultSetType() {
      return resultSetType;
   }

   @Override
   public int getResultSetConcurrency() {
      return resultSetConcurrency;
   }

   @Override
   public int getResultSetHoldability() {
      return resultSetHoldability;
   }

   @Override
   public void setMaxRows(int max) throws SQLException {
      if (max < 0) {
         throw SqlExceptions.create("The maximum row count cannot be negative.");
      }
      maxRows = max;
   }

   @Override
   public int getMaxRows() {
      return maxRows;
   }

   @Override
   public void setFetchSize(int rows) {
      fetchSize = rows;
   }

   @Override
   public int getFetchSize() {
      return fetchSize;
   }

   @Override
   public void setFetchDirection(int direction) throws SQLException {
      if (direction != ResultSet.FETCH_FORWARD) {
         throw new SQLFeatureNotSupportedException("Only forward fetching is supported.");
      }
   }

   @Override
   public int getFetchDirection() {
      return ResultSet.FETCH_FORWARD;
   }

   @Override
   public void setQueryTimeout(int seconds) throws SQLException {
      if (seconds != 0) {
         throw new SQLFeatureNotSupportedException("Query timeouts are not supported.");
      }
   }

   @Override
   public int getQueryTimeout() {
      return 0;
   }

   @Override
   public SQLWarning getWarnings() {
      return null;
   }

   @Override
   public void clearWarnings() {
      wasNull = false;
   }

   @Override
   public boolean isPoolable() {
      return false;
   }

   @Override
   public void clearParameters() {
      parameters.clear();
   }

   @Override
   public ParameterMetaData getParameterMetaData() throws SQLException {
      return new OneNoteCallableParameterMetaData(parameters());
   }

   @Override
   public void setNull(int parameterIndex, int sqlType) throws SQLException {
      set(parameterIndex, null);
   }

   @Override
   public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
      set(parameterIndex, null);
   }

   @Override
   public void setObject(int parameterIndex, Object x) throws SQLException {
      set(parameterIndex, x);
   }

   @Override
   public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
      set(parameterIndex, x);
   }

   @Override
   public void setString(int parameterIndex, String x) throws SQLException {
      set(parameterIndex, x);
   }

   @Override
   public void setBoolean(int parameterIndex, boolean x) throws SQLException {
      set(parameterIndex, x);
   }

   @Override
   public void setByte(int parameterIndex, byte x) throws SQLException {
      set(parameterIndex, x);
   }

   @Override
   public void setShort(int parameterIndex, short x) throws SQLException {
      set(parameterIndex, x);
   }

   @Override
   public void setInt(int parameterIndex, int x) throws SQLException {
      set(parameterIndex, x);
   }

   @Override
   public void setLong(int parameterIndex, long x) throws SQLException {
      set(parameterIndex, x);
   }

   @Override
   public void setFloat(int parameterIndex, float x) throws SQLException {
      set(parameterIndex, x);
   }

   @Override
   public void setDouble(int parameterIndex, double x) throws SQLException {
      set(parameterIndex, x);
   }

   @Override
   public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
      set(parameterIndex, x);
   }

   @Override
   public void setBytes(int parameterIndex, byte[] x) throws SQLException {
      set(parameterIndex, x);
   }

   @Override
   public void setDate(int parameterIndex, Date x) throws SQLException {
      set(parameterIndex, x);
   }

   @Override
   public void setTime(int parameterIndex, Time x) throws SQLException {
      set(parameterIndex, x);
   }

   @Override
   public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
      set(parameterIndex, x);
   }

   @Override
   public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
      parameters().get(parameterIndex);
      outParameters.add(parameterIndex);
   }

   @Override
   public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
      registerOutParameter(parameterIndex, sqlType);
   }

   @Override
   public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
      registerOutParameter(parameterIndex, sqlType);
   }

   @Override
   public boolean wasNull() {
      return wasNull;
   }

   @Override
   public Object getObject(int parameterIndex) throws SQLException {
      return out(parameterIndex, Object.class);
   }

   @Override
   public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
      return out(parameterIndex, type);
   }

   @Override
   public String getString(int parameterIndex) throws SQLException {
      return out(parameterIndex, String.class);
   }

   @Override
   public boolean getBoolean(int parameterIndex) throws SQLException {
      return or(out(parameterIndex, Boolean.class), false);
   }

   @Override
   public byte getByte(int parameterIndex) throws SQLException {
      return or(out(parameterIndex, Byte.class), (byte) 0);
   }

   @Override
   public short getShort(int parameterIndex) throws SQLException {
      return or(out(parameterIndex, Short.class), (short) 0);
   }

   @Override
   public int getInt(int parameterIndex) throws SQLException {
      return or(out(parameterIndex, Integer.class), 0);
   }

   @Override
   public long getLong(int parameterIndex) throws SQLException {
      return or(out(parameterIndex, Long.class), 0L);
   }

   @Override
   public float getFloat(int parameterIndex) throws SQLException {
      return or(out(parameterIndex, Float.class), 0f);
   }

   @Override
   public double getDouble(int parameterIndex) throws SQLException {
      return or(out(parameterIndex, Double.class), 0d);
   }

   @Override
   public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
      return out(parameterIndex, BigDecimal.class);
   }

   @Override
   public byte[] getBytes(int parameterIndex) throws SQLException {
      return out(parameterIndex, byte[].class);
   }

   @Override
   public Date getDate(int parameterIndex) throws SQLException {
      return out(parameterIndex, Date.class);
   }

   @Override
   public Time getTime(int parameterIndex) throws SQLException {
      return out(parameterIndex, Time.class);
   }

   @Override
   public Timestamp getTimestamp(int parameterIndex) throws SQLException {
      return out(parameterIndex, Timestamp.class);
   }

   @Override
   public Object getObject(String parameterName) throws SQLException {
      return out(parameterName, Object.class);
   }

   @Override
   public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
      return out(parameterName, type);
   }

   @Override
   public String getString(String parameterName) throws SQLException {
      return out(parameterName, String.class);
   }

   @Override
   public boolean getBoolean(String parameterName) throws SQLException {
      return or(out(parameterName, Boolean.class), false);
   }

   @Override
   public int getInt(String parameterName) throws SQLException {
      return or(out(parameterName, Integer.class), 0);
   }

   @Override
   public long getLong(String parameterName) throws SQLException {
      return or(out(parameterName, Long.class), 0L);
   }

   @Override
   public double getDouble(String parameterName) throws SQLException {
      return or(out(parameterName, Double.class), 0d);
   }

   @Override
   public BigDecimal getBigDecimal(String parameterName) throws SQLException {
      return out(parameterName, BigDecimal.class);
   }

   @Override
   public Timestamp getTimestamp(String parameterName) throws SQLException {
      return out(parameterName, Timestamp.class);
   }

   @Override
   public <T> T unwrap(Class<T> iface) throws SQLException {
      if (iface.isInstance(this)) {
         return iface.cast(this);
      }
      throw SqlExceptions.create("Cannot unwrap to " + iface.getName());
   }

   @Override
   public boolean isWrapperFor(Class<?> iface) {
      return iface.isInstance(this);
   }

   // Batches, streams, large objects, named inputs and generated keys are not offered.
   @Override public void addBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void addBatch(String sql) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void cancel() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void clearBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void closeOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public boolean execute(String sql, String[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public boolean execute(String sql, int sqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public boolean execute(String sql, int[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public int[] executeBatch() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public int executeUpdate(String sql, String[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public int executeUpdate(String sql, int sqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public int executeUpdate(String sql, int[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Array getArray(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Array getArray(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Blob getBlob(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Blob getBlob(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public byte getByte(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public byte[] getBytes(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Reader getCharacterStream(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Reader getCharacterStream(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Clob getClob(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Clob getClob(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Date getDate(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Date getDate(String parameterName, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Date getDate(int parameterIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public float getFloat(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSet getGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public int getMaxFieldSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public ResultSetMetaData getMetaData() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Reader getNCharacterStream(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Reader getNCharacterStream(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public NClob getNClob(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public NClob getNClob(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public String getNString(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public String getNString(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Ref getRef(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Ref getRef(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public RowId getRowId(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public RowId getRowId(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public SQLXML getSQLXML(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public SQLXML getSQLXML(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public short getShort(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Time getTime(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Time getTime(String parameterName, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Time getTime(int parameterIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public URL getURL(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public URL getURL(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public boolean isCloseOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void registerOutParameter(String parameterName, int sqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setArray(int parameterIndex, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setAsciiStream(String parameterName, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setBinaryStream(String parameterName, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setBlob(String parameterName, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setBlob(String parameterName, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setBlob(String parameterName, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setBlob(int parameterIndex, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setBlob(int parameterIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setBoolean(String parameterName, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setByte(String parameterName, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setBytes(String parameterName, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setCharacterStream(String parameterName, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setCharacterStream(int parameterIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setClob(String parameterName, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setClob(String parameterName, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setClob(String parameterName, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setClob(int parameterIndex, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setClob(int parameterIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setClob(int parameterIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setCursorName(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setDate(String parameterName, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setDate(String parameterName, Date x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setDouble(String parameterName, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setEscapeProcessing(boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setFloat(String parameterName, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setInt(String parameterName, int sqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setLong(String parameterName, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setMaxFieldSize(int max) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setNCharacterStream(String parameterName, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setNClob(String parameterName, NClob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setNClob(String parameterName, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setNClob(String parameterName, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setNClob(int parameterIndex, NClob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setNClob(int parameterIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setNClob(int parameterIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setNString(String parameterName, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setNString(int parameterIndex, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setNull(String parameterName, int sqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setNull(String parameterName, int sqlType, String typeName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setObject(String parameterName, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setObject(String parameterName, Object x, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setObject(String parameterName, Object x, int targetSqlType, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setPoolable(boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setRef(int parameterIndex, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setRowId(String parameterName, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setRowId(int parameterIndex, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setSQLXML(String parameterName, SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setShort(String parameterName, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setString(String parameterName, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setTime(String parameterName, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setTime(String parameterName, Time x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setTimestamp(String parameterName, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setURL(String parameterName, URL x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setURL(int parameterIndex, URL x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
