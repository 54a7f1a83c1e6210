package LanlaTia;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

// The parameters of a statement as ParameterMetaData.
public class ParameterMetaDataBase implements ParameterMetaData {
   private final ParameterInfo parameters;

   public ParameterMetaDataBase(ParameterInfo parameters) throws SQLException {
      this.parameters = parameters;
   }

   @Override
   public int getParameterCount() {
      return parameters.getCount();
   }

   @Override
   public int isNullable(int param) throws SQLException {
      return parameters.get(param).required() ? parameterNoNulls : parameterNullable;
   }

   @Override
   public boolean isSigned(int param) throws SQLException {
      return Number.class.isAssignableFrom(QueryResultSetMetaData.javaClass(parameters.get(param).type()));
   }

   @Override
   public int getPrecision(int param) throws SQLException {
      parameters.get(param);
      return 0;
   }

   @Override
   public int getScale(int param) throws SQLException {
      parameters.get(param);
      return 0;
   }

   @Override
   public int getParameterType(int param) throws SQLException {
      return parameters.get(param).type();
   }

   @Override
   public String getParameterTypeName(int param) throws SQLException {
      return QueryResultSetMetaData.typeName(parameters.get(param).type());
   }

   @Override
   public String getParameterClassName(int param) throws SQLException {
      return QueryResultSetMetaData.javaClass(parameters.get(param).type()).getName();
   }

   @Override
   public int getParameterMode(int param) throws SQLException {
      return parameters.get(param).mode();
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
