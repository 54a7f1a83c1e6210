package cdata.jdbc.onenote;

import static org.junit.jupiter.api.Assertions.*;

import graphstub.GraphStub;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// J6: DatabaseMetaData and the sys_* tables list the schema the processor chain reads.
class OneNoteDatabaseMetaDataTest {
   static GraphStub stub;
   static Connection conn;

   @BeforeAll
   static void start() throws Exception {
      stub = GraphStub.start(0);
      conn = DriverManager.getConnection("jdbc:onenote:AzureEnvironment=" + stub.getUrl() + ";OAuthAccessToken=stub-token;DefaultUser=CurrentUser");
   }

   @AfterAll
   static void stop() throws Exception {
      conn.close();
      stub.stop();
   }

   static List<String> column(ResultSet rs, String name) throws SQLException {
      List<String> values = new ArrayList<>();
      while (rs.next()) {
         values.add(rs.getString(name));
      }
      return values;
   }

   @Test
   void listsTablesColumnsKeysAndProcedures() throws Exception {
      DatabaseMetaData meta = conn.getMetaData();
      assertTrue(column(meta.getTables(null, null, "%", new String[]{"TABLE"}), "TABLE_NAME").containsAll(List.of("Notebooks", "Pages", "Sections")));
      assertEquals(List.of("PagesContent"), column(meta.getTables(null, null, "Pages_ontent", new String[]{"VIEW"}), "TABLE_NAME"));
      ResultSet columns = meta.getColumns(null, null, "Notebooks", "Disp%");
      assertTrue(columns.next());
      assertTrue("DisplayName".equalsIgnoreCase(columns.getString("COLUMN_NAME")));
      assertEquals(Types.VARCHAR, columns.getInt("DATA_TYPE"));
      assertEquals(List.of("id"), column(meta.getPrimaryKeys(null, null, "Notebooks"), "COLUMN_NAME"));
      ResultSet imported = meta.getImportedKeys(null, null, "Pages");
      assertTrue(imported.next());
      assertEquals("Sections", imported.getString("PKTABLE_NAME"));
      assertEquals("ParentSectionId", imported.getString("FKCOLUMN_NAME"));
      assertEquals(List.of("GetPages"), column(meta.getProcedures(null, null, "GetPages"), "PROCEDURE_NAME"));
      ResultSet parameters = meta.getProcedureColumns(null, null, "GetPages", "%");
      assertEquals(List.of("PageId", "GroupId", "UserId", "Content"), column(parameters, "COLUMN_NAME"));
      assertTrue(column(meta.getTypeInfo(), "TYPE_NAME").size() > 1);
   }

   @Test
   void selectsFromSystemTables() throws Exception {
      ResultSet tables = conn.createStatement().executeQuery("SELECT TableName, TableType FROM sys_tables WHERE TableName = 'Sections'");
      assertTrue(tables.next());
      assertEquals("TABLE", tables.getString("TableType"));
      assertFalse(tables.next());
      ResultSet columns = conn.createStatement().executeQuery("SELECT ColumnName, IsKey FROM sys_tablecolumns WHERE TableName = 'Sections'");
      List<String> keys = new ArrayList<>();
      while (columns.next()) {
         if (columns.getBoolean("IsKey")) {
            keys.add(columns.getString("ColumnName"));
         }
      }
      assertEquals(List.of("id"), keys);
      SQLException e = assertThrows(SQLException.class, () -> conn.createStatement().executeQuery("SELECT * FROM sys_nosuchtable"));
      assertEquals("The table [sys_nosuchtable] does not exist.", e.getMessage());
   }
}
