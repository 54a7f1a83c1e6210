package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_functionparameters
class FunctionParametersTable extends SystemTable {
   FunctionParametersTable() {
      super("FunctionName", "Ordinal:INTEGER", "DataTypeName", "DataType:INTEGER", "IsRequired:BOOLEAN");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) {
      List<Object[]> rows = new ArrayList<>();
      for (Function f : FunctionRegistry.list()) {
         // Only SqlFunction instances list parameters; other functions give no rows.
         if (f instanceof SqlFunction) {
            SqlFunction function = (SqlFunction) f;
            int[] types = function.getArgumentTypes();
            // At least the minimum, at most the maximum, otherwise as many as there are types.
            // With min 1, max 3 and two types this gives 2 rows; with no types, 1.
            int count = Math.min(function.getMaxArguments(), Math.max(function.getMinArguments(), types == null ? 0 : types.length));
            for (int i = 0; i < count; i++) {
               // Positions past the types array have a null type.
               Integer type = types != null && i < types.length ? types[i] : null;
               // Ordinal starts at 1; the first min positions are required.
               rows.add(new Object[]{f.getName(), i + 1, type == null ? null : QueryResultSet.typeName(type), type, i < function.getMinArguments()});
            }
         }
      }
      return rows;
   }
}
