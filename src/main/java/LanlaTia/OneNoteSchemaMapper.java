/*
 * Builds column metadata for a fixed set of configured tables from a parsed metadata document.
 * initialize loads the writable and read-only entity tables from the metadata provider and lets
 * the base class write the schema. It then walks the captured metadata document to write columns
 * for any configured table not yet written. addEntityColumns writes base columns plus extra
 * identifier and parent-link columns for each entity type, and adjustColumn sets per-column
 * read-only, filter and type attributes. The three lists are filled once by initialize and read by
 * every later step; entities shrinks as tables are written, so it doubles as the set of tables
 * still pending.
 */
package LanlaTia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * Handling of OneNote metadata.
 * List of Supported Entities:
 * 1. Groups
 * 2. SectionGroups
 * 3. Notebooks
 * 4. Sections
 * 5. Pages
 * 6. Users
 */
public class OneNoteSchemaMapper extends SchemaMapper implements RequestConfigurable {

    /**
     * Lowercased entity-type names of every configured table, writable and read-only alike, used
     * for case-insensitive membership tests against metadata entity type names.
     */
    private ArrayList<String> entityNames = new ArrayList<String>();
    /**
     * Stored by the first addEntityColumns call that gets past the table checks; while it is null,
     * processEntities does nothing.
     */
    private MetadataDocument metadataDocument = null;
    /**
     * Entity tables still waiting for columns; addEntityColumns removes each one as soon as its
     * columns are written.
     */
    private List<EntityTable> entities = new ArrayList<EntityTable>();
    /**
     * Holds table names rather than entity names, because it is matched against table names when
     * columns are marked read-only with capabilities 0.
     */
    private ArrayList<String> readOnlyEntityNames = new ArrayList<String>();
    /**
     * Keys of the form table.property naming the users and groups columns that support filtering.
     */
    private HashSet<String> supportedFilterFields;

    /**
     * Entities must be loaded before super.writeSchema, because addEntityColumns and the column
     * writers consult entityNames and readOnlyEntityNames. Any exception from the provider is
     * rethrown through ExceptionUtil.wrap.
     */
    @Override
    public void initialize(RequestContext context) throws FunctionException
    {
        super.prepare(context);
        SchemaSetup.apply(connectionSettings, metadataProvider);
        this.supportedFilterFields = buildSupportedFilters();
        try
        {
            EntityTable supEntity;
            List<EntityTable> result = metadataProvider.getEntities(null, null, null);
            for(int index = 0; index < result.size(); index++) {
                supEntity = result.get(index);
                entities.add(supEntity);
                // The name list is keyed by the lowercased "entity" attribute, while the read-only
                // list below stores table names, so the two lists are compared against different
                // values.
                entityNames.add(supEntity.getAttribute("entity").toLowerCase());
            }
            List<EntityTable> roResult =  metadataProvider.getReadOnlyEntities(null, null, null);
            for(int index = 0; index < roResult.size(); index++) {
                supEntity = roResult.get(index);
                entities.add(supEntity);
                readOnlyEntityNames.add(supEntity.getTableName());
                entityNames.add(supEntity.getAttribute("entity").toLowerCase());
            }
        }
        catch (Exception e) {
            throw ExceptionUtil.wrap(e);
        }
        // These flags are set before super.writeSchema runs, so that write sees them disabled.
        this.includeViews = false;
        includeProcedures = false;
        includeFunctions = false;
        includeIndexes = false;
        super.writeSchema(context);
        // Runs last; it acts only if addEntityColumns has already stored a metadata document.
        processEntities(context);
    }

    /**
     * For each entity type whose lowercased name is configured, every pending table whose "entity"
     * attribute matches it is written under that table's own name.
     */
    private void processEntities(RequestContext context) throws FunctionException {
        // Returns early when nothing is pending, including when addEntityColumns has already
        // written every table.
        if(entities.size() == 0) return; //no entities to process
        //iterating through metadata document
        if (metadataDocument != null) {
            for (MetadataSchema schema: metadataDocument.schemas) {
                Enumeration e = schema.entityTypes.keys();
                while (e.hasMoreElements()) {
                    EntityType entityType = schema.entityTypes.get(e.nextElement());
                    if(entityNames.contains(entityType.name.toLowerCase())) {
                        //add the column to the specific entities
                        for(int index = 0; index < entities.size(); index++) {
                            if(StringUtil.equalsIgnoreCase(entityType.name, entities.get(index).getAttribute("entity"))) {
                                addEntityColumns(metadataDocument, context, entities.get(index).getTableName(),entityType, schema, null, entityType.name);
                            }
                        }
                    }
                    // This break leaves only the type loop of the current schema; later schemas
                    // are still visited.
                    if(entities.size() == 0){
                        break;
                    }
                }

            }
        }
    }

