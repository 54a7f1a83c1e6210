package LanlaTia;

import java.util.Arrays;
import java.util.Vector;

// Writes batch result rows: status values, then entity columns.
public class BatchWriter {
   private final RequestContext context;
   private String[] names = BatchContext.STATUS_COLUMNS;

   public BatchWriter(RequestContext context) { this.context = context; }

   public void setColumns(ColumnInfo[] columns) {
      names = Arrays.copyOf(BatchContext.STATUS_COLUMNS, BatchContext.STATUS_COLUMNS.length + columns.length);
      for (int i = 0; i < columns.length; i++) {
         names[BatchContext.STATUS_COLUMNS.length + i] = columns[i].getName();
      }
   }

   public void write(Vector<?> row) throws FunctionException {
      for (int i = 0; i < row.size() && i < names.length; i++) {
         context.setOutputValue(names[i], row.get(i) == null ? null : row.get(i).toString());
      }
      context.commitRow();
   }
}
