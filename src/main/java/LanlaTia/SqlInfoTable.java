package LanlaTia;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.List;

// sys_sqlinfo
class SqlInfoTable extends SystemTable {
   private static final String[] FACTS = {"getIdentifierQuoteString", "getSQLKeywords", "getNumericFunctions", "getStringFunctions",
         "getTimeDateFunctions", "getSystemFunctions", "supportsColumnAliasing", "supportsGroupBy", "supportsOuterJoins", "supportsStoredProcedures",
         "supportsSubqueriesInIns", "supportsTransactions", "supportsUnion"};

   SqlInfoTable() {
      super("Name", "Value");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      DatabaseMetaData metaData = new cdata.jdbc.onenote.OneNoteDatabaseMetaData(new ConnectionAdapter(settings));
      List<Object[]> rows = new ArrayList<>();
      for (String fact : FACTS) {
         // Each fact is a no-argument DatabaseMetaData method called by name: "getSQLKeywords"
         // yields the row ("SQLKeywords", its result as text), with booleans as "true" or "false".
         // An unknown name makes getMethod throw.
         rows.add(new Object[]{fact.replaceFirst("^get", ""), String.valueOf(DatabaseMetaData.class.getMethod(fact).invoke(metaData))});
      }
      return rows;
   }
}
