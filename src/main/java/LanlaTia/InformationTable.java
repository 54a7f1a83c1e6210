package LanlaTia;

import cdata.jdbc.onenote.OneNoteDatabaseMetaData;

import java.sql.DatabaseMetaData;
import java.util.List;

// sys_information
class InformationTable extends SystemTable {
   InformationTable() {
      super("Name", "Value");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      // The metadata object is built only to read product and driver names and versions.
      DatabaseMetaData product = new OneNoteDatabaseMetaData(new ConnectionAdapter(settings));
      // Always six rows in this order. Catalog and Schema may be null inside their arrays.
      return List.of(new Object[]{"Product", product.getDatabaseProductName()}, new Object[]{"ProductVersion", product.getDatabaseProductVersion()},
            new Object[]{"Driver", product.getDriverName()}, new Object[]{"DriverVersion", product.getDriverVersion()},
            new Object[]{"Catalog", settings.getCatalog()}, new Object[]{"Schema", settings.getSchema()});
   }
}
