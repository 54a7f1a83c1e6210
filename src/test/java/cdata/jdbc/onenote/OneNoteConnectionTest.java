package cdata.jdbc.onenote;

import static org.junit.jupiter.api.Assertions.*;

import LanlaTia.Function;
import LanlaTia.FunctionContext;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;

// Own functions, own schemas and live settings of a OneNoteConnection.
class OneNoteConnectionTest extends StubTest {
   /**
    * Has the methods of ISchemaDefinition without implementing it, so it reaches the Object
    * overload of setSchemaDefinition.
    */
   public static class Foreign {
      public List<String> listSchemas() {
         return List.of("MyNotebooks.rsd");
      }

      /**
       * Returns the same script whatever name is asked; it defines MyNotebooks on top of the
       * Notebooks table.
       */
      public String getSchema(String name) {
         return "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\"><api:info title=\"MyNotebooks\">"
               + "<attr name=\"Id\" xs:type=\"string\" key=\"true\" /><attr name=\"DisplayName\" xs:type=\"string\" /></api:info>"
               + "<api:set attr=\"Table\" value=\"Notebooks\" /><api:script method=\"GET\"><api:call op=\"onenoteadoExecuteSearch\"><api:push />"
               + "</api:call></api:script></api:script>";
      }
   }

   public static class Definition extends Foreign implements ISchemaDefinition {
   }

   @Test
   void callsARegisteredFunctionFromSql() throws Exception {
      // Registered through the class, not through conn, so the function is not tied to one
      // connection.
      OneNoteConnection.registerFunction(new Function() {
         public String getName() {
            return "REVERSED";
         }

         public Object evaluate(FunctionContext context, Object[] arguments) {
            return new StringBuilder(String.valueOf(arguments[0])).reverse().toString();
         }
      });
      ResultSet rs = conn.createStatement().executeQuery("SELECT REVERSED(DisplayName) FROM Notebooks WHERE Id = 'nb2'");
      assertTrue(rs.next());
      // The DisplayName of nb2, "Travel", reversed character by character.
      assertEquals("levarT", rs.getString(1));
   }

   @Test
   void listsAndReadsTablesOfOwnSchemas() throws Exception {
      // The interface and the plain object must give the same table and the same row.
      for (Object schema : new Object[]{new Definition(), new Foreign()}) {
         try (OneNoteConnection c = (OneNoteConnection) DriverManager.getConnection(url)) {
            if (schema instanceof ISchemaDefinition) {
               c.setSchemaDefinition((ISchemaDefinition) schema);
            } else {
               c.setSchemaDefinition(schema);
            }
            assertTrue(c.getMetaData().getTables(null, null, "MyNotebooks", null).next());
            ResultSet rs = c.createStatement().executeQuery("SELECT DisplayName FROM MyNotebooks WHERE Id = 'nb1'");
            assertTrue(rs.next());
            assertEquals("Work Notes", rs.getString(1));
            // Null removes the own schemas on this same open connection, so MyNotebooks is no
            // longer listed.
            c.setSchemaDefinition(null);
            assertFalse(c.getMetaData().getTables(null, null, "MyNotebooks", null).next());
         }
      }
   }

   @Test
   void setConnectionPropertyChangesALiveSetting() throws Exception {
      try (OneNoteConnection c = (OneNoteConnection) DriverManager.getConnection(url)) {
         assertTrue(c.createStatement().executeQuery("SELECT Id FROM Notebooks").next());
         // The new token applies to the next query on the open connection, and the refusal
         // surfaces as SQLException.
         c.setConnectionProperty("OAuthAccessToken", "bad");
         assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT Id FROM Notebooks"));
      }
   }
}
