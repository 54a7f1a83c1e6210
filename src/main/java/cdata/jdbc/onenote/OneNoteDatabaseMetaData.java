/*
 * Reports fixed driver and product names and versions over the inherited metadata base, which
 * receives the connection.
 */
package cdata.jdbc.onenote;

import LanlaTia.DatabaseMetaDataBase;
import LanlaTia.InternalConnection;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class OneNoteDatabaseMetaData extends DatabaseMetaDataBase implements DatabaseMetaData {
   public OneNoteDatabaseMetaData(InternalConnection connection) {
      super(connection);
   }

   @Override
   public String getDriverName() throws SQLException {
      return "Acme JDBC Driver for Microsoft OneNote 2026";
   }

   @Override
   public String getDatabaseProductName() throws SQLException {
      return "Microsoft OneNote";
   }

   @Override
   public String getDatabaseProductVersion() throws SQLException {
      // The product and driver version strings share their leading numbers with the major and
      // minor values below; keep all four in step when changing one.
      return "26.0.9770";
   }

   @Override
   public int getDriverMajorVersion() {
      return 26;
   }

   @Override
   public int getDriverMinorVersion() {
      return 0;
   }

   @Override
   public String getDriverVersion() throws SQLException {
      return "26.0.9770.0";
   }
}
