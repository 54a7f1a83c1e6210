package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_foreignkeys
class ForeignKeysTable extends SystemTable {
   ForeignKeysTable() {
      super("CatalogName", "SchemaName", "TableName", "ColumnName", "ForeignKeyName", "ReferencedCatalogName", "ReferencedSchemaName",
            "ReferencedTableName", "ReferencedColumnName");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      SectionPageForeignKeys provider = new SectionPageForeignKeys(settings, settings.getProcessor());
      List<Object[]> rows = new ArrayList<>();
      for (String table : names(settings, "sys_tables", "TableName", input("TableName"))) {
         for (ForeignKeyProvider.ForeignKey key : provider.listForeignKeys(table)) {
            if (key.getColumnName() != null) {
               // The key name is derived from the table and column, e.g. table Pages with column
               // SectionId gives FK_Pages_SectionId.
               rows.add(row(settings, table, key.getColumnName(), "FK_" + table + "_" + key.getColumnName(), settings.getCatalog(), settings.getSchema(),
                     key.getReferencedTable(), key.getReferencedColumn()));
            }
         }
      }
      return rows;
   }
}
