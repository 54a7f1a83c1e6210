package LanlaTia;

import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Base64;
import java.util.List;

import javax.sql.rowset.RowSetMetaDataImpl;

// A QueryResult as a read-only, forward-only ResultSet proxy.
public class QueryResultSet implements InvocationHandler {
   private final Statement statement;
   private final ColumnInfo[] columns;
   private final List<Object[]> rows;
   /**
    * row is 1-based; 0 is before the first row and size+1 is after the last.
    */
   private int row;
   private boolean closed;
   private boolean wasNull;

   private QueryResultSet(Statement statement, QueryResult result, int maxRows) {
      this.statement = statement;
      this.columns = result.getColumns();
      // This is a view of the result's rows, not a copy. A maxRows of 0 or less keeps them all; 10
      // rows with maxRows 3 shows 3.
      this.rows = result.getRows().subList(0, maxRows > 0 ? Math.min(maxRows, result.getRows().size()) : result.getRows().size());
   }

   public static ResultSet create(Statement statement, QueryResult result, int maxRows) {
      return (ResultSet) Proxy.newProxyInstance(QueryResultSet.class.getClassLoader(), new Class<?>[]{ResultSet.class},
            new QueryResultSet(statement, result, maxRows));
   }

   /**
    * Proxy sends every call here, including hashCode, equals and toString, so those are answered
    * by hand below.
    */
   @Override
   public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      switch (method.getName()) {
         case "next":
            // Moves at most one past the last row and stays there: with 2 rows, next gives true,
            // true, false, false. A closed set throws instead.
            row += open() && row <= rows.size() ? 1 : 0;
            return row <= rows.size();
         case "close":
            closed = true;
            return null;
         case "isClosed": return closed;
         case "wasNull": return wasNull;
         // Gives 0 both before the first row and after the last.
         case "getRow": return row <= rows.size() ? row : 0;
         case "findColumn": return findColumn((String) args[0]);
         case "getMetaData": return metaData();
         case "getStatement": return statement;
         case "getType": return ResultSet.TYPE_FORWARD_ONLY;
         case "getConcurrency": return ResultSet.CONCUR_READ_ONLY;
         case "getHoldability": return ResultSet.HOLD_CURSORS_OVER_COMMIT;
         case "getFetchDirection": return ResultSet.FETCH_FORWARD;
         case "getFetchSize": return 0;
         case "setFetchSize": case "clearWarnings": case "getWarnings": return null;
         // Only the proxy itself can be unwrapped, to a type it implements; any other class fails
         // in Class.cast.
         case "isWrapperFor": return ((Class<?>) args[0]).isInstance(proxy);
         case "unwrap": return ((Class<?>) args[0]).cast(proxy);
         case "hashCode": return System.identityHashCode(proxy);
         case "equals": return proxy == args[0];
         case "toString": return "ResultSet of " + rows.size() + " rows";
         default: break;
      }
      // A getter has a column index or label first and, for getObject(column, Class), a Class
      // second. Every other method is unsupported.
      boolean getter = method.getName().startsWith("get") && args != null && (args[0] instanceof Integer || args[0] instanceof String)
            && (args.length == 1 || args.length == 2 && args[1] instanceof Class);
      if (!getter || !open() || row < 1 || row > rows.size()) {
         throw getter ? SqlExceptions.create("The cursor is not on a row.") : SqlExceptions.unsupported();
      }
      // Labels resolve through findColumn; indexes are 1-based.
      int index = args[0] instanceof String ? findColumn((String) args[0]) : (Integer) args[0];
      if (index < 1 || index > columns.length) {
         throw SqlExceptions.create("Invalid column index: " + index + ".");
      }
      Class<?> type = args.length == 2 ? (Class<?>) args[1] : method.getReturnType();
      Object value = rows.get(row - 1)[index - 1];
      wasNull = value == null;
      // SQL NULL gives the primitive default, e.g. 0 for getInt and false for getBoolean, with
      // wasNull set. Primitive types are wrapped first, int to Integer, before converting.
      return value == null ? (type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null)
            : convert(value, MethodType.methodType(type).wrap().returnType());
   }

   /**
    * Never returns false; a closed set throws.
    */
   private boolean open() throws SQLException {
      if (closed) {
         throw SqlExceptions.create("The result set is closed.");
      }
      return true;
   }

   /**
    * The alias is checked before the name, ignoring case, and the first matching column wins. The
    * result is 1-based.
    */
   private int findColumn(String label) throws SQLException {
      for (int i = 0; i < columns.length; i++) {
         if (label.equalsIgnoreCase(columns[i].getAlias()) || label.equalsIgnoreCase(columns[i].getName())) {
            return i + 1;
         }
      }
      throw SqlExceptions.create("The column [" + label + "] does not exist.");
   }

   private ResultSetMetaData metaData() throws SQLException {
      RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
      meta.setColumnCount(columns.length);
      for (int i = 1; i <= columns.length; i++) {
         ColumnInfo c = columns[i - 1];
         meta.setColumnName(i, c.getName());
         meta.setColumnLabel(i, c.getAlias() != null ? c.getAlias() : c.getName());
         meta.setColumnType(i, c.getType());
         meta.setColumnTypeName(i, typeName(c.getType()));
         // A negative size is reported as precision 0.
         meta.setPrecision(i, Math.max(c.getSize(), 0));
         meta.setTableName(i, StringUtil.valueOrDefault(c.getTable(), ""));
         meta.setNullable(i, ResultSetMetaData.columnNullableUnknown);
      }
      return meta;
   }

   /**
    * Values already of the type pass unchanged, so getObject returns them as stored. Any runtime
    * failure becomes one SQLException naming the value and type.
    */
   public static Object convert(Object value, Class<?> type) throws SQLException {
      if (value == null || type.isInstance(value)) {
         return value;
      }
      try {
         if (type == String.class) {
            // byte[] is shown as Base64 text, and byte[] targets decode Base64, so the two
            // round-trip.
            return value instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) value) : value.toString();
         } else if (type == Boolean.class) {
            // Any nonzero number is true. Text is true only for "true", ignoring case and outer
            // spaces.
            return value instanceof Number ? ((Number) value).doubleValue() != 0 : (Object) Boolean.parseBoolean(value.toString().trim());
         } else if (Number.class.isAssignableFrom(type)) {
            // Numbers go through BigDecimal text, so exact conversions fail rather than truncate:
            // "1.5" or 3000000000 to Integer throws. true and false count as 1 and 0.
            BigDecimal number = value instanceof Boolean ? ((Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO) : new BigDecimal(value.toString().trim());
            return type == Integer.class ? (Object) number.intValueExact() : type == Long.class ? (Object) number.longValueExact()
                  : type == Short.class ? (Object) number.shortValueExact() : type == Byte.class ? (Object) number.byteValueExact()
                  : type == Double.class ? (Object) number.doubleValue() : type == Float.class ? (Object) number.floatValue() : number;
         } else if (type == Timestamp.class || type == Date.class || type == Time.class) {
            Timestamp time = timestamp(value);
            // Date keeps only the date part of the timestamp and Time only the time of day.
            return type == Timestamp.class ? time : type == Date.class ? Date.valueOf(time.toLocalDateTime().toLocalDate())
                  : Time.valueOf(time.toLocalDateTime().toLocalTime());
         } else if (type == byte[].class) {
            return Base64.getDecoder().decode(value.toString());
         }
         throw new IllegalArgumentException();
      } catch (RuntimeException e) {
         throw SqlExceptions.create("Cannot convert the value [" + value + "] to " + type.getSimpleName() + ".");
      }
   }

   /**
    * Numbers are read as epoch milliseconds.
    */
   private static Timestamp timestamp(Object value) {
      if (value instanceof java.util.Date) {
         return new Timestamp(((java.util.Date) value).getTime());
      } else if (value instanceof Number) {
         return new Timestamp(((Number) value).longValue());
      }
      // text without an offset is read in GMT when the connector's UseGMTForDates setting says so
      return new Timestamp(DateTimeValue.parse(value.toString(), ConnectorConfig.settings.getFlag(SettingKey.UseGMTForDates, false)).getTimeInMillis());
   }

   /**
    * Maps java.sql.Types codes to Java classes. TINYINT and SMALLINT also map to Integer; unlisted
    * codes map to Object.
    */
   public static Class<?> javaClass(int type) {
      switch (type) {
         case Types.BIT: case Types.BOOLEAN: return Boolean.class;
         case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return Integer.class;
         case Types.BIGINT: return Long.class;
         case Types.REAL: case Types.FLOAT: case Types.DOUBLE: return Double.class;
         case Types.NUMERIC: case Types.DECIMAL: return BigDecimal.class;
         case Types.DATE: return Date.class;
         case Types.TIME: return Time.class;
         case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return Timestamp.class;
         case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return byte[].class;
         case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR: case Types.CLOB: return String.class;
         default: return Object.class;
      }
   }

   /**
    * Codes JDBCType does not know give "OTHER".
    */
   public static String typeName(int type) {
      try {
         return JDBCType.valueOf(type).getName();
      } catch (IllegalArgumentException e) {
         return "OTHER";
      }
   }
}
