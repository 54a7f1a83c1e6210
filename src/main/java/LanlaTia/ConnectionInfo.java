package LanlaTia;

import java.util.List;

// What the engine's parts read of a connection: its properties and the names of its tables and views.
public interface ConnectionInfo {
   String get(String name);

   String getProperty(String name);

   /**
    * Table names matching the arguments; failures surface as FunctionException.
    */
   List<String> getTables(String catalog, String schema, String table) throws FunctionException;

   List<String> getViews(String catalog, String schema, String table) throws FunctionException;

   TableDescriptor[] getColumns(String catalog, String schema, String table) throws Exception;
}
