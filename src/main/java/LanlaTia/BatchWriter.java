package LanlaTia;

import java.util.Vector;

// Writes the result rows of a batch to the request's output: the status values, then one value per entity column.
public class BatchWriter {
   private final RequestContext context;
   private String[] names = BatchContext.STATUS_COLUMNS;

   public BatchWriter(RequestContext context) {
      this.context = context;
   }

   public void setColumns(ColumnInfo[] columns) {
      names = new String[BatchContext.STATUS_COLUMNS.length + columns.length];
      System.arraycopy(BatchContext.STATUS_COLUMNS, 0, names, 0, BatchContext.STATUS_COLUMNS.length);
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
