/*
 * CallableStatement for this driver; the constructor passes the SQL text, owning connection and
 * result-set type, concurrency and holdability unchanged to CallableStatementBase, which supplies
 * all behavior.
 */
package cdata.jdbc.onenote;

import LanlaTia.CallableStatementBase;
import LanlaTia.InternalConnection;

import java.sql.CallableStatement;
import java.sql.SQLException;

public class OneNoteCallableStatement extends CallableStatementBase implements CallableStatement {
   public OneNoteCallableStatement(String sql, InternalConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      super(sql, connection, resultSetType, resultSetConcurrency, resultSetHoldability);
   }
}
