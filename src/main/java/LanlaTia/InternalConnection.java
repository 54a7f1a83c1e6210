package LanlaTia;

import java.sql.Connection;
import java.sql.SQLException;

// The connection behind a JDBC Connection.
public interface InternalConnection {
   ConnectionSettings getSettings();

   Connection getConnection();

   /**
    * Runs one statement with its parameters under the given query context.
    */
   QueryResult execute(String sql, Object[] parameters, QueryContext query) throws SQLException;
}
