package LanlaTia;

// The options of a request as a provider or system table receives them: a copy of its table, columns, WHERE and inputs.
public class QueryOptions extends QueryRequest {
   public QueryOptions(QueryRequest request) {
      super(request.getTableName(), request.getStatementType());
      setColumns(request.getColumns());
      setWhere(request.getRoot());
      setInputs(request.getInputs());
   }

   @Override
   public QueryOptions getOptions() {
      return this;
   }
}
