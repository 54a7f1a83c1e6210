package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_auth_schemes: AuthScheme values, the current one marked.
class AuthSchemesTable extends SystemTable {
   AuthSchemesTable() {
      super("AuthScheme", "IsCurrent:BOOLEAN");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      List<Object[]> rows = new ArrayList<>();
      for (String[] p : ConnectionPropertiesTable.properties()) {
         if (p[0].equals("AuthScheme")) {
            for (String scheme : p[4].split(",")) {
               rows.add(new Object[]{scheme, scheme.equalsIgnoreCase(StringUtil.valueOrDefault(settings.getProperty("AuthScheme"), p[3]))});
            }
         }
      }
      return rows;
   }
}
