package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_indexes: each table's primary key.
class IndexesTable extends SystemTable {
   IndexesTable() {
      super("CatalogName", "SchemaName", "TableName", "IndexName", "ColumnName", "IsUnique:BOOLEAN", "IsPrimary:BOOLEAN", "OrdinalPosition:INTEGER");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      QueryResult keys = of(new PrimaryKeysTable(), settings, input("TableName"));
      List<Object[]> rows = new ArrayList<>();
      for (Object[] k : keys.getRows()) {
         // Each primary key column becomes a unique, primary index row named after the key,
         // positioned by KeySeq.
         rows.add(row(settings, value(keys, k, "TableName"), value(keys, k, "KeyName"), value(keys, k, "ColumnName"), true, true, value(keys, k, "KeySeq")));
      }
      return rows;
   }
}
