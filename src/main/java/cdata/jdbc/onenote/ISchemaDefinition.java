/*
 * Supplies schema names and returns a schema's text by name.
 */
package cdata.jdbc.onenote;

import java.util.List;

public interface ISchemaDefinition {
   List<String> listSchemas();

   String getSchema(String name) throws Exception;
}
