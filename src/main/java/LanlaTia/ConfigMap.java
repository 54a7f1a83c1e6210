package LanlaTia;

import java.util.Hashtable;
import java.util.Locale;

// Connector settings by key: values, flags and string lists.
public class ConfigMap {
   private final Hashtable<SettingKey, Object> values = new Hashtable<>();

   public void set(SettingKey key, Object value) {
      // Null removes the key, since Hashtable rejects null values; reads then give the default.
      if (value == null) {
         values.remove(key);
      } else {
         values.put(key, value);
      }
   }

   public Object get(SettingKey key) { return values.get(key); }

   public String getString(SettingKey key, String defaultValue) {
      Object value = values.get(key);
      return value == null ? defaultValue : value.toString();
   }

   public boolean getFlag(SettingKey key, boolean defaultValue) {
      Object value = values.get(key);
      // A Boolean is used as it is; any other value is parsed from its text.
      return value instanceof Boolean ? (Boolean) value : StringUtil.parseBoolean(value == null ? null : value.toString(), defaultValue);
   }

   public String[] getStrings(SettingKey key) {
      Object value = values.get(key);
      // Never null: an absent key gives an empty array and a single value a one-element array.
      return value instanceof String[] ? (String[]) value : value == null ? new String[0] : new String[]{value.toString()};
   }

   /**
    * Always Locale.ROOT, whatever the settings hold.
    */
   public Locale getLocale() { return Locale.ROOT; }
}
