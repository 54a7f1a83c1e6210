package LanlaTia;

import java.util.List;

// A query's columns and criteria values.
public class SelectQuery {
   private final List<QueryColumn> columns;
   private final DataSource criteria;

   /**
    * Both are kept as passed, so later changes to the list show through.
    */
   public SelectQuery(List<QueryColumn> columns, DataSource criteria) {
      this.columns = columns;
      this.criteria = criteria;
   }

   public List<QueryColumn> getColumns() { return columns; }
   public DataSource getCriteria() { return criteria; }
}
