package LanlaTia;

// Fills empty PseudoColumns ("Table=Column") values from the inputs.
public class ChainedContext extends Processor {
   public ChainedContext(ConnectionInfo info, Processor next) {
      super(info, next);
   }

   @Override
   public QueryResult execute(QueryRequest request) throws Exception {
      // The next processor runs first, and only its rows are filled afterwards.
      QueryResult result = next.execute(request);
      for (String pair : ConnectorConfig.settings.getStrings(SettingKey.PseudoColumns)) {
         // Splits at the first "=" only, so the column part may contain "=". The input and the
         // result column are both looked up by that column name.
         String[] parts = pair.split("=", 2);
         String value = request.getInputs().get(parts[1]);
         int index = result.indexOf(parts[1]);
         // The table name is compared ignoring case. Missing inputs or columns leave the result
         // unchanged.
         if (parts[0].equalsIgnoreCase(request.getTableName()) && value != null && index >= 0) {
            for (Object[] row : result.getRows()) {
               // Only empty cells are filled. Values already returned are kept, and rows are
               // changed in place.
               if (row[index] == null) {
                  row[index] = value;
               }
            }
         }
      }
      return result;
   }
}
