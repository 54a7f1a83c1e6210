package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// The foreign keys a table needs filled, and their values.
public abstract class ForeignKeyProvider {
   protected final Processor processor;
   protected final ConnectionInfo properties;
   protected QueryPlan.Criteria criteria = new QueryPlan.Criteria(null);
   /**
    * Stays false unless a subclass sets it.
    */
   protected boolean enabled;

   protected ForeignKeyProvider(ConnectionInfo connectionInfo, Processor processor) {
      this.processor = processor;
      this.properties = connectionInfo;
   }

   public abstract ArrayList<ForeignKey> listForeignKeys(String tableName) throws FunctionException;

   public boolean isEnabled() { return enabled; }
   public void setCriteria(QueryPlan.Criteria criteria) { this.criteria = criteria; }

   /**
    * Returns the distinct non-null values of the referenced column, as strings, in first-seen
    * order. Without a where clause the whole referenced table is read through the processor; with
    * one, only that column is selected.
    */
   public List<String> readKeys(ForeignKey key) throws FunctionException {
      List<String> keys = new ArrayList<>();
      try {
         QueryResult result = key.where == null
               ? processor.execute(new QueryRequest(key.referencedTable, StatementType.SELECT))
               : new QueryEvaluator((ConnectionSettings) properties).execute(
                     "SELECT [" + key.referencedColumn + "] FROM [" + key.referencedTable + "] " + key.where, null);
         int index = result.indexOf(key.referencedColumn);
         for (Object[] row : result.getRows()) {
            // Values are compared as strings, so the number 1 and the text "1" count as one key.
            if (row[index] != null && !keys.contains(String.valueOf(row[index]))) {
               keys.add(String.valueOf(row[index]));
            }
         }
      } catch (Exception e) {
         // Any failure comes out as a FunctionException; one that already is a FunctionException
         // passes through unchanged.
         throw ErrorFactory.wrap(e);
      }
      return keys;
   }

   // columnName takes its values from referencedColumn of referencedTable.
   public static class ForeignKey {
      private final String columnName;
      private final String referencedTable;
      private final String referencedColumn;
      private final String where;

      public ForeignKey(String columnName, String referencedTable, String referencedColumn) {
         this(columnName, referencedTable, referencedColumn, null);
      }

      public ForeignKey(String columnName, String referencedTable, String referencedColumn, String where) {
         this.columnName = columnName;
         this.referencedTable = referencedTable;
         this.referencedColumn = referencedColumn;
         this.where = where;
      }

      public String getColumnName() { return columnName; }
      public String getReferencedTable() { return referencedTable; }
      public String getReferencedColumn() { return referencedColumn; }
   }
}
