/*
 * ODataTableProvider adjusted for OneNote tables. It turns paging off for every query and installs
 * a OneNoteOptionHandler before the base options are set up. It keeps count function columns for
 * groups, users and sites, and it names the key columns per table.
 */
package LanlaTia;

public class OneNoteTableProvider extends ODataTableProvider {

    @Override
    protected QueryPlan applyQueryDefaults(QueryStatement query) {
        // Set before the base class builds the plan, so every query through this provider runs
        // with paging "none".
        pagingMode = "none";
        return super.applyQueryDefaults(query);
    }

    @Override
    protected void initOptions() throws ProviderException {
        // Assigned first; swapping these two lines would run the base initialization with whatever
        // handler was set before.
        optionHandler = new OneNoteOptionHandler();
        super.initOptions();
    }

    @Override
    protected boolean shouldSkip(QueryColumn column, QueryScope context) {
        // Table names are compared ignoring case. Only a FunctionColumn named count on these three
        // tables is kept by returning false; every other column goes to the base rule.
        if ((StringUtils.equalsIgnoreCase(currentTable.getName(), "groups") ||
                StringUtils.equalsIgnoreCase(currentTable.getName(), "users") ||
                StringUtils.equalsIgnoreCase(currentTable.getName(), "sites")) &&
                column instanceof FunctionColumn &&
                StringUtils.equalsIgnoreCase("count", column.getName())) {
            return false;
        }
        return super.shouldSkip(column, context);
    }

    @Override
    protected Object resolveKeyPolicy(ConnectionInfo connection, TableInfo table,
                                      String columnName) throws ProviderException {
        String tableName = table.getName();

        // Each branch pairs a table name with its list of key columns. When the name matches but
        // the column is not listed, the later branches test other tables, so the call ends with
        // Level.None and -1. For example, pages with ParentSectionId is Ultimate, but pages with
        // ParentNotebookId is None.
        if (StringUtils.equalsIgnoreCase(tableName, "notebooks") &&
                StringUtils.contains(new String[]{"Id", "UserId", "GroupId",
                        "SiteId"}, columnName, true)) {
            return new KeyInfo(KeyInfo.Level.Ultimate, 1);
        }else if (StringUtils.equalsIgnoreCase(tableName, "sections") &&
                StringUtils.contains(new String[]{"Id", "UserId", "GroupId", "SiteId", "ParentNotebookId",
                        "ParentSectionGroupId"}, columnName, true)) {
            return new KeyInfo(KeyInfo.Level.Ultimate, 1);
        }else if (StringUtils.equalsIgnoreCase(tableName, "sectiongroups") &&
                StringUtils.contains(new String[]{"Id", "UserId", "GroupId", "SiteId",
                        "ParentNotebookId"}, columnName, true)) {
            return new KeyInfo(KeyInfo.Level.Ultimate, 1);
        }else if (StringUtils.equalsIgnoreCase(tableName, "pages") &&
                StringUtils.contains(new String[]{"Id", "UserId", "GroupId", "ParentSectionId", "SiteId"},
                        columnName, true)) {
            return new KeyInfo(KeyInfo.Level.Ultimate, 1);
        }else if (StringUtils.equalsIgnoreCase(tableName, "pagescontent") &&
                StringUtils.contains(new String[]{"PageId", "SiteId"}, columnName, true)) {
            return new KeyInfo(KeyInfo.Level.Ultimate, 1);
        }
        else if (StringUtils.equalsIgnoreCase(tableName, "groups") &&
                StringUtils.contains(new String[]{"Id"},
                        columnName, true)) {
            return new KeyInfo(KeyInfo.Level.Ultimate, 1);
        }else if (StringUtils.equalsIgnoreCase(tableName, "users") &&
                StringUtils.contains(new String[]{"Id"},
                        columnName, true)) {
            return new KeyInfo(KeyInfo.Level.Ultimate, 1);
        }else if (StringUtils.equalsIgnoreCase(tableName, "sites") &&
            StringUtils.contains(new String[]{"SiteId", "WebId", "SiteName", "Title", "Description", "Author", "FileExtension",
                            "SecondaryFileExtension",
                            "FileType", "DocId", "Importance",
                            "IsContainer", "IsDocument", "Path", "ViewsLifeTime", "ViewsRecent", "WebTemplate"},
                    columnName, true)) {
            return new KeyInfo(KeyInfo.Level.Ultimate, 1);
        }


        return new KeyInfo(KeyInfo.Level.None, -1);
    }
}
