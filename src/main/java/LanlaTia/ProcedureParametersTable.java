package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// sys_procedureparameters
class ProcedureParametersTable extends SystemTable {
   ProcedureParametersTable() {
      super("CatalogName", "SchemaName", "ProcedureName", "ColumnName", "Direction", "DataTypeName", "DataType:INTEGER", "IsRequired:BOOLEAN",
            "Default", "Description", "Ordinal:INTEGER");
   }

   @Override
   protected List<Object[]> rows(ConnectionSettings settings) throws Exception {
      List<Object[]> rows = new ArrayList<>();
      for (String procedure : names(settings, "sys_procedures", "ProcedureName", input("ProcedureName"))) {
         QueryResult parameters = request(settings, "sys_procedureparameters", "ProcedureName", procedure);
         int ordinal = 0;
         for (Object[] p : parameters.getRows()) {
            rows.add(row(settings, procedure, value(parameters, p, "ColumnName"), value(parameters, p, "Direction"), value(parameters, p, "DataTypeName"),
                  number(value(parameters, p, "SqlType")), flag(value(parameters, p, "IsRequired")), value(parameters, p, "Default"),
                  value(parameters, p, "Description"), ++ordinal));
         }
      }
      return rows;
   }
}