    /**
     * For a configured entity type, every pending table mapped to it is written under its own
     * table name and dropped from entities, so it is not written twice. Otherwise only the six
     * fixed table names are written, under the given tableName; any other table returns before
     * anything is written. writtenColumns is cleared after each base write so the next table
     * starts with an empty set.
     */
    @Override
    protected void addEntityColumns(MetadataDocument metadata, RequestContext context, String tableName, EntityType entityType, MetadataSchema schema, EntitySet entitySet, String navpropertyname) throws FunctionException {
        // Write tables for the configured entities
        if(entityNames.contains(entityType.name.toLowerCase())) {
            for(int index = 0; index < entities.size(); index++) {
                if(StringUtil.equalsIgnoreCase(entityType.name, entities.get(index).getAttribute("entity"))) {
                    super.addEntityColumns(metadata, context, entities.get(index).getTableName(), entityType, schema, entitySet, navpropertyname);
                    writtenColumns.clear();
                    // index-- offsets the removal so the element shifted into this slot is checked
                    // next; for example, removing index 2 of [a,b,c,d] moves d to index 2, and the
                    // loop's increment returns to 2.
                    entities.remove(index--);
                }
            }
        } else {
            if (StringUtil.equalsIgnoreCase(tableName, "groups") || StringUtil.equalsIgnoreCase(tableName, "users") ||
                    StringUtil.equalsIgnoreCase(tableName, "notebooks") || StringUtil.equalsIgnoreCase(tableName, "sections") ||
                    StringUtil.equalsIgnoreCase(tableName, "sectiongroups") || StringUtil.equalsIgnoreCase(tableName, "pages")) {
                super.addEntityColumns(metadata, context, tableName, entityType, schema, entitySet, navpropertyname);
                writtenColumns.clear();
            } else {
                return;
            }
        }

        // Only the first document passed in is kept.
        if(metadataDocument == null) metadataDocument = metadata;
        //Adding extra columns to the OneNote entity tables
        if (StringUtil.equalsIgnoreCase(entityType.name, "notebook")) {
            // true marks a value reflected from a context identifier (other:reflectvalue); the
            // last argument names the navigation property the path goes through, or is null.
            writeColumn(context, tableName, "UserId", "Edm.String", "false", "CData.UserId", true, null);
            writeColumn(context, tableName, "GroupId", "Edm.String", "false", "CData.GroupId", true, null);
            writeColumn(context, tableName, "createdBy_user_displayName", "Edm.String", "false", "createdBy/user/displayName", false, null);
            writeColumn(context, tableName, "createdBy_user_id", "Edm.String", "false", "createdBy/user/id", false, null);
            writeColumn(context, tableName, "SiteId", "Edm.String", "false", "CData.SiteId", true, null);
        } else if (StringUtil.equalsIgnoreCase(entityType.name, "onenotesection")) {
            writeColumn(context, tableName, "UserId", "Edm.String", "false", "CData.UserId", true, null);
            writeColumn(context, tableName, "GroupId", "Edm.String", "false", "CData.GroupId", true, null);
            writeColumn(context, tableName, "ParentNotebookId", "Edm.String", "false", "parentNotebook/id", false, "parentNotebook");
            writeColumn(context, tableName, "ParentSectionGroupId", "Edm.String", "false", "parentSectionGroup/id", false, "parentSectionGroup");
            writeColumn(context, tableName, "createdBy_user_displayName", "Edm.String", "false", "createdBy/user/displayName", false, null);
            writeColumn(context, tableName, "createdBy_user_id", "Edm.String", "false", "createdBy/user/id", false, null);
            writeColumn(context, tableName, "SiteId", "Edm.String", "false", "CData.SiteId", true, null);
        } else if (StringUtil.equalsIgnoreCase(entityType.name, "sectiongroup")) {
            writeColumn(context, tableName, "UserId", "Edm.String", "false", "CData.UserId", true, null);
            writeColumn(context, tableName, "GroupId", "Edm.String", "false", "CData.GroupId", true, null);
            writeColumn(context, tableName, "ParentNotebookId", "Edm.String", "false", "parentNotebook/id", false, "parentNotebook");
            writeColumn(context, tableName, "ParentSectionGroupId", "Edm.String", "false", "parentSectionGroup/id", false, "parentSectionGroup");
            writeColumn(context, tableName, "createdBy_user_displayName", "Edm.String", "false", "createdBy/user/displayName", false, null);
            writeColumn(context, tableName, "createdBy_user_id", "Edm.String", "false", "createdBy/user/id", false, null);
            writeColumn(context, tableName, "SiteId", "Edm.String", "false", "CData.SiteId", true, null);
        } else if (StringUtil.equalsIgnoreCase(entityType.name, "onenotepage")) {
            writeColumn(context, tableName, "UserId", "Edm.String", "false", "CData.UserId", true, null);
            writeColumn(context, tableName, "GroupId", "Edm.String", "false", "CData.GroupId", true, null);
            writeColumn(context, tableName, "ParentSectionId", "Edm.String", "false", "parentSection/id", false, "parentSection");
            writeColumn(context, tableName, "SiteId", "Edm.String", "false", "CData.SiteId", true, null);
        }
    }

