package LanlaTia;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

// INSERT: POSTs the row to its Graph collection, under the owner and parent given; Users and Groups are read-only.
public class InsertProcedure extends ODataRequestBuilder implements RequestConfigurable {
   private String table;
   private PropertyBag inputs;

   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      table = ctx.getString("Table");
      // Checked before initialize, so a read-only table is rejected without setting up the
      // request.
      if (EntityTable.find(table).isReadOnly()) {
         throw ErrorFactory.create(ErrorCategory.SQL, "The table [{0}] is read-only.", table);
      }
      initialize(ctx);
      // Set after initialize, so this version is the one used.
      odataVersion = "4.0";
      inputs = new PropertyBag();
      StringUtil.mergeParameters(ctx.getInputParameters(), inputs, true);
      String url = SharePointConnection.buildResourceUrl(connection, null, inputs);
      // A section group parent takes precedence over a notebook. The id is appended with a
      // trailing "/" so the entity set name can follow.
      if (!StringUtil.isEmpty(inputs.get("ParentSectionGroupId"))) {
         url += "sectionGroups/" + inputs.get("ParentSectionGroupId") + "/";
      } else if (!StringUtil.isEmpty(inputs.get("ParentNotebookId"))) {
         url += "notebooks/" + inputs.get("ParentNotebookId") + "/";
      }
      // post runs for the insert with a child context carrying the row's properties.
      writeEntityCommand(ctx, new Hashtable<>(), this::post, EntityTable.find(table).getAttribute("entityset"), url, "", "insert", null);
   }

   // The written properties of the table's columns are the body; the created entity is the row.
   private void post(RequestContext child) throws FunctionException {
      ParameterMap in = child.getInputParameters();
      ParameterMap row = new ParameterMap();
      // The name, is-null and value lists run in parallel by index. Only propertyisnull# "true"
      // makes the value null.
      for (int i = 0; i < in.count("propertyname#"); i++) {
         row.add(in.getAt("propertyname#", i), Boolean.parseBoolean(in.getAt("propertyisnull#", i)) ? null : in.getAt("propertyvalue#", i));
      }
      Hashtable<String, ColumnValue> columns = new Hashtable<>();
      EntityType type = new EntityType();
      // Table metadata is loaded again on every post.
      loadEntityMetadata(table, child, columns, new Hashtable<>(), type);
      String body = buildEntityPayload(row, "application/json", getServiceVersion(), type, columns, null, row.getNames(), "", "");
      // The target is the base URL followed by the entity set name; only the reply body is kept.
      byte[] created = RequestExecutor.send(connection, "POST", in.get("url") + in.get("entityset"), "application/json",
            body.getBytes(StandardCharsets.UTF_8), null).body();
      ODataFeedReader reader = new ODataFeedReader();
      reader.setStrictMode(false);
      reader.setColumns(MetadataReader.getTableColumns(connection, table));
      // The created entity is read back as the child's rows, keyed by id.
      reader.read(new String(created, StandardCharsets.UTF_8), null, "id", child, inputs);
      // Every row read is marked as mapped.
      child.getRows().forEach(r -> r.setMapped(true));
   }
}
