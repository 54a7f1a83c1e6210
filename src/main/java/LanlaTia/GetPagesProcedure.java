package LanlaTia;

import java.util.Hashtable;

public class GetPagesProcedure extends RestOperation implements RequestConfigurable {
    @Override
    public String getName() {
        return null;
    }

    @Override
    public void configure(RequestContext ctx) throws FunctionException {
        initialize(ctx);
        SharePointConnection.applyDefaults(this.params, this.connection);
        String pageId = ctx.getString("PageId");
        QueryRequest queryRequest = (QueryRequest)ctx.getObject("query");
        if (queryRequest != null && queryRequest.getStatementType() == StatementType.SELECT) {
            // When readEach reports the request as handled, no page URL is built or executed.
            if (ODataRequestBase.readEach(ctx, new OneNoteTableProvider().plan(this.connection, queryRequest,
                    BaseContext.getColumns(this.connection, queryRequest.getTableName()), new PropertyBag(), this.params), getClass())) {
                return;
            }
            this.loadColumns(MetadataReader.readColumns(ctx, this.connection.getName(), ODataRequestBuilder.buildUrl(this.connection, this.params, queryRequest.getStatement().getTableName()), queryRequest.getStatement().getColumnNames()), queryRequest.getStatement().getSelectedColumns());
            Hashtable<String, String> requestContextVariables = this.getContextVariables();
            // For a SELECT, the query's context variable replaces the PageId read from ctx, even
            // when it is null.
            pageId = requestContextVariables.get("PageId");
            this.params.put("UserId", requestContextVariables.get("UserId"));
            this.params.put("GroupId", requestContextVariables.get("GroupId"));
            this.params.put("SiteId", requestContextVariables.get("SiteId"));
            this.params.put("PageId", pageId);
        }

        // The check happens before any request, so a missing PageId fails with 393219 and nothing
        // is sent.
        if (StringUtil.isNullOrEmpty(pageId)) {
            throw ErrorFactory.create(393219, ErrorCategory.SQL, "Column {0} is required", "PageId");
        } else {
            QueryOptions options = queryRequest != null && queryRequest.getOptions() != null ? queryRequest.getOptions() : null;
            String serviceUrl = SharePointConnection.buildResourceUrl(this.connection, options, this.params);
            // "pages/" is appended directly, so serviceUrl must end with a separator.
            this.params.put("url", serviceUrl + "pages/" + pageId + "/content/?includeIDs=true");
            this.execute("GET", true);
        }
    }
}
