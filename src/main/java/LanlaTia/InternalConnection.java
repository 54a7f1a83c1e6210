package LanlaTia;

import java.sql.Connection;
import java.sql.SQLException;

// The connection behind a JDBC Connection: its settings, the SQL it runs and the JDBC Connection it serves.
public interface InternalConnection {
   ConnectionSettings getSettings();

   Connection getConnection();

   QueryResult execute(String sql, Object[] parameters) throws SQLException;
}
