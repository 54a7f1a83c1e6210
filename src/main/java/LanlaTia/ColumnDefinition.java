package LanlaTia;

import java.util.Hashtable;

// A column a schema mapper is about to write.
public class ColumnDefinition {
   public String tableName;
   public String columnName;
   public String propertyName;
   public String source;
   public int sqlType;
   public boolean key;
   public boolean readOnly;
   public boolean dbGenerated;
   public Hashtable properties;

   public ColumnDefinition(String tableName, String propertyName, int sqlType, boolean key) {
      this.tableName = tableName;
      // columnName starts equal to propertyName, and source starts as "SYSTEM". readOnly and
      // dbGenerated start false, and properties starts null.
      this.columnName = propertyName;
      this.propertyName = propertyName;
      this.sqlType = sqlType;
      this.key = key;
      this.source = "SYSTEM";
   }
}
