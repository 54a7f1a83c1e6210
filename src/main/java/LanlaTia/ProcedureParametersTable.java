package LanlaTia;

import java.util.List;

// sys_procedureparameters
class ProcedureParametersTable extends SystemTable {
   ProcedureParametersTable() {
      super("CatalogName", "SchemaName", "ProcedureName", "ColumnName", "Direction", "DataTypeName", "DataType:INTEGER", "IsRequired:BOOLEAN",
            "Default", "Description", "Ordinal:INTEGER");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      // Rows are built per ProcedureName of sys_procedures. SqlType fills the DataType column, and
      // perName supplies the ordinal.
      return perName(settings, "sys_procedures", "ProcedureName", "sys_procedureparameters", (procedure, parameters, p, ordinal) -> row(settings,
            procedure, value(parameters, p, "ColumnName"), value(parameters, p, "Direction"), value(parameters, p, "DataTypeName"),
            number(value(parameters, p, "SqlType")), flag(value(parameters, p, "IsRequired")), value(parameters, p, "Default"),
            value(parameters, p, "Description"), ordinal));
   }
}
