package LanlaTia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

// An OData table: a line of onenote-tables.txt.
public class EntityTable implements EntityContent {
   public static final String CATALOG = "CData";
   public static final String SCHEMA = "OneNote";
   /**
    * Loaded once, when the class is initialised. A read failure then surfaces as
    * ExceptionInInitializerError, not as an empty list.
    */
   private static final List<EntityTable> TABLES = load();
   private final String tableName;
   private final Hashtable<String, String> attributes = new Hashtable<>();

   /**
    * Fields are tab-separated: table name, entity set, entity, readonly flag, description. A line
    * with fewer than five fields throws inside load and is reported as unreadable.
    */
   private EntityTable(String[] fields) {
      tableName = fields[0];
      // Keys are stored in lowercase because getAttribute lowercases the name it looks up.
      attributes.put("entityset", fields[1]);
      attributes.put("other:tablehref", fields[1]);
      attributes.put("entity", fields[2]);
      attributes.put("other:entityname", fields[2]);
      attributes.put("other:schemanamespace", "microsoft.graph");
      attributes.put("other:tablekind", "EntitySet");
      attributes.put("readonly", fields[3]);
      attributes.put("description", fields[4]);
   }

   private static List<EntityTable> load() {
      List<EntityTable> tables = new ArrayList<>();
      try {
         for (String line : ResourceLoader.getInstance().lines("onenote-tables.txt")) {
            tables.add(new EntityTable(line.split("\t")));
         }
      } catch (Exception e) {
         throw new IllegalStateException("Cannot read onenote-tables.txt", e);
      }
      // all() hands out this one shared list, so callers cannot change it.
      return Collections.unmodifiableList(tables);
   }

   public static List<EntityTable> all() { return TABLES; }

   /**
    * The match ignores case and the first match wins. Returns null when no table matches.
    */
   public static EntityTable find(String tableName) {
      for (EntityTable table : TABLES) {
         if (table.tableName.equalsIgnoreCase(tableName)) {
            return table;
         }
      }
      return null;
   }

   public String getTableName() { return tableName; }
   public String getName() { return tableName; }
   public String getCatalog() { return CATALOG; }
   public String getSchema() { return SCHEMA; }
   /**
    * Only "true", in any case, counts as read-only; any other value or a missing one is false.
    */
   public boolean isReadOnly() { return Boolean.parseBoolean(attributes.get("readonly")); }

   @Override
   public String getAttribute(String name) { return attributes.get(name.toLowerCase()); }
}
