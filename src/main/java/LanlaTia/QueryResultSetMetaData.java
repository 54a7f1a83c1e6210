package LanlaTia;

import java.math.BigDecimal;
import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

// The columns of a QueryResultSet.
public class QueryResultSetMetaData implements ResultSetMetaData {
   private final ColumnInfo[] columns;

   public QueryResultSetMetaData(ColumnInfo[] columns) {
      this.columns = columns;
   }

   private ColumnInfo column(int column) throws SQLException {
      if (column < 1 || column > columns.length) {
         throw SqlExceptions.create("Invalid column index: " + column + ".");
      }
      return columns[column - 1];
   }

   // The Java class that values of a java.sql.Types type are read as.
   public static Class<?> javaClass(int type) {
      switch (type) {
         case Types.BIT: case Types.BOOLEAN: return Boolean.class;
         case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return Integer.class;
         case Types.BIGINT: return Long.class;
         case Types.REAL: case Types.FLOAT: case Types.DOUBLE: return Double.class;
         case Types.NUMERIC: case Types.DECIMAL: return BigDecimal.class;
         case Types.DATE: return java.sql.Date.class;
         case Types.TIME: return java.sql.Time.class;
         case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return java.sql.Timestamp.class;
         case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return byte[].class;
         case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR: case Types.CLOB: return String.class;
         default: return Object.class;
      }
   }

   public static String typeName(int type) {
      try {
         return JDBCType.valueOf(type).getName();
      } catch (IllegalArgumentException e) {
         return "OTHER";
      }
   }

   @Override
   public int getColumnCount() {
      return columns.length;
   }

   @Override
   public String getColumnName(int column) throws SQLException {
      return column(column).getName();
   }

   @Override
   public String getColumnLabel(int column) throws SQLException {
      return column(column).getAlias() != null ? column(column).getAlias() : column(column).getName();
   }

   @Override
   public int getColumnType(int column) throws SQLException {
      return column(column).getType();
   }

   @Override
   public String getColumnTypeName(int column) throws SQLException {
      return typeName(column(column).getType());
   }

   @Override
   public String getColumnClassName(int column) throws SQLException {
      return javaClass(column(column).getType()).getName();
   }

   @Override
   public int getColumnDisplaySize(int column) throws SQLException {
      return column(column).getSize() > 0 ? column(column).getSize() : 2000;
   }

   @Override
   public int getPrecision(int column) throws SQLException {
      return column(column).getSize();
   }

   @Override
   public int getScale(int column) throws SQLException {
      column(column);
      return 0;
   }

   @Override
   public String getTableName(int column) throws SQLException {
      return StringUtil.valueOrDefault(column(column).getTable(), "");
   }

   @Override
   public String getSchemaName(int column) throws SQLException {
      return StringUtil.valueOrDefault(column(column).getSchema(), "");
   }

   @Override
   public String getCatalogName(int column) throws SQLException {
      return StringUtil.valueOrDefault(column(column).getCatalog(), "");
   }

   @Override
   public int isNullable(int column) throws SQLException {
      return column(column).isKey() ? columnNoNulls : columnNullableUnknown;
   }

   @Override
   public boolean isReadOnly(int column) throws SQLException {
      return StringUtil.parseBoolean(column(column).getAttribute("readonly"), false);
   }

   @Override
   public boolean isWritable(int column) throws SQLException {
      return !isReadOnly(column);
   }

   @Override
   public boolean isDefinitelyWritable(int column) throws SQLException {
      return false;
   }

   @Override
   public boolean isAutoIncrement(int column) throws SQLException {
      return StringUtil.parseBoolean(column(column).getAttribute("autoincrement"), false);
   }

   @Override
   public boolean isCaseSensitive(int column) throws SQLException {
      return javaClass(column(column).getType()) == String.class;
   }

   @Override
   public boolean isSearchable(int column) throws SQLException {
      column(column);
      return true;
   }

   @Override
   public boolean isCurrency(int column) throws SQLException {
      column(column);
      return false;
   }

   @Override
   public boolean isSigned(int column) throws SQLException {
      return Number.class.isAssignableFrom(javaClass(column(column).getType()));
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
}
