package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_schema_files
class SchemaFilesTable extends SystemTable {
   SchemaFilesTable() {
      super("FileName", "Source");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      List<Object[]> rows = new ArrayList<>();
      // Built-in scripts come first, then the connection's, each tagged with its source; a name
      // found in both lists is listed twice.
      for (String name : OneNoteSchema.getOneNote().getScriptNames()) {
         rows.add(new Object[]{name, "Driver"});
      }
      // A connection without a schema source lists only the built-in files.
      if (settings.getSchemaSource() != null) {
         for (String name : settings.getSchemaSource().getScriptNames()) {
            rows.add(new Object[]{name, "Connection"});
         }
      }
      return rows;
   }
}
