package LanlaTia;

import java.sql.Types;

// Maps Edm types to java.sql.Types and back.
public class EdmTypeMapper {
   /**
    * EDM and SQL are parallel arrays: entry i of one maps to entry i of the other, so an entry
    * must be added to both at the same position.
    */
   private static final String[] EDM = {"Edm.String", "Edm.Boolean", "Edm.Int32", "Edm.Int64", "Edm.Int16", "Edm.Byte",
         "Edm.SByte", "Edm.Double", "Edm.Single", "Edm.Decimal", "Edm.DateTimeOffset", "Edm.DateTime", "Edm.Date",
         "Edm.TimeOfDay", "Edm.Time", "Edm.Guid", "Edm.Binary", "Edm.Stream"};
   private static final int[] SQL = {Types.VARCHAR, Types.BOOLEAN, Types.INTEGER, Types.BIGINT, Types.SMALLINT, Types.TINYINT,
         Types.TINYINT, Types.DOUBLE, Types.REAL, Types.DECIMAL, Types.TIMESTAMP, Types.TIMESTAMP, Types.DATE,
         Types.TIME, Types.TIME, Types.VARCHAR, Types.VARBINARY, Types.LONGVARBINARY};

   /**
    * The match ignores case. A null or unknown name gives VARCHAR.
    */
   public static int toSqlType(String edmType) {
      for (int i = 0; i < EDM.length; i++) {
         if (EDM[i].equalsIgnoreCase(edmType)) {
            return SQL[i];
         }
      }
      return Types.VARCHAR;
   }

   /**
    * Several Edm types share one SQL type, and the first in the table wins. For example, TINYINT
    * gives Edm.Byte, TIMESTAMP gives Edm.DateTimeOffset and VARCHAR gives Edm.String.
    */
   public static String toEdmType(int sqlType) {
      for (int i = 0; i < SQL.length; i++) {
         if (SQL[i] == sqlType) {
            return EDM[i];
         }
      }
      return "Edm.String";
   }

   /**
    * Drops the 4-character "Edm." prefix, so INTEGER gives "Int32".
    */
   public static String toODataType(int sqlType) { return toEdmType(sqlType).substring(4); }
}
