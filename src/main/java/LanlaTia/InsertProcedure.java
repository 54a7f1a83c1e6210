package LanlaTia;

// The OneNote tables are read-only.
public class InsertProcedure implements RequestConfigurable {
   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      throw ErrorFactory.create(ErrorCategory.SQL, "The table [{0}] is read-only: use the stored procedures (e.g. CreatePage) to add data.",
            ctx.getString("Table"));
   }
}
