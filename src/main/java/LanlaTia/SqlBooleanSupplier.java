/*
 * Supplies a boolean result from code that may throw SQLException.
 */
package LanlaTia;

import java.sql.SQLException;

public interface SqlBooleanSupplier
{
    boolean getAsBoolean() throws SQLException;
}
