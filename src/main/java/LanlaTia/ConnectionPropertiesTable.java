package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_connection_props: connection-properties.txt with this connection's values.
class ConnectionPropertiesTable extends SystemTable {
   ConnectionPropertiesTable() {
      super("Name", "Category", "Type", "Default", "Values", "Value", "Description");
   }

   // Name, Category, Type, Default, Values, Description.
   static List<String[]> properties() throws Exception {
      List<String[]> properties = new ArrayList<>();
      for (String line : ResourceLoader.getInstance().lines("connection-properties.txt")) {
         // Limit -1 keeps trailing empty fields, so a line ending in '|' still yields its last
         // column, e.g. an empty Description.
         properties.add(line.split("\\|", -1));
      }
      return properties;
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      List<Object[]> rows = new ArrayList<>();
      for (String[] p : properties()) {
         String value = settings.getProperty(p[0]);
         // Values of password-type properties show as asterisks; an unset one stays null, so the
         // row still shows it is unset.
         rows.add(new Object[]{p[0], p[1], p[2], p[3], p[4], value != null && p[2].equals("password") ? "********" : value, p[5]});
      }
      return rows;
   }
}
