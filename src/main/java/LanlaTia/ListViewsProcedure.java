package LanlaTia;

import java.util.List;

// sys_tables: the views of OneNoteSchema.
public class ListViewsProcedure implements RequestConfigurable {
   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      for (String[] view : OneNoteSchema.getOneNote().getViews()) {
         List<String> entry = List.of(view);
         // Each value follows its key. For {"VIEW","title","Notes","description","Pages"}, title
         // is at 1 and view[2] is "Notes".
         writeTable(ctx, view[entry.indexOf("title") + 1], view[0], view[entry.indexOf("description") + 1]);
      }
   }

   /**
    * Writes one committed row per call; ListTablesProcedure uses it too.
    */
   static void writeTable(RequestContext ctx, String name, String type, String description) {
      ctx.setOutputValue("TableName", name);
      ctx.setOutputValue("TableType", type);
      ctx.setOutputValue("Description", description);
      ctx.commitRow();
   }
}