    /**
     * Short form of writeColumnDetails with no post-data flag and no where-clause flag.
     */
    private void writeColumn(RequestContext context, String tableName, String columnName, String dataType, String isKey, String internalName, boolean reflectValue, String navPropertyName) throws FunctionException {
        writeColumnDetails(context, tableName, columnName, dataType, isKey, internalName, reflectValue, null, false, navPropertyName);
    }

    /**
     * Sets one row's column properties on the context and emits it with writeRow; properties are
     * set in order, so a later set of the same key wins.
     */
    private void writeColumnDetails(RequestContext context, String tableName, String columnName, String dataType, String isKey, String internalName, boolean reflectValue, String includeInPostData, boolean validInWhere, String navPropertyName) throws FunctionException {
        context.setProperty("ColumnName", columnName);
        context.setProperty("IsStandardColumn", "true");
        context.setProperty("DataTypeName", dataType);
        context.setProperty("BaseSchemaName", metadataProvider.getBaseSchemaName());
        context.setProperty("BaseCatalogName", metadataProvider.getBaseCatalogName());
        if (validInWhere) {
            context.setProperty("other:isvalidinwhere", "true");
        }
        context.setProperty("IsKey", isKey);
        // Only a non-key ParentNotebookId column in a writable table gets capabilities 3.
        if (!StringUtil.equalsIgnoreCase(isKey, "true") && !StringUtil.listContains(readOnlyEntityNames, tableName)) {
            if (columnName.equalsIgnoreCase("ParentNotebookId")) {
                context.setProperty("ColumnCapabilities", "3");
            }
        }
        context.setProperty("other:internalcolumnname", internalName);
        if (!StringUtil.isNullOrEmpty(includeInPostData)) {
            context.setProperty("other:includeinpostdata", includeInPostData);
        }
        if (reflectValue) {
            context.setProperty("other:reflectvalue", "true");
        }
        context.setProperty("TableName", tableName);
        context.setProperty("other:navpropertyname", navPropertyName);
        // Replaces the Edm type name set above with the SQL type name mapped from it.
        context.setProperty("DataTypeName",getDataTypeName(EdmTypeMapper.toSqlType(dataType)));
        // Checked after the ParentNotebookId rule, so a column of a read-only table always ends
        // with IsReadOnly true and capabilities 0.
        if (StringUtil.listContains(readOnlyEntityNames, tableName)) {
            context.setProperty("IsReadOnly", "true");
            context.setProperty("ColumnCapabilities", "0");
        }
        context.writeRow();
    }

