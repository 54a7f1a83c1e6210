package LanlaTia;

// An entity set of a $metadata entity container and the qualified name of its entity type.
public class EntitySet {
   public final String name;
   public final String entityType;

   public EntitySet(String name, String entityType) {
      this.name = name;
      this.entityType = entityType;
   }
}
