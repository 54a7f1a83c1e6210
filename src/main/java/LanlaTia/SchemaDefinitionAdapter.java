package LanlaTia;

import cdata.jdbc.onenote.ISchemaDefinition;

// An ISchemaDefinition as a SchemaSource.
public class SchemaDefinitionAdapter implements SchemaSource {
   private final ISchemaDefinition definition;

   public SchemaDefinitionAdapter(ISchemaDefinition definition) {
      this.definition = definition;
   }

   @Override
   public String[] getScriptNames() {
      return definition.listSchemas().toArray(new String[0]);
   }

   @Override
   public String getScript(String scriptName) throws Exception {
      // The match ignores case, but the schema is fetched by the definition's own spelling of the
      // name.
      for (String name : definition.listSchemas()) {
         if (name.equalsIgnoreCase(scriptName)) {
            return definition.getSchema(name);
         }
      }
      // Null when no name matches, as SchemaSource requires.
      return null;
   }
}
