package LanlaTia;

import static LanlaTia.SqlExceptions.unsupported;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class ParameterMetaDataBase implements ParameterMetaData {
   private final ParameterInfo parameters;

   public ParameterMetaDataBase(ParameterInfo parameters) throws SQLException {
      this.parameters = parameters;
   }

   public int getParameterCount() { return parameters.getCount(); }
   public int isNullable(int param) throws SQLException { return parameters.get(param).required() ? parameterNoNulls : parameterNullable; }
   public boolean isSigned(int param) throws SQLException { return Number.class.isAssignableFrom(QueryResultSet.javaClass(getParameterType(param))); }
   public int getPrecision(int param) throws SQLException { return parameters.get(param) == null ? -1 : 0; }
   public int getScale(int param) throws SQLException { return parameters.get(param) == null ? -1 : 0; }
   public int getParameterType(int param) throws SQLException { return parameters.get(param).type(); }
   public String getParameterTypeName(int param) throws SQLException { return QueryResultSet.typeName(getParameterType(param)); }
   public String getParameterClassName(int param) throws SQLException { return QueryResultSet.javaClass(getParameterType(param)).getName(); }
   public int getParameterMode(int param) throws SQLException { return parameters.get(param).mode(); }
   public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw unsupported(); }
   public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
