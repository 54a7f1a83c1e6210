package LanlaTia;

import java.util.Hashtable;
import org.json.JSONArray;
import org.json.JSONObject;

// The Sites view: Graph's sites search, all pages.
public class GetSharePointSitesProcedure extends RestOperation {
   /**
    * Some columns share a source field: Description and SiteDescription use description; SPWebUrl,
    * Path and OriginalPath use webUrl.
    */
   private static final String[][] FIELDS = {{"Id", "id"}, {"SiteName", "name"}, {"Title", "displayName"}, {"Description", "description"},
         {"SiteDescription", "description"}, {"CreatedDateTime", "createdDateTime"}, {"LastModifiedDateTime", "lastModifiedDateTime"},
         {"SPWebUrl", "webUrl"}, {"Path", "webUrl"}, {"OriginalPath", "webUrl"}};

   @Override
   public String getName() { return "SharePointSites"; }

   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      initialize(ctx);
      // search=* asks for every site.
      String url = graphUrl() + "sites?search=*";
      while (url != null) {
         JSONObject page = sendJson("GET", url, null, null);
         JSONArray sites = page.optJSONArray("value");
         // A page without a value array adds no rows.
         for (int i = 0; sites != null && i < sites.length(); i++) {
            JSONObject site = sites.getJSONObject(i);
            Hashtable<String, String> values = new Hashtable<>();
            for (String[] field : FIELDS) {
               // Fields that are missing or null leave their column out of the row.
               if (!site.isNull(field[1])) {
                  values.put(field[0], String.valueOf(site.get(field[1])));
               }
            }
            // host,site collection id,web id
            String[] ids = site.optString("id").split(",");
            // An id that does not have exactly three parts leaves SiteId and WebId unset.
            if (ids.length == 3) {
               values.put("SiteId", ids[1]);
               values.put("WebId", ids[2]);
            }
            writeRow(values);
         }
         // Follows nextLink until a page has none.
         url = page.optString("@odata.nextLink", null);
      }
   }
}
