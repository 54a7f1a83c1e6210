package LanlaTia;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

// A read-only, forward-only ResultSet over the rows of a QueryResult.
public class QueryResultSet implements ResultSet {
   private final Statement statement;
   private final ColumnInfo[] columns;
   private final List<Object[]> rows;
   private int row;
   private boolean wasNull;
   private boolean closed;
   private int fetchSize;

   public QueryResultSet(Statement statement, QueryResult result, int maxRows) {
      this.statement = statement;
      this.columns = result.getColumns();
      this.rows = maxRows > 0 && result.getRows().size() > maxRows ? result.getRows().subList(0, maxRows) : result.getRows();
   }

   // A column value as the given type: numbers, booleans, texts, dates and times convert into each other.
   public static Object convert(Object value, Class<?> type) throws SQLException {
      if (value == null || type.isInstance(value)) {
         return value;
      }
      try {
         if (type == String.class) {
            return value instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) value) : value.toString();
         } else if (type == Boolean.class) {
            return value instanceof Number ? ((Number) value).doubleValue() != 0 : (Object) Boolean.parseBoolean(value.toString().trim());
         } else if (Number.class.isAssignableFrom(type)) {
            BigDecimal number = value instanceof Boolean ? ((Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO) : new BigDecimal(value.toString().trim());
            return type == Integer.class ? (Object) number.intValueExact() : type == Long.class ? (Object) number.longValueExact()
                  : type == Short.class ? (Object) number.shortValueExact() : type == Byte.class ? (Object) number.byteValueExact()
                  : type == Double.class ? (Object) number.doubleValue() : type == Float.class ? (Object) number.floatValue() : number;
         } else if (type == Timestamp.class) {
            return timestamp(value);
         } else if (type == Date.class) {
            return Date.valueOf(timestamp(value).toLocalDateTime().toLocalDate());
         } else if (type == Time.class) {
            return Time.valueOf(timestamp(value).toLocalDateTime().toLocalTime());
         } else if (type == LocalDateTime.class) {
            return timestamp(value).toLocalDateTime();
         } else if (type == LocalDate.class) {
            return timestamp(value).toLocalDateTime().toLocalDate();
         } else if (type == byte[].class) {
            return Base64.getDecoder().decode(value.toString());
         }
      } catch (RuntimeException e) {
         throw SqlExceptions.create("Cannot convert the value [" + value + "] to " + type.getSimpleName() + ".");
      }
      throw SqlExceptions.create("Cannot convert the value [" + value + "] to " + type.getSimpleName() + ".");
   }

   private static Timestamp timestamp(Object value) {
      if (value instanceof java.util.Date) {
         return new Timestamp(((java.util.Date) value).getTime());
      } else if (value instanceof Number) {
         return new Timestamp(((Number) value).longValue());
      }
      String text = value.toString().trim();
      if (text.length() == 10) {
         return Timestamp.valueOf(LocalDate.parse(text).atStartOfDay());
      }
      TemporalAccessor time = DateTimeFormatter.ISO_DATE_TIME.parseBest(text.replace(' ', 'T'), OffsetDateTime::from, LocalDateTime::from);
      return time instanceof OffsetDateTime ? Timestamp.from(((OffsetDateTime) time).toInstant()) : Timestamp.valueOf((LocalDateTime) time);
   }

   private <T> T get(int columnIndex, Class<T> type) throws SQLException {
      if (closed) {
         throw SqlExceptions.create("The result set is closed.");
      }
      if (row < 1 || row > rows.size()) {
         throw SqlExceptions.create("The cursor is not on a row.");
      }
      if (columnIndex < 1 || columnIndex > columns.length) {
         throw SqlExceptions.create("Invalid column index: " + columnIndex + ".");
      }
      Object value = rows.get(row - 1)[columnIndex - 1];
      wasNull = value == null;
      return type.cast(convert(value, type));
   }

   @Override
   public boolean next() throws SQLException {
      if (closed) {
         throw SqlExceptions.create("The result set is closed.");
      }
      if (row <= rows.size()) {
         row++;
      }
      return row <= rows.size();
   }

   @Override
   public void close() {
      closed = true;
   }

   @Override
   public boolean isClosed() {
      return closed;
   }

   @Override
   public boolean wasNull() {
      return wasNull;
   }

   @Override
   public int getRow() {
      return row <= rows.size() ? row : 0;
   }

   @Override
   public ResultSetMetaData getMetaData() {
      return new QueryResultSetMetaData(columns);
   }

   @Override
   public int findColumn(String columnLabel) throws SQLException {
      for (int i = 0; i < columns.length; i++) {
         if (columnLabel.equalsIgnoreCase(columns[i].getAlias() != null ? columns[i].getAlias() : columns[i].getName())) {
            return i + 1;
         }
      }
      for (int i = 0; i < columns.length; i++) {
         if (columnLabel.equalsIgnoreCase(columns[i].getName())) {
            return i + 1;
         }
      }
      throw SqlExceptions.create("The column [" + columnLabel + "] does not exist.");
   }

   @Override
   public Statement getStatement() {
      return statement;
   }

   @Override
   public Object getObject(int columnIndex) throws SQLException {
      return get(columnIndex, Object.class);
   }

   @Override
   public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
      return get(columnIndex, type);
   }

   @Override
   public String getString(int columnIndex) throws SQLException {
      return get(columnIndex, String.class);
   }

   @Override
   public boolean getBoolean(int columnIndex) throws SQLException {
      Boolean value = get(columnIndex, Boolean.class);
      return value != null && value;
   }

   @Override
   public byte getByte(int columnIndex) throws SQLException {
      Byte value = get(columnIndex, Byte.class);
      return value == null ? 0 : value;
   }

   @Override
   public short getShort(int columnIndex) throws SQLException {
      Short value = get(columnIndex, Short.class);
      return value == null ? 0 : value;
   }

   @Override
   public int getInt(int columnIndex) throws SQLException {
      Integer value = get(columnIndex, Integer.class);
      return value == null ? 0 : value;
   }

   @Override
   public long getLong(int columnIndex) throws SQLException {
      Long value = get(columnIndex, Long.class);
      return value == null ? 0 : value;
   }

   @Override
   public float getFloat(int columnIndex) throws SQLException {
      Float value = get(columnIndex, Float.class);
      return value == null ? 0 : value;
   }

   @Override
   public double getDouble(int columnIndex) throws SQLException {
      Double value = get(columnIndex, Double.class);
      return value == null ? 0 : value;
   }

   @Override
   public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
      return get(columnIndex, BigDecimal.class);
   }

   @Override
   public byte[] getBytes(int columnIndex) throws SQLException {
      return get(columnIndex, byte[].class);
   }

   @Override
   public Date getDate(int columnIndex) throws SQLException {
      return get(columnIndex, Date.class);
   }

   @Override
   public Time getTime(int columnIndex) throws SQLException {
      return get(columnIndex, Time.class);
   }

   @Override
   public Timestamp getTimestamp(int columnIndex) throws SQLException {
      return get(columnIndex, Timestamp.class);
   }

   @Override
   public Object getObject(String columnLabel) throws SQLException {
      return getObject(findColumn(columnLabel));
   }

   @Override
   public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
      return getObject(findColumn(columnLabel), type);
   }

   @Override
   public String getString(String columnLabel) throws SQLException {
      return getString(findColumn(columnLabel));
   }

   @Override
   public boolean getBoolean(String columnLabel) throws SQLException {
      return getBoolean(findColumn(columnLabel));
   }

   @Override
   public byte getByte(String columnLabel) throws SQLException {
      return getByte(findColumn(columnLabel));
   }

   @Override
   public short getShort(String columnLabel) throws SQLException {
      return getShort(findColumn(columnLabel));
   }

   @Override
   public int getInt(String columnLabel) throws SQLException {
      return getInt(findColumn(columnLabel));
   }

   @Override
   public long getLong(String columnLabel) throws SQLException {
      return getLong(findColumn(columnLabel));
   }

   @Override
   public float getFloat(String columnLabel) throws SQLException {
      return getFloat(findColumn(columnLabel));
   }

   @Override
   public double getDouble(String columnLabel) throws SQLException {
      return getDouble(findColumn(columnLabel));
   }

   @Override
   public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
      return getBigDecimal(findColumn(columnLabel));
   }

   @Override
   public byte[] getBytes(String columnLabel) throws SQLException {
      return getBytes(findColumn(columnLabel));
   }

   @Override
   public Date getDate(String columnLabel) throws SQLException {
      return getDate(findColumn(columnLabel));
   }

   @Override
   public Time getTime(String columnLabel) throws SQLException {
      return getTime(findColumn(columnLabel));
   }

   @Override
   public Timestamp getTimestamp(String columnLabel) throws SQLException {
      return getTimestamp(findColumn(columnLabel));
   }

   @Override
   public int getType() {
      return TYPE_FORWARD_ONLY;
   }

   @Override
   public int getConcurrency() {
      return CONCUR_READ_ONLY;
   }

   @Override
   public int getHoldability() {
      return HOLD_CURSORS_OVER_COMMIT;
   }

   @Override
   public int getFetchDirection() {
      return FETCH_FORWARD;
   }

   @Override
   public void setFetchDirection(int direction) throws SQLException {
      if (direction != FETCH_FORWARD) {
         throw new SQLFeatureNotSupportedException("Only forward fetching is supported.");
      }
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
   public SQLWarning getWarnings() {
      return null;
   }

   @Override
   public void clearWarnings() {
      wasNull = false;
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

   // Cursor moves, streams and updates are not offered by this read-only, forward-only result.
   @Override public boolean absolute(int row) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void afterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void beforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void cancelRowUpdates() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void deleteRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public boolean first() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Array getArray(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Array getArray(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public InputStream getAsciiStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public InputStream getAsciiStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public InputStream getBinaryStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public InputStream getBinaryStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Blob getBlob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Blob getBlob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Reader getCharacterStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Reader getCharacterStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Clob getClob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Clob getClob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Date getDate(String columnLabel, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Date getDate(int columnIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Reader getNCharacterStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Reader getNCharacterStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public NClob getNClob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public NClob getNClob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public String getNString(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public String getNString(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Ref getRef(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Ref getRef(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public RowId getRowId(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public RowId getRowId(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public SQLXML getSQLXML(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public SQLXML getSQLXML(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Time getTime(String columnLabel, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Time getTime(int columnIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public URL getURL(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public URL getURL(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public InputStream getUnicodeStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void insertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public boolean isAfterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public boolean isBeforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public boolean isFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public boolean isLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public boolean last() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void moveToCurrentRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void moveToInsertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public boolean previous() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void refreshRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public boolean relative(int rows) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public boolean rowDeleted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public boolean rowInserted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public boolean rowUpdated() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateArray(String columnLabel, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateArray(int columnIndex, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBlob(String columnLabel, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBlob(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBlob(int columnIndex, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBlob(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateByte(String columnLabel, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateByte(int columnIndex, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateCharacterStream(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateClob(String columnLabel, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateClob(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateClob(String columnLabel, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateClob(int columnIndex, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateClob(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateClob(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateDate(String columnLabel, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateDate(int columnIndex, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateDouble(String columnLabel, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateDouble(int columnIndex, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateFloat(String columnLabel, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateFloat(int columnIndex, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateInt(String columnLabel, int sqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateInt(int columnIndex, int sqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateLong(String columnLabel, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateLong(int columnIndex, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateNClob(String columnLabel, NClob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateNClob(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateNClob(String columnLabel, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateNClob(int columnIndex, NClob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateNClob(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateNClob(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateNString(String columnLabel, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateNString(int columnIndex, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateNull(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateNull(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateObject(String columnLabel, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateObject(int columnIndex, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateRef(String columnLabel, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateRef(int columnIndex, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateRowId(String columnLabel, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateRowId(int columnIndex, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateShort(String columnLabel, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateShort(int columnIndex, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateString(String columnLabel, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateString(int columnIndex, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateTime(String columnLabel, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateTime(int columnIndex, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   @Override public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
