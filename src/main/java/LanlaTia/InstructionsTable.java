package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_instructions: the lines of instructions.md.
class InstructionsTable extends SystemTable {
   InstructionsTable() {
      super("Line:INTEGER", "Text");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      List<Object[]> rows = new ArrayList<>();
      // \R splits on any line break. Line numbers start at 1, and trailing empty lines give no
      // rows because split drops them.
      for (String line : ResourceLoader.getInstance().read("instructions.md").split("\\R")) {
         rows.add(new Object[]{rows.size() + 1, line});
      }
      return rows;
   }
}
