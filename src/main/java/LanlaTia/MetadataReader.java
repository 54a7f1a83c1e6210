package LanlaTia;

public class MetadataReader extends ODataRequestBuilder implements ExecutableRequest, RequestConfigurable {
    protected boolean hasTables = false; // set once the response shows at least one table

    @Override
    public String getText() {
        return "";
    }

    @Override
    public void execute(RequestExecutor reader) throws ProviderException {
        initialize(reader);
        fetchMetadata(reader);
    }

    /**
     * Fetches the metadata.
     *
     * @param reader to use.
     * @throws ProviderException in case of error.
     */
    public void fetchMetadata(RequestExecutor reader) throws ProviderException {
        request.setOption("addHeadersToOutput", "true");
        if (!StringUtils.isNullOrEmpty(this.connection.getProperty("Url"))
                && this.connection.getProperty("Url").toLowerCase().endsWith("$metadata")) {
            MetadataDocument feed = buildResult(reader, request);
            if (feed != null && feed.schemas.size() > 0) {
                for (int i = 0; i < feed.schemas.size(); i++)
                    if (feed.schemas.get(i).entitySets.size() > 0) {
                        hasTables = true;
                    }
            }
            if (feed != null && StringUtils.isNullOrEmpty(this.connection.getProperty("_DetectedODataVersion"))) {
                this.connection.setProperty("_DetectedODataVersion", "" + feed.version);
            }
        } else {
            if (sapMode) {
                if (StringUtils.isNullOrEmpty(this.connection.getProperty("_sapcsrftoken"))) {
                    request.addOption("header:name", "X-CSRF-Token");
                    request.addOption("header:value", "Fetch");
                }
            }
            reader.send(new MetadataResponseHandler(), request, this);
        }
        if (!hasTables) {
            throw ErrorFactory.create("Unrecognized response from the server.");
        }
    }

    @Override
    public void processTable(ResponseElement table) throws ProviderException {
        if (table.getAttributeCount("href") == 0 && !hasTables) {
            throw ErrorFactory.create("The server did not return any tables.");
        }
        hasTables = true;
        applyCsrfHeaders(sapMode, connection, table);
    }
}
