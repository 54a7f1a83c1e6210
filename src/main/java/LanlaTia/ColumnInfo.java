package LanlaTia;

import java.util.Hashtable;

// A column of a table or result: name, java.sql.Types type, size, its table and the script's attributes.
public class ColumnInfo {
   private final String name;
   private final int type;
   private final int size;
   private String alias;
   private String table;
   private String catalog;
   private String schema;
   private boolean key;
   /**
    * Keys are stored lowercased and looked up lowercased, so attribute names match regardless of
    * case; a null name throws.
    */
   private final Hashtable<String, String> attributes = new Hashtable<>();

   public ColumnInfo(String name, int type, int size) {
      this.name = name;
      this.type = type;
      this.size = size;
   }

   public ColumnInfo(String name, int type) { this(name, type, 0); }
   public static Builder builder(String table) { return new Builder(table); }

   public String getName() { return name; }
   public int getType() { return type; }

   /**
    * Same value as getType: the java.sql.Types code.
    */
   public int getDataType() { return type; }
   public int getSize() { return size; }

   public String getAlias() { return alias; }
   public String getTable() { return table; }

   public void setTable(String table) { this.table = table; }
   public String getCatalog() { return catalog; }

   public String getSchema() { return schema; }
   public boolean isKey() { return key; }

   public void setKey(boolean key) { this.key = key; }
   public String getAttribute(String name) { return attributes.get(name.toLowerCase()); }

   /**
    * The live table, not a copy; keys put through it directly skip the lowercasing.
    */
   public Hashtable<String, String> getAttributes() { return attributes; }

   public void setAttribute(String name, String value) {
      // A null value is ignored rather than stored, since Hashtable rejects nulls; an earlier
      // value for the name is kept.
      if (value != null) {
         attributes.put(name.toLowerCase(), value);
      }
   }

   // Builds the column that stands for a table reference (table, catalog, schema, alias).
   public static class Builder {
      private final ColumnInfo info;

      Builder(String table) {
         // The table name doubles as the column name, typed VARCHAR with size 0.
         info = new ColumnInfo(table, java.sql.Types.VARCHAR);
         info.table = table;
      }

      public Builder withCatalog(String catalog) {
         info.catalog = catalog;
         return this;
      }

      public Builder withSchema(String schema) {
         info.schema = schema;
         return this;
      }

      public Builder withAlias(String alias) {
         info.alias = alias;
         return this;
      }

      /**
       * Returns the same instance each time, so with-calls after build() still change the built
       * column.
       */
      public ColumnInfo build() { return info; }
   }
}
