package LanlaTia;

// Reads the OData table named by the input Table.
public class SearchProcedure implements RequestConfigurable {
   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      QueryRequest query = (QueryRequest) ctx.getAttribute("query");
      String table = ctx.getString("Table");
      // The query is rebuilt only when it names another table; columns, filter and inputs carry
      // over from the old query.
      if (query == null || !query.getTableName().equalsIgnoreCase(table)) {
         QueryRequest search = new QueryRequest(table, StatementType.SELECT);
         if (query != null) {
            search.setColumns(query.getColumns());
            search.setWhere(query.getRoot());
            search.setInputs(query.getInputs());
         }
         ctx.setAttribute("query", search);
      }
      new ODataRequest().configure(ctx);
   }
}
