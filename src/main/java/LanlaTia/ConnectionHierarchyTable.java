package LanlaTia;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// sys_connection_hierarchy: property categories and their properties.
class ConnectionHierarchyTable extends SystemTable {
   ConnectionHierarchyTable() {
      super("Name", "Parent", "Level:INTEGER");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      List<Object[]> rows = new ArrayList<>();
      Set<String> categories = new LinkedHashSet<>();
      for (String[] p : ConnectionPropertiesTable.properties()) {
         // A category row (no parent, level 0) is added just before the first property of that
         // category; later properties of it reuse that row.
         if (categories.add(p[1])) {
            rows.add(new Object[]{p[1], null, 0});
         }
         // Every property becomes a level 1 row whose parent is its category name.
         rows.add(new Object[]{p[0], p[1], 1});
      }
      return rows;
   }
}
