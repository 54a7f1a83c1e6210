package LanlaTia;

// What the OneNote provider does itself with a SELECT.
public final class CapabilityRules {
   /**
    * Each entry is CLAUSE:VALUE, for example WHERE with = and AND.
    */
   public static final String[] defaultCriteria = {"WHERE:=", "WHERE:AND", "ORDERBY:NONE", "GROUPBY:NONE", "JOIN:NONE", "AGGREGATE:NONE"};

   private CapabilityRules() {
   }
}
