package LanlaTia;

import java.util.List;

// sys_catalogs
class CatalogsTable extends SystemTable {
   CatalogsTable() {
      super("CatalogName");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) {
      // Always exactly one row: the catalog set on the connection.
      return List.<Object[]>of(new Object[]{settings.getCatalog()});
   }
}
