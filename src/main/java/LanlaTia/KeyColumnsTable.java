package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_keycolumns: primary and foreign key columns.
class KeyColumnsTable extends SystemTable {
   KeyColumnsTable() {
      super("CatalogName", "SchemaName", "TableName", "ColumnName", "IsKey:BOOLEAN", "IsForeignKey:BOOLEAN", "ReferencedTableName", "ReferencedColumnName");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      // Primary and foreign keys are read separately, so a column in both gives two rows.
      QueryResult keys = of(new PrimaryKeysTable(), settings, input("TableName"));
      QueryResult foreign = of(new ForeignKeysTable(), settings, input("TableName"));
      List<Object[]> rows = new ArrayList<>();
      for (Object[] k : keys.getRows()) {
         // Primary key rows have no referenced table or column.
         rows.add(row(settings, value(keys, k, "TableName"), value(keys, k, "ColumnName"), true, false, null, null));
      }
      for (Object[] f : foreign.getRows()) {
         // Foreign key rows are never marked as keys here.
         rows.add(row(settings, value(foreign, f, "TableName"), value(foreign, f, "ColumnName"), false, true, value(foreign, f, "ReferencedTableName"),
               value(foreign, f, "ReferencedColumnName")));
      }
      return rows;
   }
}
