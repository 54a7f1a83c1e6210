package LanlaTia;

import java.util.List;

// sys_schemas: the connection's schema in its catalog.
class SchemasTable extends SystemTable {
   SchemasTable() {
      super("CatalogName", "SchemaName");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) {
      return List.<Object[]>of(row(settings));
   }
}
