/*
 * Lets callers query an error's sources, codes and properties, format its records, visit them, and
 * reach the DriverException beneath.
 */
package cdata.jdbc.onenote;

import LanlaTia.DriverException;

public interface IDriverSQLException {
   boolean containsErrorSource(String source);

   int getErrorCodeFromSource(String source);

   boolean containsErrorCode(int code);

   String findErrorProperty(String name);

   String formatErrorRecords();

   void visit(Object visitor) throws Exception;

   DriverException unwrap();
}
