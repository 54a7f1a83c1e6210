package LanlaTia;

import java.util.Map;

// The connector's named option texts.
public final class Messages {
   private static final Map<String, String> TEXTS = Map.of(
         "ReplaceOrLogicalOperatorWithInClause", "ReplaceOrLogicalOperatorWithInClause=true");

   private Messages() {
   }

   public static String get(String name) {
      String text = TEXTS.get(name);
      // An unknown name throws rather than returning null.
      if (text == null) {
         throw new IllegalArgumentException("No message named " + name);
      }
      return text;
   }
}
