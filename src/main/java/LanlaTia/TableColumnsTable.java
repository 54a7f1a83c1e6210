package LanlaTia;

import java.util.List;

// sys_tablecolumns
class TableColumnsTable extends SystemTable {
   TableColumnsTable() {
      super("CatalogName", "SchemaName", "TableName", "ColumnName", "DataTypeName", "DataType:INTEGER", "Length:INTEGER", "IsKey:BOOLEAN",
            "IsReadOnly:BOOLEAN", "IsNullable:BOOLEAN", "Description", "Ordinal:INTEGER");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      // Values must follow the constructor's column order: SqlType fills DataType, and ordinal
      // numbers columns from 1 within each table.
      return perName(settings, "sys_tables", "TableName", "sys_tablecolumns", (table, columns, c, ordinal) -> row(settings, table,
            value(columns, c, "ColumnName"), value(columns, c, "DataTypeName"), number(value(columns, c, "SqlType")), number(value(columns, c, "Length")),
            flag(value(columns, c, "IsKey")), flag(value(columns, c, "IsReadOnly")), flag(value(columns, c, "IsNullable")),
            value(columns, c, "Description"), ordinal));
   }
}
