package cdata.jdbc.onenote;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

// DatabaseMetaData and the sys_* tables list the schema the processor chain reads.
class OneNoteDatabaseMetaDataTest extends StubTest {
   /**
    * Reads every remaining row, so the ResultSet is exhausted afterwards.
    */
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
      assertTrue(column(meta.getTables(null, null, "%", new String[]{"TABLE"}), "TABLE_NAME").containsAll(List.of("Notebooks", "Pages")));
      // "_" matches exactly one character, as in LIKE, so "Pages_ontent" finds PagesContent. The
      // VIEW type leaves out tables.
      assertEquals(List.of("PagesContent"), column(meta.getTables(null, null, "Pages_ontent", new String[]{"VIEW"}), "TABLE_NAME"));
      // "%" matches any suffix, so "Disp%" finds DisplayName.
      ResultSet columns = meta.getColumns(null, null, "Notebooks", "Disp%");
      assertTrue(columns.next());
      assertEquals(Types.VARCHAR, columns.getInt("DATA_TYPE"));
      // Key columns come back in lower case ("id"), though the queries write Id, and the
      // comparison here is exact.
      assertEquals(List.of("id"), column(meta.getPrimaryKeys(null, null, "Notebooks"), "COLUMN_NAME"));
      ResultSet imported = meta.getImportedKeys(null, null, "Pages");
      assertTrue(imported.next());
      assertEquals("Sections", imported.getString("PKTABLE_NAME"));
      assertEquals("ParentSectionId", imported.getString("FKCOLUMN_NAME"));
      assertEquals(List.of("GetPages"), column(meta.getProcedures(null, null, "GetPages"), "PROCEDURE_NAME"));
      // Procedure columns are expected in this exact order, not just as a set.
      assertEquals(List.of("PageId", "GroupId", "UserId", "Content"), column(meta.getProcedureColumns(null, null, "GetPages", "%"), "COLUMN_NAME"));
   }

   @Test
   void listsExportedKeysAndCrossReference() throws Exception {
      DatabaseMetaData meta = conn.getMetaData();
      // The exported keys of Sections are the imported keys of Pages, seen from the parent side.
      assertEquals(List.of("ParentSectionId"), column(meta.getExportedKeys(null, null, "Sections"), "FKCOLUMN_NAME"));
      assertEquals(List.of("Pages"), column(meta.getCrossReference(null, null, "Sections", null, null, "Pages"), "FKTABLE_NAME"));
   }

   @Test
   void selectsFromSystemTables() throws Exception {
      assertEquals(List.of("TABLE"), column(conn.createStatement().executeQuery("SELECT TableType FROM sys_tables WHERE TableName = 'Sections'"), "TableType"));
      assertEquals(List.of("id"), column(conn.createStatement().executeQuery("SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'Sections' AND IsKey = true"), "ColumnName"));
      // sys_connect yields no result set, so execute returns false.
      assertFalse(conn.createStatement().execute("SELECT * FROM sys_connect"));
      // The EXEC form passes the table as a named argument.
      assertEquals(List.of("id"), column(conn.createStatement().executeQuery("EXEC sys_indexes TableName = 'Sections'"), "ColumnName"));
      SQLException e = assertThrows(SQLException.class, () -> conn.createStatement().executeQuery("SELECT * FROM sys_nosuchtable"));
      assertEquals("The table [sys_nosuchtable] does not exist.", e.getMessage());
   }
}
