package LanlaTia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// A request on one table or procedure.
public class QueryRequest {
   private final String tableName;
   private final StatementType statementType;
   /**
    * columns and inputs are never null: the setters replace null with empty ones.
    */
   private List<QueryColumn> columns = new ArrayList<>();
   private Expression where;
   private ParameterMap inputs = new ParameterMap();
   private final Map<String, Object> streams = new HashMap<>();

   public QueryRequest(String tableName, StatementType statementType) {
      this.tableName = tableName;
      this.statementType = statementType;
   }

   public String getTableName() { return tableName; }
   public StatementType getStatementType() { return statementType; }

   /**
    * Only INSERT, UPDATE and DELETE map, by enum name; other statements give null.
    */
   public QueryType getType() {
      return isModification() ? QueryType.valueOf(statementType.name()) : null;
   }

   public boolean isModification() {
      return statementType == StatementType.INSERT || statementType == StatementType.UPDATE || statementType == StatementType.DELETE;
   }

   public List<QueryColumn> getColumns() { return columns; }

   public void setColumns(List<QueryColumn> columns) {
      this.columns = columns == null ? new ArrayList<>() : columns;
   }

   public List<QueryColumn> getSelectedColumns() { return columns; }

   /**
    * No selected columns means all columns, so the list is then just "*".
    */
   public List<String> getColumnList() {
      List<String> names = new ArrayList<>();
      for (QueryColumn column : columns) {
         names.add(column.getName());
      }
      if (names.isEmpty()) {
         names.add("*");
      }
      return names;
   }

   public String[] getColumnNames() {
      return getColumnList().toArray(new String[0]);
   }

   public Expression getRoot() { return where; }

   /**
    * Builds a new WhereClause on each call; null when there is no WHERE.
    */
   public WhereClause getWhere() {
      return where == null ? null : new WhereClause(where);
   }

   public void setWhere(Expression where) { this.where = where; }
   public ParameterMap getInputs() { return inputs; }
   // A procedure's stream inputs, by name.
   public Map<String, Object> getStreams() { return streams; }

   public void setInputs(ParameterMap inputs) {
      this.inputs = inputs == null ? new ParameterMap() : inputs;
   }

   /**
    * Uses the table's "entityset" attribute when EntityTable knows the name, else the name itself.
    */
   public String getEntityName() {
      EntityTable table = EntityTable.find(tableName);
      return table == null ? tableName : table.getAttribute("entityset");
   }

   public TableReference getTableReference() {
      return new TableReference(EntityTable.CATALOG, EntityTable.SCHEMA, tableName);
   }

   /**
    * These views all return this same object.
    */
   public QueryRequest getSelect() { return this; }
   public QueryRequest getSource() { return this; }
   public QueryRequest getStatement() { return this; }
   public QueryRequest getQuery() { return this; }

   /**
    * Each call makes a new QueryOptions that shares this request's column list and inputs.
    */
   public QueryOptions getOptions() {
      return new QueryOptions(this);
   }
}
