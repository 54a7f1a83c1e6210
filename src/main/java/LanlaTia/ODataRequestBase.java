package LanlaTia;

import java.net.URI;
import java.util.List;

// Runs a SELECT on an OData table, following @odata.nextLink.
public class ODataRequestBase extends ODataRequestBuilder {
   protected ConnectionSettings settings;
   protected QueryRequest query;
   protected PropertyBag options;
   protected ODataFeedReader feedReader;
   protected String version = "4.0";
   protected boolean applySelect = true;
   protected int pageSize;
   protected String resourceUrl;
   protected String baseUrl;
   protected String keyProperty = "id";
   protected String resultKind = "Collection";

   protected void prepare(RequestContext ctx) throws FunctionException {
      initialize(ctx);
      settings = connection;
      query = (QueryRequest) ctx.getAttribute("query");
      options = new PropertyBag();
      feedReader = new ODataFeedReader();
   }

   public void addExpandOptions() throws FunctionException {
      options.set("expand", feedReader.getExpandOptions());
   }

   protected void complete(RequestContext ctx) throws FunctionException {
      if (resourceUrl == null) {
         resourceUrl = options.get("url") + query.getEntityName();
      }
      ColumnInfo[] columns = MetadataReader.getTableColumns(settings, query.getTableName());
      OneNoteTableProvider provider = new OneNoteTableProvider();
      QueryPlan plan = provider.plan(settings, query, columns, options, request);
      if (split(ctx, plan)) {
         return;
      }
      feedReader.setColumns(columns);
      addExpandOptions();
      if (applySelect && !plan.select.isEmpty()) {
         options.set("select", String.join(",", plan.select));
      }
      if (!plan.filter.isEmpty()) {
         options.set("filter", String.join(" and ", plan.filter));
      }
      if (pageSize > 0 && StringUtil.isEmpty(options.get("top"))) {
         options.set("top", String.valueOf(pageSize));
      }
      options.add("header:name", "OData-Version");
      options.add("header:value", version);
      ParameterMap reflected = new ParameterMap();
      for (ColumnInfo column : columns) {
         if (StringUtil.parseBoolean(column.getAttribute("other:reflectvalue"), false)) {
            reflected.set(column.getName(), StringUtil.coalesce(plan.criteria.single(column.getName()),
                  settings.getProperty(column.getName())));
         }
      }
      String path = StringUtil.coalesce(options.get("xpathentityname"), "Singleton".equals(resultKind) ? null : "/value");
      String queryString = provider.optionHandler.toQuery(options);
      String url = resourceUrl + queryString;
      for (int skip = 0; url != null; ) {
         String body;
         try {
            body = RequestExecutor.get(settings, url, options);
         } catch (ProviderException e) {
            if (isKeyNotFound(e)) {
               return;
            }
            throw e;
         }
         int before = ctx.getRows().size();
         String next = feedReader.read(body, path, keyProperty, ctx, reflected);
         if (next == null && !"none".equals(plan.pagingMode) && pageSize > 0 && ctx.getRows().size() - before == pageSize) {
            skip += pageSize;
            next = resourceUrl + queryString + (queryString.isEmpty() ? "?" : "&") + "$skip=" + skip;
         }
         url = next == null ? null : URI.create(baseUrl == null ? resourceUrl : baseUrl).resolve(next).toString();
      }
   }

   // A 404 with a keynotfoundmessage: the key has no row.
   private boolean isKeyNotFound(ProviderException e) {
      for (int i = 0; i < options.count("keynotfoundmessage"); i++) {
         if (String.valueOf(e.getMessage()).contains(options.getAt("keynotfoundmessage", i))) {
            return true;
         }
      }
      return false;
   }

   // IN lists over the limit and needed foreign keys: one request per value.
   private boolean split(RequestContext ctx, QueryPlan plan) throws FunctionException {
      if (readEach(ctx, plan, getClass())) {
         return true;
      }
      SectionPageForeignKeys keys = new SectionPageForeignKeys(settings, settings.getProcessor());
      keys.setCriteria(plan.criteria);
      for (ForeignKeyProvider.ForeignKey key : keys.isEnabled() ? keys.listForeignKeys(query.getTableName()) : List.<ForeignKeyProvider.ForeignKey>of()) {
         if (key.getColumnName() != null && !plan.criteria.contains(key.getColumnName())) {
            readEach(ctx, query, key.getColumnName(), keys.readKeys(key), getClass());
            return true;
         }
      }
      return false;
   }

   // A key's IN list over its limit (the plan's split): one request per value, by a new command of the type.
   static boolean readEach(RequestContext ctx, QueryPlan plan, Class<?> type) throws FunctionException {
      if (plan.split != null) {
         readEach(ctx, plan.statement.request, plan.split, plan.criteria.get(plan.split).getValues(), type);
      }
      return plan.split != null;
   }

   // Rows of another value (where a single Id decides the URL) are left out.
   private static void readEach(RequestContext ctx, QueryRequest query, String column, List<String> values, Class<?> type) throws FunctionException {
      ConnectionSettings settings = (ConnectionSettings) ctx.getAttribute("connection");
      for (String value : values) {
         QueryRequest one = new QueryRequest(query.getTableName(), query.getStatementType());
         Expression condition = new ComparisonExpression(new ColumnExpr(null, column), ComparisonOperator.EQUAL, new ConstantExpression(value));
         one.setColumns(query.getColumns());
         one.setWhere(query.getRoot() == null ? condition : new LogicalExpression(condition, LogicalOperator.And, query.getRoot()));
         ParameterMap inputs = new ParameterMap();
         StringUtil.mergeParameters(ctx.getInputParameters(), inputs, true);
         inputs.set(column, value);
         one.setInputs(inputs);
         RequestContext child = new RequestContext(settings, one, inputs);
         try {
            ((RequestConfigurable) type.getDeclaredConstructor().newInstance()).configure(child);
         } catch (ReflectiveOperationException e) {
            throw ErrorFactory.wrap(e);
         }
         for (ParameterMap row : child.getRows()) {
            if (row.get(column) != null && !value.equalsIgnoreCase(row.get(column))) {
               continue;
            }
            for (String name : row.getNames()) {
               ctx.setOutputValue(name, row.get(name));
            }
            ctx.commitRow();
         }
      }
   }
}
