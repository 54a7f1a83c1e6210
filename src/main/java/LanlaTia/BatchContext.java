package LanlaTia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

// A batch's output columns and row writer.
public class BatchContext {
   static final String[] STATUS_COLUMNS = {"Success", "Code", "ErrorMessage", "Details", "Status"};
   private final List<ColumnInfo> columns = new ArrayList<>();
   private final BatchWriter writer;

   public BatchContext(RequestContext context) {
      for (String name : STATUS_COLUMNS) {
         columns.add(new ColumnInfo(name, Types.VARCHAR));
      }
      writer = new BatchWriter(context);
   }

   public List<ColumnInfo> getColumns() { return columns; }
   public BatchWriter getWriter() { return writer; }
}
