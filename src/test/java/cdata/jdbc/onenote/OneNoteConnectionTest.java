package cdata.jdbc.onenote;

import static org.junit.jupiter.api.Assertions.*;

import LanlaTia.Function;
import LanlaTia.FunctionContext;
import graphstub.GraphStub;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// J9 own functions, J10 own schemas and live settings of a OneNoteConnection.
class OneNoteConnectionTest {
   static final String SCRIPT = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\">"
         + "<api:info title=\"MyNotebooks\" description=\"Notebooks read through the caller's own script.\">"
         + "<attr name=\"Id\" xs:type=\"string\" key=\"true\" /><attr name=\"DisplayName\" xs:type=\"string\" /></api:info>"
         + "<api:set attr=\"Table\" value=\"Notebooks\" />"
         + "<api:script method=\"GET\"><api:call op=\"onenoteadoExecuteSearch\"><api:push /></api:call></api:script></api:script>";
   static GraphStub stub;
   static String url;

   @BeforeAll
   static void start() throws Exception {
      stub = GraphStub.start(0);
      url = "jdbc:onenote:AzureEnvironment=" + stub.getUrl() + ";OAuthAccessToken=stub-token;DefaultUser=CurrentUser";
   }

   @AfterAll
   static void stop() {
      stub.stop();
   }

   @Test
   void callsARegisteredFunctionFromSql() throws Exception {
      OneNoteConnection.registerFunction(new Function() {
         public String getName() {
            return "REVERSED";
         }

         public Object evaluate(FunctionContext context, Object[] arguments) {
            return new StringBuilder(String.valueOf(arguments[0])).reverse().toString();
         }
      });
      try (Connection conn = DriverManager.getConnection(url)) {
         ResultSet rs = conn.createStatement().executeQuery("SELECT REVERSED(DisplayName) AS Name FROM Notebooks WHERE Id = 'nb2'");
         assertTrue(rs.next());
         assertEquals("levarT", rs.getString("Name"));
      }
   }

   @Test
   void listsAndReadsTablesOfOwnSchemas() throws Exception {
      ISchemaDefinition definition = new ISchemaDefinition() {
         public List<String> listSchemas() {
            return List.of("MyNotebooks.rsd");
         }

         public String getSchema(String name) {
            return SCRIPT;
         }
      };
      Object foreign = new Object() {
         public List<String> listSchemas() {
            return List.of("MyNotebooks.rsd");
         }

         public String getSchema(String name) {
            return SCRIPT;
         }
      };
      for (Object schema : new Object[]{definition, foreign}) {
         try (OneNoteConnection conn = (OneNoteConnection) DriverManager.getConnection(url)) {
            if (schema instanceof ISchemaDefinition) {
               conn.setSchemaDefinition((ISchemaDefinition) schema);
            } else {
               conn.setSchemaDefinition(schema);
            }
            ResultSet tables = conn.getMetaData().getTables(null, null, "MyNotebooks", null);
            assertTrue(tables.next());
            ResultSet rs = conn.createStatement().executeQuery("SELECT DisplayName FROM MyNotebooks WHERE Id = 'nb1'");
            assertTrue(rs.next());
            assertEquals("Work Notes", rs.getString(1));
         }
      }
   }

   @Test
   void setConnectionPropertyChangesALiveSetting() throws Exception {
      try (OneNoteConnection conn = (OneNoteConnection) DriverManager.getConnection(url)) {
         assertTrue(conn.createStatement().executeQuery("SELECT Id FROM Notebooks").next());
         conn.setConnectionProperty("OAuthAccessToken", "bad-token");
         assertThrows(SQLException.class, () -> conn.createStatement().executeQuery("SELECT Id FROM Notebooks"));
      }
   }
}
