package LanlaTia;

import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Writes one row per column of the $metadata entity sets.
public class SchemaMapper implements RequestConfigurable {
   protected ConnectionSettings connectionSettings;
   protected MetadataReader metadataProvider;
   protected RequestContext columnAttributes;
   /**
    * Holds the lowercased table.column keys already written, so each column is written once even
    * when several entity sets or calls reach it.
    */
   protected final List<String> writtenColumns = new ArrayList<>();
   protected boolean includeViews = true;
   protected boolean includeProcedures = true;
   protected boolean includeFunctions = true;
   protected boolean includeIndexes = true;

   @Override
   public void configure(RequestContext context) throws FunctionException {
      initialize(context);
   }

   public void initialize(RequestContext context) throws FunctionException {
      // prepare must run first because it sets the fields that SchemaSetup and writeSchema read.
      prepare(context);
      // The service URL must be set before writeSchema executes the metadata request.
      SchemaSetup.apply(connectionSettings, metadataProvider);
      writeSchema(context);
   }

   protected void prepare(RequestContext context) throws FunctionException {
      connectionSettings = (ConnectionSettings) context.getAttribute("connection");
      metadataProvider = new MetadataReader();
      columnAttributes = context;
   }

   protected void writeSchema(RequestContext context) throws FunctionException {
      metadataProvider.execute(new RequestExecutor(context));
      MetadataDocument metadata = metadataProvider.getDocument();
      for (MetadataSchema schema : metadata.schemas) {
         for (EntitySet set : schema.entitySets) {
            EntityType type = schema.findType(set.entityType);
            // An entity set whose type is not found in the same schema is skipped without error.
            if (type != null) {
               // Each table is named after the entity set, not its type; top-level sets pass no
               // navigation property.
               addEntityColumns(metadata, context, set.name, type, schema, set, null);
            }
         }
      }
   }

   protected void addEntityColumns(MetadataDocument metadata, RequestContext context, String tableName, EntityType entityType,
                                   MetadataSchema schema, EntitySet entitySet, String navpropertyname) throws FunctionException {
      for (Map.Entry<String, String> property : entityType.properties.entrySet()) {
         // Only Edm.* primitive properties become columns; any table.column already written is
         // skipped, with case ignored.
         if (!property.getValue().startsWith("Edm.") || writtenColumns.contains((tableName + "." + property.getKey()).toLowerCase())) {
            continue;
         }
         boolean key = entityType.keys.contains(property.getKey());
         ColumnDefinition column = new ColumnDefinition(tableName, property.getKey(), EdmTypeMapper.toSqlType(property.getValue()), key);
         // Key columns are marked as generated by the database, and adjustColumn also makes them
         // read-only.
         column.dbGenerated = key;
         context.setProperty("TableName", tableName);
         context.setProperty("ColumnName", column.columnName);
         context.setProperty("IsKey", StringUtil.booleanToString(key));
         context.setProperty("BaseSchemaName", metadataProvider.getBaseSchemaName());
         context.setProperty("BaseCatalogName", metadataProvider.getBaseCatalogName());
         context.setProperty("other:internalcolumnname", property.getKey());
         context.setProperty("other:internaldatatype", property.getValue());
         context.setProperty("other:internalkey", StringUtil.booleanToString(key));
         context.setProperty("other:entityname", entityType.name);
         context.setProperty("other:schemanamespace", entityType.schemaNamespace);
         // adjustColumn runs before DataTypeName and IsReadOnly are set, so an override's changes
         // to the type or to readOnly reach the row.
         adjustColumn(column);
         context.setProperty("DataTypeName", getDataTypeName(column.sqlType));
         context.setProperty("IsReadOnly", StringUtil.booleanToString(column.readOnly));
         if (column.properties != null) {
            // Any extra properties are set last, after the standard ones of the same name.
            column.properties.forEach((name, value) -> context.setProperty(String.valueOf(name), String.valueOf(value)));
         }
         if (getCatalogName() != null) {
            context.setProperty("CatalogName", getCatalogName());
         }
         context.writeRow();
         // The column is recorded only after writeRow, so a row that fails is not marked as
         // written.
         writtenColumns.add((tableName + "." + property.getKey()).toLowerCase());
      }
   }

   protected void adjustColumn(ColumnDefinition column) throws FunctionException {
      // Key columns are forced read-only; other columns keep the readOnly value they already had.
      if (column.key) {
         column.readOnly = true;
      }
   }

   public String getCatalogName() { return connectionSettings.getCatalog(); }
   /**
    * JDBCType.valueOf throws IllegalArgumentException for a code that has no JDBC type.
    */
   protected String getDataTypeName(int sqlType) { return JDBCType.valueOf(sqlType).getName(); }
}
