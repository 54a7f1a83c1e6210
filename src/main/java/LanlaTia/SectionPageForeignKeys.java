/*
 * Lists the foreign keys to follow for a table, picking parent tables and optional WHERE clauses
 * from connection properties and the query criteria. With IncludeSharepointSites on, notebooks,
 * sections and section groups link to Sites, and pages and page content link through site-filtered
 * parents. Otherwise pages and page content link to their parents, filtered by user or site when
 * those criteria use = or IN, and the five known tables link to Users when DefaultUser is
 * allusers. Criteria values are spliced into the SQL as quoted literals with single quotes
 * doubled.
 */
package LanlaTia;

import java.util.ArrayList;
import java.util.List;

public class SectionPageForeignKeys extends ForeignKeyProvider
{
    public SectionPageForeignKeys(ConnectionInfo connectionInfo, Processor processor) {
        super(connectionInfo, processor);
        enabled = true;
    }

    @Override
    public ArrayList<ForeignKeyProvider.ForeignKey> listForeignKeys(String tableName) throws FunctionException {
        ArrayList<ForeignKeyProvider.ForeignKey> foreignKeys = new ArrayList<ForeignKeyProvider.ForeignKey>();

        // userEnabled holds only when no GroupId property is set and no groupid criterion exists;
        // userIdEnabled applies the same test to UserId.
        boolean userEnabled = StringUtil.isNullOrEmpty(this.properties.getProperty("GroupId")) && !criteria.contains("groupid");
        boolean userIdEnabled = StringUtil.isNullOrEmpty(this.properties.getProperty("UserId")) && !criteria.contains("userid");
        // IncludeSharepointSites defaults to false when absent.
        boolean collabModeEnabled = StringUtil.toBoolean(this.properties.getProperty("IncludeSharepointSites"), false);
        String defaultUser = this.properties.getProperty("DefaultUser");
        // Matches the five tables case-insensitively; only the final DefaultUser branch uses it.
        boolean knownTable = StringUtil.equalsIgnoreCase(tableName, "Notebooks") ||
                             StringUtil.equalsIgnoreCase(tableName, "Pages") ||
                             StringUtil.equalsIgnoreCase(tableName, "PagesContent") ||
                             StringUtil.equalsIgnoreCase(tableName, "SectionGroups") ||
                             StringUtil.equalsIgnoreCase(tableName, "Sections");

        // When on, this branch replaces all the later ones, and a criterion already on the linking
        // column (siteid, parentsectionid, pageid) suppresses the key.
        if(collabModeEnabled) {
            if((StringUtil.equalsIgnoreCase(tableName, "notebooks") ||
                StringUtil.equalsIgnoreCase(tableName, "sections") ||
                StringUtil.equalsIgnoreCase(tableName, "sectiongroups")) && !criteria.contains("siteid")) {
                foreignKeys.add(new ForeignKeyProvider.ForeignKey("SiteId", "Sites", "Id"));
            }
            else if(StringUtil.equalsIgnoreCase(tableName, "pages") && !criteria.contains("parentsectionid")) {
                // An equality site criterion narrows the parent lookup to one site and IN narrows
                // it to the listed sites; with neither, a key with null column, table and target
                // carries only a tuple subquery limiting rows to sections of listed sites.
                if(criteria.contains("siteid") && criteria.get("siteid").getOperator()== ComparisonOperator.EQUAL) {
                    foreignKeys.add(
                        new ForeignKeyProvider.ForeignKey("ParentSectionId", "Sections", "Id", "WHERE SiteId = '" + escapeLiteral(criteria.get("siteid").getValue()) + "'")
                    );
                }
                else if(criteria.contains("siteid") && criteria.get("siteid").getOperator()== ComparisonOperator.IN) {
                    foreignKeys.add(
                        new ForeignKeyProvider.ForeignKey("ParentSectionId", "Sections", "Id", "WHERE SiteId IN (" + this.quoteList(criteria.get("siteid").getValues()) + ")")
                    );
                }
                else {
                    foreignKeys.add(
                        new ForeignKeyProvider.ForeignKey(null, null, null, "WHERE (ParentSectionId, SiteId) IN (SELECT Id, SiteId FROM Sections WHERE SiteId IN (Select Id from SITES))")
                    );
                }
            }
            else if(StringUtil.equalsIgnoreCase(tableName, "pagescontent") && !criteria.contains("pageid")) {
                if(criteria.contains("siteid") && criteria.get("siteid").getOperator()== ComparisonOperator.EQUAL) {
                    foreignKeys.add(
                        new ForeignKeyProvider.ForeignKey("PageId", "Pages", "Id", "WHERE SiteId = '" + escapeLiteral(criteria.get("siteid").getValue()) + "'")
                    );
                }
                else if(criteria.contains("siteid") && criteria.get("siteid").getOperator()== ComparisonOperator.IN) {
                    foreignKeys.add(
                        new ForeignKeyProvider.ForeignKey("PageId", "Pages", "Id", "WHERE SiteId IN (" + this.quoteList(criteria.get("siteid").getValues()) + ")")
                    );
                }
                else {
                    foreignKeys.add(
                        new ForeignKeyProvider.ForeignKey(null, null, null, "WHERE (PageId, SiteId) IN (SELECT Id, SiteId FROM Pages WHERE (ParentSectionId,SiteId) IN (Select Id, SiteId from Sections WHERE SiteId IN (Select Id from SITES)))")
                    );
                }
            }
        }
        else if(StringUtil.equalsIgnoreCase(tableName, "pages") && (userEnabled && !criteria.contains("id"))) {
            if(criteria.contains("userid") && criteria.get("userid").getOperator()== ComparisonOperator.EQUAL) {
                foreignKeys.add(
                    new ForeignKeyProvider.ForeignKey("ParentSectionId", "Sections", "Id", "WHERE UserId = '" + escapeLiteral(criteria.get("userid").getValue()) + "'")
                );
            }
            else if(criteria.contains("userid") && criteria.get("userid").getOperator()== ComparisonOperator.IN) {
                foreignKeys.add(
                    new ForeignKeyProvider.ForeignKey("ParentSectionId", "Sections", "Id", "WHERE UserId IN (" + this.quoteList(criteria.get("userid").getValues()) + ")")
                );
            }
            else if(criteria.contains("siteid") && criteria.get("siteid").getOperator()== ComparisonOperator.EQUAL) {
                foreignKeys.add(
                    new ForeignKeyProvider.ForeignKey("ParentSectionId", "Sections", "Id", "WHERE SiteId = '" + escapeLiteral(criteria.get("siteid").getValue()) + "'")
                );
            }
            else if(criteria.contains("siteid") && criteria.get("siteid").getOperator()== ComparisonOperator.IN) {
                foreignKeys.add(
                    new ForeignKeyProvider.ForeignKey("ParentSectionId", "Sections", "Id", "WHERE SiteId IN (" + this.quoteList(criteria.get("siteid").getValues()) + ")")
                );
            }
            else {
                foreignKeys.add(new ForeignKeyProvider.ForeignKey("ParentSectionId", "Sections", "Id"));
            }
        }
        else if(StringUtil.equalsIgnoreCase(tableName, "pagescontent") && !criteria.contains("pageid")) {
            if(criteria.contains("siteid") && criteria.get("siteid").getOperator()== ComparisonOperator.EQUAL) {
                foreignKeys.add(
                    new ForeignKeyProvider.ForeignKey("PageId", "Pages", "Id", "WHERE SiteId = '" + escapeLiteral(criteria.get("siteid").getValue()) + "'")
                );
            }
            else if(criteria.contains("siteid") && criteria.get("siteid").getOperator()== ComparisonOperator.IN) {
                foreignKeys.add(
                    new ForeignKeyProvider.ForeignKey("PageId", "Pages", "Id", "WHERE SiteId IN (" + this.quoteList(criteria.get("siteid").getValues()) + ")")
                );
            }
            else {
                foreignKeys.add(
                    new ForeignKeyProvider.ForeignKey("PageId", "Pages", "Id")
                );
            }
        }
        else if(!StringUtil.isNullOrEmpty(defaultUser) && (userIdEnabled && (userEnabled && (StringUtil.equalsIgnoreCase(defaultUser, "allusers") && (knownTable==true))))) {
            foreignKeys.add(new ForeignKeyProvider.ForeignKey("UserId", "Users", "Id"));
        }
        return foreignKeys;
    }

    private String quoteList(List<String> items) {
        // Items a and b'c give 'a','b''c': each item is followed by ',' and the last two
        // characters are cut off at the end.
        StringBuilder builder = new StringBuilder("'");
        for(String item : items) {
            builder.append(escapeLiteral(item)).append("','");
        }
        builder.setLength(builder.length() - 2);
        return builder.toString();
    }

    // Doubles single quotes so a value stays inside its SQL string literal.
    private static String escapeLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }
}
