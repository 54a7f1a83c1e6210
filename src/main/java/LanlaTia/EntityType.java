package LanlaTia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// A $metadata entity type: name, keys and properties.
public class EntityType {
   public String name;
   public String entityName;
   public String schemaNamespace;
   public final List<String> keys = new ArrayList<>();
   public final LinkedHashMap<String, String> properties = new LinkedHashMap<>();

   public EntityType() {
   }

   /**
    * Only direct children are read: Property elements in document order, and every element inside
    * Key as a key name. Matching on getLocalName needs a namespace-aware parse; otherwise it is
    * null and nothing matches.
    */
   EntityType(String namespace, Element element) {
      name = element.getAttribute("Name");
      entityName = name;
      schemaNamespace = namespace;
      for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n instanceof Element && "Property".equals(n.getLocalName())) {
            // A repeated property name keeps its first position but takes the last Type.
            properties.put(((Element) n).getAttribute("Name"), ((Element) n).getAttribute("Type"));
         } else if (n instanceof Element && "Key".equals(n.getLocalName())) {
            for (Node ref = n.getFirstChild(); ref != null; ref = ref.getNextSibling()) {
               if (ref instanceof Element) {
                  // Every element child of Key counts, whatever its element name.
                  keys.add(((Element) ref).getAttribute("Name"));
               }
            }
         }
      }
   }
}
