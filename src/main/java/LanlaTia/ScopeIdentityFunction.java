package LanlaTia;

import java.sql.Types;
import java.util.List;

class ScopeIdentityFunction extends SqlFunction {
    public ScopeIdentityFunction() {
        super("SCOPE_IDENTITY", Types.VARCHAR, 0, 0);
    }

    @Override
    public Object execute(FunctionContext ctx, Object[] args) throws Exception {
        ConnectionInfo conn = ctx.getConnection();
        if (conn instanceof ConnectionSettings) {
            InsertedTable lastInsertTable = ((ConnectionSettings)conn).getLastInsert();
            if (lastInsertTable == null || StringUtil.isNullOrEmpty(lastInsertTable.getTable())) {
                return null;
            }

            try {
                TableDescriptor[] columns = conn.getColumns(lastInsertTable.getCatalog(), lastInsertTable.getSchema(), lastInsertTable.getTable());

                // the value of the first identity column in the generated keys
                for(int i = 0; columns != null && i < columns.length; ++i) {
                    if (columns[i].isIdentity()) {
                        String columnName = columns[i].getName();
                        List<KeyRow> generatedKeys = lastInsertTable.getGeneratedKeys();
                        if (generatedKeys != null && generatedKeys.size() > 0 && columnName != null) {
                            KeyRow keyRow = generatedKeys.get(0);
                            // Only the first generated key row is read, keyed by the lowercased
                            // column name.
                            return keyRow.get(columnName.toLowerCase());
                        }
                    }
                }

                return null;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }
}
