package LanlaTia;

import cdata.jdbc.onenote.IDriverSQLException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

// The SQLExceptions the driver throws: each carries the DriverException with its error records.
public class SqlExceptions {
   public static class DriverSQLException extends SQLException implements IDriverSQLException {
      private final DriverException error;

      DriverSQLException(DriverException error) {
         super(error.getMessage(), null, error.getRecords().isEmpty() ? 0 : error.getRecords().get(0).code(), error);
         this.error = error;
      }

      @Override
      public boolean containsErrorSource(String source) {
         return error.containsErrorSource(source);
      }

      @Override
      public int getErrorCodeFromSource(String source) {
         return error.getErrorCodeFromSource(source);
      }

      @Override
      public boolean containsErrorCode(int code) {
         return error.containsErrorCode(code);
      }

      @Override
      public String findErrorProperty(String name) {
         return error.findErrorProperty(name);
      }

      @Override
      public String formatErrorRecords() {
         return error.formatErrorRecords();
      }

      @Override
      public void visit(Object visitor) throws Exception {
         error.visit((cdata.jdbc.onenote.IDriverExceptionVisitor) visitor);
      }

      @Override
      public DriverException unwrap() {
         return error;
      }
   }

   public static SQLException create(String message) {
      return create(new DriverException(message, null, List.of(new DriverException.Record("Driver", 0, message, message, java.util.Map.of()))));
   }

   public static SQLException create(DriverException error) {
      return new DriverSQLException(error);
   }

   public static SQLException wrap(Exception e) {
      return e instanceof SQLException ? (SQLException) e : create(ExceptionTranslator.translate(e));
   }

   // The connection behind a JDBC handle (a pooled connection's logical handle included).
   public static Object unwrapConnection(Connection connection) throws SQLException {
      return connection.unwrap(InternalConnection.class);
   }
}
