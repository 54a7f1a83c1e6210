package LanlaTia;

// Request options and the query string of a Graph request.
public class OneNoteOptionHandler {
   private static final String[] QUERY_OPTIONS = {"select", "expand", "filter", "top"};

   public void init(PropertyBag options, ParameterMap defaults) {
      for (int i = 0; i < defaults.count("header:name"); i++) {
         options.add("header:name", defaults.getAt("header:name", i));
         options.add("header:value", defaults.getAt("header:value", i));
      }
      String params = defaults.get("customurlparams");
      if (!StringUtil.isEmpty(params)) {
         String own = options.get("customurlparams");
         options.set("customurlparams", StringUtil.isEmpty(own) ? params : own + "&" + params);
      }
   }

   public String toQuery(PropertyBag options) {
      StringBuilder query = new StringBuilder();
      for (String name : QUERY_OPTIONS) {
         if (!StringUtil.isEmpty(options.get(name))) {
            query.append(query.length() == 0 ? "?$" : "&$").append(name).append('=').append(StringUtil.urlEncode(options.get(name)));
         }
      }
      if (!StringUtil.isEmpty(options.get("customurlparams"))) {
         query.append(query.length() == 0 ? '?' : '&').append(options.get("customurlparams"));
      }
      return query.toString();
   }
}
