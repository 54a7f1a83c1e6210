package LanlaTia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// A $metadata Schema: entity types and entity sets.
public class MetadataSchema {
   public final String namespace;
   public final Hashtable<String, EntityType> entityTypes = new Hashtable<>();
   public final List<EntitySet> entitySets = new ArrayList<>();

   MetadataSchema(Element schema) {
      namespace = schema.getAttribute("Namespace");
      // Only direct children are scanned, and EntitySets are read only from an EntityContainer
      // directly below.
      for (Node n = schema.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n instanceof Element && "EntityType".equals(n.getLocalName())) {
            EntityType type = new EntityType(namespace, (Element) n);
            // Types are keyed by bare name, so a later type with the same name replaces an earlier
            // one.
            entityTypes.put(type.name, type);
         } else if (n instanceof Element && "EntityContainer".equals(n.getLocalName())) {
            for (Node set = n.getFirstChild(); set != null; set = set.getNextSibling()) {
               if (set instanceof Element && "EntitySet".equals(set.getLocalName())) {
                  entitySets.add(new EntitySet(((Element) set).getAttribute("Name"), ((Element) set).getAttribute("EntityType")));
               }
            }
         }
      }
   }

   public EntityType findType(String qualifiedName) {
      // Drops the namespace: Ns.Person looks up Person, and a name with no dot is used whole.
      return entityTypes.get(qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1));
   }
}