    /**
     * Order matters here. Database-generated columns become read-only with capabilities 0, and a
     * writable DisplayName column gets capabilities 3. Every column gets IsStandardColumn
     * according to whether its source is SYSTEM. Columns of read-only tables are then forced to
     * read-only with capabilities 0.
     */
    @Override
    protected void adjustColumn(ColumnDefinition column) throws FunctionException {
        if (column.dbGenerated) {
            column.readOnly = true;
            columnAttributes.setProperty("IsDBGenerated", "true");
            columnAttributes.setProperty("ColumnCapabilities", "0");
        }

        if (!column.dbGenerated && !StringUtil.listContains(readOnlyEntityNames, column.tableName) && !column.readOnly
                && StringUtil.equalsIgnoreCase(column.columnName, "DisplayName")) {
            columnAttributes.setProperty("ColumnCapabilities", "3");
        }

        if (column.properties == null) {
            // Created here so the IsStandardColumn put below always has a table to write to.
            column.properties = new Hashtable();
        }
        if (StringUtil.equalsIgnoreCase(column.source, "SYSTEM")) {
            column.properties.put("IsStandardColumn", "true");
        } else {
            column.properties.put("IsStandardColumn", "false");
        }

        if (StringUtil.listContains(readOnlyEntityNames, column.tableName)) {
            column.readOnly = true;
            columnAttributes.setProperty("ColumnCapabilities", "0");
        }

        // Pages.Content returns here, which skips the timestamp conversion, the users and groups
        // attributes, and super.adjustColumn.
        if (StringUtil.equalsIgnoreCase(column.tableName, "Pages") && StringUtil.equalsIgnoreCase(column.columnName, "Content")) {
            return;
        }
        // VARCHAR date-time columns become TIMESTAMP
        if (column.columnName.endsWith("dateTime") && column.sqlType == Types.VARCHAR) {
            // endsWith is case-sensitive, so a name ending in "DateTime" keeps its VARCHAR type.
            column.sqlType = Types.TIMESTAMP;
        }
        // Users and groups columns never support order-by. Filter support is looked up as the
        // normalized table name, a dot, and the property name; for example, "users" and
        // "displayName" give users.displayName, which is in the set, so supportsfilter becomes the
        // string form of true.
        if (StringUtil.equalsIgnoreCase(column.tableName, "users") || StringUtil.equalsIgnoreCase(column.tableName, "groups")) {
            columnAttributes.setProperty("other:supportsorderby", "false");
            boolean supportsFilter = supportedFilterFields.contains(
                    StringUtil.normalize(column.tableName) + "." + column.propertyName);
            columnAttributes.setProperty("other:supportsfilter", StringUtil.booleanToString(supportsFilter));
        }
        super.adjustColumn(column);
    }

    @Override
    public String getCatalogName() {
        // No catalog name is reported by this mapper.
        return null;
    }

    /**
     * Entries keep the exact case of the property names, because the HashSet lookup in
     * adjustColumn is case-sensitive.
     */
    private static HashSet<String> buildSupportedFilters() {
        HashSet<String> s = new HashSet<String>();
        s.add("groups.classification");
        s.add("groups.displayName");
        s.add("groups.hasMembersWithLicenseErrors");
        s.add("groups.id");
        s.add("groups.isAssignableToRole");
        s.add("groups.mail");
        s.add("groups.mailEnabled");
        s.add("groups.mailNickname");
        s.add("groups.membershipRule");
        s.add("groups.membershipRuleProcessingState");
        s.add("groups.onPremisesLastSyncDateTime");
        s.add("groups.onPremisesSyncEnabled");
        s.add("groups.renewedDateTime");
        s.add("groups.securityEnabled");
        s.add("users.accountEnabled");
        s.add("users.ageGroup");
        s.add("users.city");
        s.add("users.consentProvidedForMinor");
        s.add("users.country");
        s.add("users.createdDateTime");
        s.add("users.creationType");
        s.add("users.deletedDateTime");
        s.add("users.department");
        s.add("users.displayName");
        s.add("users.employeeId");
        s.add("users.externalUserState");
        s.add("users.externalUserStateChangeDateTime");
        s.add("users.givenName");
        s.add("users.id");
        s.add("users.jobTitle");
        s.add("users.mail");
        s.add("users.mailNickname");
        s.add("users.onPremisesImmutableId");
        s.add("users.onPremisesLastSyncDateTime");
        s.add("users.onPremisesSyncEnabled");
        s.add("users.onPremisesUserPrincipalName");
        s.add("users.state");
        s.add("users.surname");
        s.add("users.usageLocation");
        s.add("users.userPrincipalName");
        s.add("users.userType");
        return s;
    }
}
