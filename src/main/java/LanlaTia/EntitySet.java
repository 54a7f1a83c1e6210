package LanlaTia;

// A $metadata entity set and its entity type.
public class EntitySet {
   public final String name;
   public final String entityType;

   /**
    * Holds names only; the entity type is not resolved here.
    */
   public EntitySet(String name, String entityType) {
      this.name = name;
      this.entityType = entityType;
   }
}
