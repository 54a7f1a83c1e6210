package LanlaTia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

// A sys_* table with `column = value` filters.
public abstract class SystemTable {
   private final String[] columnSpecs;
   private final ParameterMap filters = new ParameterMap();
   private ColumnInfo[] columns;

   protected SystemTable(String... columnSpecs) {
      this.columnSpecs = columnSpecs;
   }

   /**
    * Each query input becomes a filter. Null options or inputs add none, and filters under other
    * names stay.
    */
   public void setQueryOptions(QueryOptions options) {
      ParameterMap inputs = options == null ? null : options.getInputs();
      for (String name : inputs == null ? new String[0] : inputs.getNames()) {
         filters.set(name, inputs.get(name));
      }
   }

   public void initialize() {
      columns = columns(columnSpecs);
   }

   // "Name" (VARCHAR) or "Name:TYPE" specs.
   public static ColumnInfo[] columns(String... specs) {
      ColumnInfo[] columns = new ColumnInfo[specs.length];
      for (int i = 0; i < specs.length; i++) {
         // "Length:INTEGER" maps to the JDBC INTEGER code; a type name unknown to JDBCType throws
         // IllegalArgumentException.
         String[] spec = specs[i].split(":");
         columns[i] = new ColumnInfo(spec[0], spec.length > 1 ? java.sql.JDBCType.valueOf(spec[1]).getVendorTypeNumber() : Types.VARCHAR);
      }
      return columns;
   }

   public ColumnInfo[] getColumns() { return columns; }

   public SystemTable where(String column, String value) {
      filters.set(column, value);
      return this;
   }

   public QueryResult execute(ConnectionSettings settings) throws Exception {
      // initialize must run first, or columns is still null.
      QueryResult result = new QueryResult(columns);
      for (Object[] row : rows(settings)) {
         boolean matches = true;
         for (String name : filters.getNames()) {
            // A filter on a column this table lacks is ignored. Matching is case-insensitive on
            // the cell's text, and a null cell matches only a null filter.
            int i = result.indexOf(name);
            matches &= i < 0 || StringUtil.equalsIgnoreCase(filters.get(name), row[i] == null ? null : row[i].toString());
         }
         if (matches) {
            result.addRow(row);
         }
      }
      return result;
   }

   protected abstract List<Object[]> rows(ConnectionSettings settings) throws Exception;

   protected String input(String name) { return filters.get(name); }

   protected static QueryResult request(ConnectionSettings settings, String table, String inputName, String inputValue) throws Exception {
      QueryRequest request = new QueryRequest(table, StatementType.SELECT);
      if (inputName != null) {
         ParameterMap inputs = new ParameterMap();
         inputs.set(inputName, inputValue);
         request.setInputs(inputs);
      }
      return settings.execute(request);
   }

   protected static List<String> names(ConnectionSettings settings, String table, String column, String only) throws Exception {
      List<String> names = new ArrayList<>();
      // The whole table is fetched and then narrowed here without regard to case; a null cell
      // becomes the text "null".
      QueryResult result = request(settings, table, null, null);
      for (Object[] row : result.getRows()) {
         String name = String.valueOf(value(result, row, column));
         if (only == null || only.equalsIgnoreCase(name)) {
            names.add(name);
         }
      }
      return names;
   }

   protected interface ChildRow {
      Object[] make(String name, QueryResult result, Object[] row, int ordinal);
   }

   // The child table's rows for each name in the parent's column (only the filtered one, if any), numbered from 1 per name.
   protected List<Object[]> perName(ConnectionSettings settings, String parent, String column, String child, ChildRow make) throws Exception {
      List<Object[]> rows = new ArrayList<>();
      // Numbering restarts at 1 for each parent name.
      for (String name : names(settings, parent, column, input(column))) {
         QueryResult result = request(settings, child, column, name);
         int ordinal = 0;
         for (Object[] row : result.getRows()) {
            rows.add(make.make(name, result, row, ++ordinal));
         }
      }
      return rows;
   }

   protected static QueryResult of(SystemTable table, ConnectionSettings settings, String tableName) throws Exception {
      // Builds the columns before filtering; a null tableName returns every row.
      table.initialize();
      if (tableName != null) {
         table.where("TableName", tableName);
      }
      return table.execute(settings);
   }

   public static Object value(QueryResult result, Object[] row, String column) {
      int i = result.indexOf(column);
      return i < 0 ? null : row[i];
   }

   protected static boolean flag(Object value) {
      // A Boolean passes through; anything else goes through parseBoolean, so null or unknown text
      // is false.
      return value instanceof Boolean ? (Boolean) value : StringUtil.parseBoolean(value == null ? null : value.toString(), false);
   }

   protected static Integer number(Object value) {
      // Parsing through BigDecimal accepts "12.0" or "1E2"; the fraction is cut off, so 12.9 gives
      // 12. Null or empty text gives null.
      return value == null || value.toString().isEmpty() ? null : Integer.valueOf(new java.math.BigDecimal(value.toString()).intValue());
   }

   protected static Object[] row(ConnectionSettings settings, Object... values) {
      // Every row starts with the catalog and schema, so the table's first two columns must be
      // those.
      Object[] row = new Object[values.length + 2];
      row[0] = settings.getCatalog();
      row[1] = settings.getSchema();
      System.arraycopy(values, 0, row, 2, values.length);
      return row;
   }
}
