package LanlaTia;

// Hands each $metadata entity set to the reader as a table.
public class MetadataResponseHandler {
   public void handle(ExecutableRequest reader, MetadataDocument document) throws ProviderException {
      // Tables come in schema order, then in entity set order within each schema.
      for (MetadataSchema schema : document.schemas) {
         for (EntitySet set : schema.entitySets) {
            ResponseElement table = new ResponseElement();
            table.set("name", set.name);
            // The set name serves as both the table name and its href.
            table.set("href", set.name);
            table.set("entitytype", set.entityType);
            reader.processTable(table);
         }
      }
   }
}
