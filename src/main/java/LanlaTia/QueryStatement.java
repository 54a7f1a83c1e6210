package LanlaTia;

// The query a table provider plans.
public class QueryStatement {
   public final QueryRequest request;
   public final TableInfo table;

   public QueryStatement(QueryRequest request) {
      this.request = request;
      // The type is always "TABLE" here, whatever the request names.
      this.table = new TableInfo(request.getTableName(), "TABLE", null);
   }
}
