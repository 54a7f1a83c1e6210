package LanlaTia;

// Whether the service resolves a WHERE column, and how many values per request.
public class KeyInfo {
   public enum Level { None, Ultimate }

   public final Level level;
   /**
    * How many values of the column one request may carry.
    */
   public final int maxValues;

   public KeyInfo(Level level, int maxValues) {
      this.level = level;
      this.maxValues = maxValues;
   }
}
