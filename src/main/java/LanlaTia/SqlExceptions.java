package LanlaTia;

import cdata.jdbc.onenote.IDriverExceptionVisitor;
import cdata.jdbc.onenote.IDriverSQLException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.List;
import java.util.Map;

// The SQLExceptions the driver throws.
public class SqlExceptions {
   /**
    * Keeps the DriverException so callers can query its records through the IDriverSQLException
    * methods or unwrap().
    */
   public static class DriverSQLException extends SQLException implements IDriverSQLException {
      private final DriverException error;

      DriverSQLException(DriverException error) {
         // The vendor code is the first record's code, or 0 when the error carries no records.
         super(error.getMessage(), null, error.getRecords().isEmpty() ? 0 : error.getRecords().get(0).code(), error);
         this.error = error;
      }

      public boolean containsErrorSource(String source) { return error.containsErrorSource(source); }
      public int getErrorCodeFromSource(String source) { return error.getErrorCodeFromSource(source); }
      public boolean containsErrorCode(int code) { return error.containsErrorCode(code); }
      public String findErrorProperty(String name) { return error.findErrorProperty(name); }
      public String formatErrorRecords() { return error.formatErrorRecords(); }
      /**
       * The visitor must be an IDriverExceptionVisitor; any other object fails with
       * ClassCastException.
       */
      public void visit(Object visitor) throws Exception { error.visit((IDriverExceptionVisitor) visitor); }
      public DriverException unwrap() { return error; }
   }

   public static SQLException create(String message) {
      // Wraps a bare message as one record from source "Driver" with code 0, using the message as
      // both texts.
      return create(new DriverException(message, null, List.of(new DriverException.Record("Driver", 0, message, message, Map.of()))));
   }

   public static SQLException create(DriverException error) {
      return new DriverSQLException(error);
   }

   public static SQLFeatureNotSupportedException unsupported() {
      return new SQLFeatureNotSupportedException("Not supported by this driver.");
   }

   public static SQLException wrap(Exception e) {
      // An SQLException passes through unchanged so it is never wrapped twice; anything else is
      // translated first.
      return e instanceof SQLException ? (SQLException) e : create(ExceptionTranslator.translate(e));
   }

   public static Object unwrapConnection(Connection connection) throws SQLException { return connection.unwrap(InternalConnection.class); }
}
