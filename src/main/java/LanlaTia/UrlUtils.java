package LanlaTia;

import java.util.Locale;

// The Graph and sign-in hosts of an AzureEnvironment or URL.
public class UrlUtils {
   private static String[] hosts(String env) {
      String name = StringUtil.isEmpty(env) ? "GLOBAL" : env.trim();
      if (StringUtil.startsWithIgnoreCase(name, "http://") || StringUtil.startsWithIgnoreCase(name, "https://")) {
         // A trailing slash is ensured because paths are appended directly.
         String url = name.endsWith("/") ? name : name + "/";
         return new String[] {url, url};
      }
      switch (name.toUpperCase(Locale.ROOT)) {
         case "CHINA":
            return new String[] {"https://microsoftgraph.chinacloudapi.cn/", "https://login.chinacloudapi.cn/"};
         case "USGOVT":
         case "USGOVTHIGH":
            return new String[] {"https://graph.microsoft.us/", "https://login.microsoftonline.us/"};
         case "USGOVTDOD":
            return new String[] {"https://dod-graph.microsoft.us/", "https://login.microsoftonline.us/"};
         case "GERMANY":
            return new String[] {"https://graph.microsoft.de/", "https://login.microsoftonline.de/"};
         default:
            // Unrecognized names fall back to the global hosts.
            return new String[] {"https://graph.microsoft.com/", "https://login.microsoftonline.com/"};
      }
   }

   public static String getGraphBaseUrl(String env) { return hosts(env)[0]; }

   private static String getOAuthUrl(String env, String tenant, int version, String endpoint) {
      // Version 1 and above use the v2.0 endpoints. For example, version 1 with no tenant and
      // "token" gives the sign-in host followed by common/oauth2/v2.0/token.
      return hosts(env)[1] + StringUtils.defaultIfEmpty(tenant, "common") + (version >= 1 ? "/oauth2/v2.0/" : "/oauth2/") + endpoint;
   }

   public static String getAuthorizationUrl(String env, String tenant, int version) {
      return getOAuthUrl(env, tenant, version, "authorize");
   }

   public static String getAccessTokenUrl(String env, String tenant, int version) {
      return getOAuthUrl(env, tenant, version, "token");
   }
}
