package LanlaTia;

// A copy of a request as providers receive it.
public class QueryOptions extends QueryRequest {
   /**
    * Columns and inputs are the request's own list and map, not copies. Only the streams map is
    * new, and its entries are shared.
    */
   public QueryOptions(QueryRequest request) {
      super(request.getTableName(), request.getStatementType());
      setColumns(request.getColumns());
      setWhere(request.getRoot());
      setInputs(request.getInputs());
      getStreams().putAll(request.getStreams());
   }

   /**
    * Returns itself, so asking options of options makes no further copy.
    */
   @Override
   public QueryOptions getOptions() { return this; }
}
