package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_functions
class FunctionsTable extends SystemTable {
   FunctionsTable() {
      super("FunctionName", "DataTypeName", "IsAggregate:BOOLEAN", "IsDeterministic:BOOLEAN");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) {
      List<Object[]> rows = new ArrayList<>();
      for (Function f : FunctionRegistry.list()) {
         // Asked with no arguments. -99 means the type follows the arguments, so no type name is
         // shown.
         int type = f.getResultType(new Object[0]);
         // An aliased function appears once, under its own getName.
         rows.add(new Object[]{f.getName(), type == -99 ? null : QueryResultSet.typeName(type), f.isAggregate(), f.isDeterministic()});
      }
      return rows;
   }
}
