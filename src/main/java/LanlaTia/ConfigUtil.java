package LanlaTia;

// Switches connector options on.
public final class ConfigUtil {
   private ConfigUtil() {
   }

   public static void apply(ConfigMap settings, SettingKey[] options) {
      for (SettingKey option : options) {
         // Stored as Boolean true, which getFlag returns without parsing.
         settings.set(option, true);
      }
   }
}
