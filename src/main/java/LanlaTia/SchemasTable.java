package LanlaTia;

import java.util.List;

// sys_schemas
class SchemasTable extends SystemTable {
   SchemasTable() {
      super("CatalogName", "SchemaName");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) {
      // Always exactly one row, built from the connection settings.
      return List.<Object[]>of(row(settings));
   }
}
