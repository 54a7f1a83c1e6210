package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_options: ConnectorConfig.settings.
class OptionsTable extends SystemTable {
   OptionsTable() {
      super("Name", "Value");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) {
      List<Object[]> rows = new ArrayList<>();
      for (SettingKey key : SettingKey.values()) {
         Object value = settings.getEnvironment().get(key);
         if (value != null) {
            rows.add(new Object[]{key.name(), value instanceof String[] ? String.join(",", (String[]) value)
                  : value instanceof Class ? ((Class<?>) value).getSimpleName() : value.toString()});
         }
      }
      return rows;
   }
}
