package LanlaTia;

// How far the service resolves a WHERE column itself: Ultimate keys are sent (maxValues values per request), None are not.
public class KeyInfo {
   public enum Level { None, Ultimate }

   public final Level level;
   public final int maxValues;

   public KeyInfo(Level level, int maxValues) {
      this.level = level;
      this.maxValues = maxValues;
   }
}
