package LanlaTia;

// sys_tables: the OData tables and the connection's own.
public class ListTablesProcedure implements RequestConfigurable {
   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      for (EntityTable table : EntityTable.all()) {
         ListViewsProcedure.writeTable(ctx, table.getTableName(), "TABLE", table.getAttribute("description"));
      }
      // Script tables follow the OData tables, and both are reported as type TABLE.
      for (Script script : BaseContext.listScripts((ConnectionSettings) ctx.getAttribute("connection"), ".RSD", true)) {
         ListViewsProcedure.writeTable(ctx, script.getTitle(), "TABLE", script.getDescription());
      }
   }
}
