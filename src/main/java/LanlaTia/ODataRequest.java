/*
 * Configures an OData 4.0 query between the base prepare and complete steps. It reads the
 * QueryRequest stored under "query", then sets the feed reader, page size, resource URL, key
 * property and request options from the entity name and the WHERE values. Errors from the complete
 * step are then mapped.
 */
package LanlaTia;

/**
 * OData 4.0 request configuration for query requests.
 *
 */
public class ODataRequest extends ODataRequestBase implements RequestConfigurable
{
    private boolean singleEntitySet;

    
    @Override
    public void configure(RequestContext ctx) throws FunctionException
    {
        super.prepare(ctx);
        
        version = "4.0";
        this.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.fffZ");
        QueryRequest q = (QueryRequest)ctx.getAttribute("query");
        SharePointConnection.applyDefaults(options, settings);
        this.feedReader = new ODataFeedReader();
       
        if (q.getSource().getColumnList().contains("*"))
            this.applySelect = false;
        
        
        // Users and groups form a single entity set, which keeps the base resource URL below and
        // turns off applySelect when no Id is given.
        String entityName = q.getSource().getEntityName();
        // Users and Groups use a page size of 999 and are read as a single entity set.
        if (StringUtil.equalsIgnoreCase(entityName, "users") ||
                StringUtil.equalsIgnoreCase(entityName, "groups"))
        {
            this.pageSize = 999;
            singleEntitySet = true;
        }

        if ((StringUtil.equalsIgnoreCase(entityName, "Groups") ||
                 StringUtil.equalsIgnoreCase(entityName, "Users")) && 
                 !StringUtil.isNullOrEmpty(MetadataReader.findValue(q.getSelect().getWhere(),
                                               "id")))
           options.set("xpathentityname",
                 "/value");

        // A query that selects only a column named count, in any case, requests one row through
        // top=1.
        if(q.getSelect().getColumns().size() == 1 &&
             StringUtil.equalsIgnoreCase(q.getSelect().getColumns().get(0).getName(), "count"))
           options.set("top","1");                

        // The entity name is lower-cased into the URL, so it must not be null here.
        if (!singleEntitySet)
          this.resourceUrl = SharePointConnection.buildResourceUrl(settings, q.getSelect(), options) + entityName.toLowerCase();
        
        // the entity name + id constitutes the href 
        String id = MetadataReader.findValue(q.getSelect().getWhere(), 
                                          "Id");
        
        // An Id value makes the result a singleton keyed by id and, for other sets, appends "/"
        // plus the id to the URL. baseUrl copies the URL after that append.
        if (!StringUtil.isNullOrEmpty(id))
        {
           this.keyProperty = "id";
           this.resultKind = "Singleton";
           if (!singleEntitySet)
             this.resourceUrl += "/" + id;
        }
        else
        {
          this.keyProperty = "entityhref";
          if (singleEntitySet)
           this.applySelect = false;            
        }
        
        this.baseUrl = resourceUrl;

        if ( StringUtil.equalsIgnoreCase(entityName,
                            "pages") &&
            ( !StringUtil.isNullOrEmpty(id) ||
              !StringUtil.isNullOrEmpty(MetadataReader.findValue(q.getSelect().getWhere(), "ParentSectionId"))) 
           )
        {
           options.set("customurlparams",
                 "pagelevel=true");
        }

        this.feedReader.setStrictMode(false);
        
        // set ConsistencyLevel header to eventual for Groups and Users query
        if (StringUtil.equalsIgnoreCase(entityName, "users") ||
            StringUtil.equalsIgnoreCase(entityName, "groups"))
        {
            // Index 0 pairs the header name with its value across the two option lists.
            options.setAt("header:name", "ConsistencyLevel", 0);
            options.setAt("header:value", "Eventual", 0);
        }
        
        try
        {
           super.complete(ctx);
        }
        catch(Exception e)
        {
           String errMsg = StringUtil.getMessage(e);
           if (ODataErrors.isKnownError(errMsg))
              throw ODataErrors.toException(errMsg, e);
           else if (e instanceof FunctionException)
              throw (FunctionException)e;
           else
              throw Exceptions.wrap(e);
        }
    }

    @Override
    public void addExpandOptions() throws FunctionException
    {
       this.options.set("expand",
            feedReader.getExpandOptions());

    }
}
