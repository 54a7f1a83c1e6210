/*
 * Copies connection settings from a PropertyReader into ConnectionProperties. Along the way it
 * normalises some values: "$metadata" is trimmed from Url, a trailing slash is stripped from
 * FeedURL, and authscheme names are mapped to internal grant types or to NONE. For the
 * SAPBUSINESSONE and SAPBIPLATFORM schemes it also performs a logon round trip through the
 * RequestContext. Logon results are cached back in the reader under "_persist_" keys: either a
 * token, or a cookie plus an expiry in minutes since the epoch, so later calls can reuse them. The
 * remaining static helpers decide, from ApplyTransformations, HTTPTestFile or the URL, whether
 * transformations, filters or rewrites apply, and which aggregate functions may be sent to the
 * server unchanged.
 */
package LanlaTia;

import java.net.URI;
import java.util.Date;

/**
 * Configures the connection properties from the information provided in the configuration
 */
public class OdataConnectionConfigurator {
    /**
     * A list of all functions that can be directly executed in OData
     */
    public static final String[] aggregateFunctionNames = new String[] { "countdistinct", "average", "sum", "min", "max", "$count" };
    
    /**
     * Populates all information from the configuration into the ConnectionProperties
     */
    public static void configure(RequestContext ctx, ConnectionProperties props, PropertyReader reader) throws ProviderException {
        //merge the metadata information into the connection properties
        MetadataReader.populateMetadata(props, reader);
        
        //configure the basic parameters (like the url and authentication) from the properties
        boolean requiresSapBusinessOne = false;
        // Both flags are raised only by the authscheme mapping below. The matching logon runs near
        // the end, after url, credentials, cookies and FeedURL have been copied, because the logon
        // helpers read the reader and send their requests with props.
        boolean requiresBiPlatform = false;
        
        // Url is taken only when props has no url yet, so a url already present in props is kept.
        if (!StringUtils.isNullOrEmpty(reader.get("Url")) && StringUtils.isNullOrEmpty(props.get("url"))) {
            String url = reader.get("Url");
                                    
            if (url.toLowerCase().endsWith("$metadata")) {
                url = url.substring(0, url.toLowerCase().lastIndexOf("$metadata"));
            }
       
            // url and baseurl start out identical; the BI logon later overwrites url temporarily.
            props.set("url", url);
            props.set("baseurl", url);
            
            url.toLowerCase();
        }
                                
        if (!StringUtils.isNullOrEmpty(reader.get("Password"))) {
            props.set("password", reader.get("Password"));
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("User"))) {
            props.set("user", reader.get("User"));
        }      
        
        //map the authentication scheme
        if (!StringUtils.isNullOrEmpty(reader.get("authscheme"))) {
            String authscheme = reader.get("authscheme");
            // The two logon schemes become authscheme NONE in props, because authentication is
            // done here by a logon request. OAuthPassword and OAuthClient only set OAuthGrantType
            // and leave the authscheme in props untouched. Any other value is copied as given.
            if (authscheme.equalsIgnoreCase("SAPBUSINESSONE")) {
                props.set("authscheme", "NONE");
                requiresSapBusinessOne = true;
            }
            else if (authscheme.equalsIgnoreCase("SAPBIPLATFORM")) {
                props.set("authscheme", "NONE");
                requiresBiPlatform = true;
            }
            else if (authscheme.equalsIgnoreCase("OAuthPassword")) {
                props.set("OAuthGrantType", "PASSWORD");
            }
            else if (authscheme.equalsIgnoreCase("OAuthClient"))
            {
                props.set("OAuthGrantType", "CLIENT");
            }
            else {
                props.set("authscheme", authscheme);
            }
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("KerbosSPN"))) {
            props.set("kerberosspn", reader.get("KerbosSPN"));
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("Charset"))) {
            props.set("charset", reader.get("Charset"));
        }
        
        // A DataFormat of AUTO, in any case, leaves format unset.
        if (!StringUtils.isNullOrEmpty(reader.get("DataFormat")) && !StringUtils.equalsIgnoreCase(reader.get("DataFormat"), "AUTO")) {
            props.set("format", reader.get("DataFormat"));
        }
        
        // Precedence: an explicit non-AUTO ODataVersion wins and is persisted; otherwise a
        // previously persisted version is used; otherwise "auto".
        if (!StringUtils.isNullOrEmpty(reader.get("ODataVersion")) && !reader.get("ODataVersion").toUpperCase().equals("AUTO")) {
             props.set("odataversion", reader.get("ODataVersion"));
             
             //persist the detected version as a hidden field
             props.set("_persist_detectedodataversion", reader.get("ODataVersion"));
        }
        else if (!StringUtils.isNullOrEmpty(reader.get("_persist_detectedodataversion"))) {
            props.set("odataversion", reader.get("_persist_detectedodataversion"));
        }
        else {
            props.set("odataversion", "auto");            
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("OAuthAccessToken"))) {
            props.set("OAuthAccessToken", reader.get("OAuthAccessToken"));
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("OAuthAccessTokenSecret"))) {
            props.set("OAuthAccessTokenSecret", reader.get("OAuthAccessTokenSecret"));
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("OAuthClientId"))) {
            props.set("OAuthClientID", reader.get("OAuthClientId"));
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("OAuthClientSecret"))) {
            props.set("OAuthClientSecret", reader.get("OAuthClientSecret"));
        }

        if (!StringUtils.isNullOrEmpty(reader.get("OAuthVersion"))) {
            props.set("version", reader.get("OAuthVersion"));
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("OAuthAuthorizationUrl"))) {
            props.set("OAuthAuthorizationUrl", reader.get("OAuthAuthorizationUrl"));
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("OAuthAccessTokenUrl"))) {
            props.set("OAuthAccessTokenUrl", reader.get("OAuthAccessTokenUrl"));
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("OAuthRequestTokenUrl"))) {
            props.set("OAuthRequestTokenUrl", reader.get("OAuthRequestTokenUrl"));
        }                    
        
        // Example: "scope=read,prompt=x=y" yields OAuthParam:scope = "read" and OAuthParam:prompt
        // = "x=y", since each item splits at its first '='. An item with no '=', or ending in '=',
        // throws.
        if (!StringUtils.isNullOrEmpty(reader.get("OAuthParams"))) {
            String[] oauthParameters = StringUtils.split(reader.get("OAuthParams"), ",");
            
            for (int oauthParmsIndex = 0; oauthParmsIndex < oauthParameters.length; oauthParmsIndex++) {
                if ((oauthParameters[oauthParmsIndex].indexOf("=") == -1) || (oauthParameters[oauthParmsIndex].indexOf("=") == oauthParameters[oauthParmsIndex].length() - 1)) {
                    throw ExceptionFactory.createError("Invalid parameter. Use the syntax paramname=value.");
                }
             
                String oauthParmName = oauthParameters[oauthParmsIndex].substring(0, oauthParameters[oauthParmsIndex].indexOf("="));
                String oauthParmValue = oauthParameters[oauthParmsIndex].substring(oauthParameters[oauthParmsIndex].indexOf("=") + 1, oauthParameters[oauthParmsIndex].length());
                props.set("OAuthParam:" + oauthParmName, oauthParmValue);
            }
        }
                
        if (!StringUtils.isNullOrEmpty(reader.get("OAuthLaunchBrowserCmd"))) {
            props.set("launch_browser_cmd", reader.get("OAuthLaunchBrowserCmd"));
        }        
        
        // GrantType is set uppercased for every scheme except OAuthPassword, which was already
        // given OAuthGrantType PASSWORD above.
        if (!StringUtils.isNullOrEmpty(reader.get("OAuthGrantType")) && !StringUtils.equalsIgnoreCase(reader.get("authscheme"), "OAuthPassword")) {
            props.set("GrantType", reader.get("OAuthGrantType").toUpperCase());
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("CallbackUrl"))) {
            props.set("CallbackUrl", reader.get("CallbackUrl"));
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("SortColumns"))) {
            props.set("sortcolumns", reader.get("SortColumns"));
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("UseEtags"))) {
            props.set("useetags", reader.get("UseEtags"));
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("_sapcookie"))) {
            //set the different sap cookie
            MetadataReader.parseSapCookie(reader.get("_sapcookie"), props);
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("_odataserviceurl"))) {
            props.set("_odataserviceurl",reader.get("_odataserviceurl"));
        }
                
        if (!StringUtils.isNullOrEmpty(reader.get("FeedURL"))) {
            String directUrl = reader.get("FeedURL");
            if (directUrl.endsWith("/")) {
                directUrl = directUrl.substring(0, directUrl.length() - 1);
            }
            
            props.set("FeedURL", directUrl);
            props.set("DirectURL", directUrl);
        }
        
        //log on to SAP Business One or the BI platform
        if (requiresSapBusinessOne) {
            // At most one logon runs, because the two flags come from exclusive branches of the
            // authscheme mapping.
            logonSapBusinessOne(ctx, reader, props);
        }
        else if (requiresBiPlatform) {
            logonBiPlatform(ctx, reader, props);
        }
        
        if (!StringUtils.isNullOrEmpty(reader.get("SupportsExpand"))) {
            props.set("supportsexpand", reader.get("SupportsExpand"));
        }        
        
        if (!StringUtils.isNullOrEmpty(reader.get("UseLowercaseForBearerToken"))) {
            props.set("UseLowerCaseForBearerToken", reader.get("UseLowercaseForBearerToken"));
        }

        if (!StringUtils.isNullOrEmpty(reader.get("UseDotNETSpaceEscape"))) {
            props.set("UseDotNETSpaceEscape", reader.get("UseDotNETSpaceEscape"));
        }
        
        // EnableAtomicBatchOperations is always written, with "true" as the fallback when the
        // reader has no value.
        props.set("EnableAtomicBatchOperations", StringUtils.defaultIfEmpty(reader.get("EnableAtomicBatchOperations"), "true"));       
    }      
    
    /**
     * Acquires a logon token from the Business Intelligence platform. A user name and password
     * must be used with this option. This function will set the PropertyReader value "_persist_sapbotoken" if successful
     */
    public static void logonBiPlatform(RequestContext ctx, PropertyReader reader, ConnectionProperties props) throws ProviderException {
        //a logon token is already available
        if (!StringUtils.isNullOrEmpty(reader.get("_persist_sapbotoken"))) {
        }
        //no credentials to log on with
        else if ((StringUtils.isNullOrEmpty(reader.get("User"))) || (StringUtils.isNullOrEmpty(reader.get("Password")))) {
        }
        else {           
            //request a logon token from the BI platform
            String logonUrl = null;
            
            try {
                URI url = new URI(reader.get("Url"));
                logonUrl = url.getScheme() + "://" + url.getHost() + (url.getPort() < 0 ? "" : ":" + url.getPort()) + "/biprws/logon/long";
            } catch (Exception exp) { 
                throw ExceptionWrapper.wrap(exp);
            }

            // url is replaced only for the two logon requests. It and postdata are removed
            // afterwards whether or not a token was obtained.
            props.set("url", logonUrl);
            ConnectionProperties[] connections = ctx.execute(new BiLogonRequest(), props);
    
            String auth = null;
            String request = null;
            
            // The auth value is the text between the '>' after the first attr name="auth" and the
            // next "</". For example, <attr name="auth" type="string">X</attr> yields "X". If the
            // attr is absent, auth stays null and no token request is sent.
            if ((connections != null) && (connections.length > 0)) {
                String content = connections[0].get("content");
                
                if (!(StringUtils.isNullOrEmpty(content) || content.indexOf("<attr name=\"auth\"") <= -1)) {
                    auth = content.substring(content.indexOf("<attr name=\"auth\""));
                    auth = auth.substring(auth.indexOf('>') + 1, auth.indexOf("</"));                    
                }
            }
            
            if (auth != null) {
                // User and password are XML-escaped before formatting; the auth value is inserted
                // as it was received.
                request = StringUtils.format("<attrs xmlns=\"http://www.sap.com/rws/bip\">" + 
                                                           "  <attr name=\"userName\" type=\"string\">{0}</attr>" + 
                                                           "  <attr name=\"password\" type=\"string\">{1}</attr>" + 
                                                           "  <attr name=\"auth\" type=\"string\">{2}</attr>" + 
                                                           "</attrs>", new String[] {escapeXml(reader.get("User")), escapeXml(reader.get("Password")), auth});
                props.set("postdata", request);
                ConnectionProperties[] loginConnections = ctx.execute(new BiTokenRequest(), props);
                if ((loginConnections != null) && (loginConnections.length > 0)) {
                    String content = loginConnections[0].get("content");
                    // The LogonToken is extracted the same way as auth. It is stored in the
                    // reader, so the next call takes the first branch and skips both requests.
                    if (!(StringUtils.isNullOrEmpty(content) || content.indexOf("<attr name=\"LogonToken\"") <= -1)) {
                        String token = content.substring(content.indexOf("<attr name=\"LogonToken\""));
                        token = token.substring(token.indexOf(">") + 1, token.indexOf("</"));
                        reader.set("_persist_sapbotoken", token);
                    }
                }
            }

            props.remove("postdata");
            props.remove("url");
        }
        
        //append the token to the next feeds
        if (!(StringUtils.isNullOrEmpty(reader.get("_persist_sapbotoken")))) {
            //append the header logon token
            props.add("header:name", "X-SAP-LogonToken");
            // Whenever a token exists, whether cached or fresh, a header:name and header:value
            // pair is added to props.
            props.add("header:value", reader.get("_persist_sapbotoken"));
        }
    }

    // escapes text for use inside an XML element
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // & must be replaced first; otherwise the ampersands of the entities produced later would
        // be escaped again. Example: a<b&c becomes a&lt;b&amp;c.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
    
    public static void logonSapBusinessOne(RequestContext ctx, PropertyReader reader, ConnectionProperties props) throws ProviderException {
        String companyDb = "";
        
        // SAPCompanyDB takes precedence over CompanyDB.
        if (!StringUtils.isNullOrEmpty(reader.get("SAPCompanyDB"))) {
            companyDb = reader.get("SAPCompanyDB");
        }
        else {
            companyDb = reader.get("CompanyDB");
        }
                        
        // A null user or password becomes "", so fetchSapCookie's emptiness check raises its
        // credentials error.
        String cookie = fetchSapCookie(reader.get("User") == null ? "" : reader.get("User"), 
            reader.get("Password") == null ? "" : reader.get("Password"), 
            companyDb, 
            reader, 
            props, 
            ctx);
        
        // Each CR/LF-separated line is split at its first '=': "S=abc\r\nR=.n1" adds cookies
        // S="abc" and R=".n1". A line without '=' makes substring throw.
        String cookies[] = StringUtils.tokenize(cookie,true, "\r\n");
        for (int cookiesIndex = 0; cookiesIndex < cookies.length; cookiesIndex++) {
            MetadataReader.addCookie(props, 
                cookies[cookiesIndex].substring(0, cookies[cookiesIndex].indexOf('=')), 
                cookies[cookiesIndex].substring(cookies[cookiesIndex].indexOf('=') + 1));
        }                
    }    
    
    /**
     * Returns the SAP cookie from the configuration, or acquires it from the Business service
     */
    public static String fetchSapCookie(String user, String password, String companyDb, PropertyReader reader, ConnectionProperties props, RequestContext ctx) throws ProviderException {
        //validate that the credentials are available
        if (StringUtils.isNullOrEmpty(user) || StringUtils.isNullOrEmpty(password) || StringUtils.isNullOrEmpty(companyDb)) {
            // The check runs before any request, so missing credentials never reach the server.
            throw ErrorFactory.create(327683, "A user, password, and SAP company must be spedified to connect to SAP Business One.", new Object[0]);  
        }
        
        String cookie = null;
        
        //short-circuit, check to see if the cookie was provided
        if (!StringUtils.isNullOrEmpty(reader.get("authcookie"))) { 
           // A configured authcookie is returned as is: it is not cached, expiry is not checked,
           // and nothing is logged out.
           cookie = reader.get("authcookie");
        } 
        //check if the cookie has expired.  make a token request
        else if (getCookieStatus(reader).equals("old")) {            
            //if the cookie exists, then we need to logout
            if (reader.get("_persist_cookie") != null) {
                // Any persisted cookie, even an expired one, triggers a logout before the new
                // logon.
                ctx.execute(new SapLogoutRequest(),props);
            }
    
            //execute logon and retrieve the SAP cookie
            props.set("companydb", companyDb);
            ConnectionProperties[] connections = ctx.execute(new SapCookieRequest(), props);
            
            if ((connections.length > 0) && (connections[0].get("cookies") != null)) {
                cookie = connections[0].get("cookies");
            }
            
            //cache the cookie until it expires
            if (!StringUtils.isNullOrEmpty(cookie)) {
                // The expiry is stored before the cookie, and both only when a non-empty cookie
                // came back, so a failed logon leaves earlier values in place.
                reader.set("_persist_expires", "" + computeCookieExpiry(reader));
                reader.set("_persist_cookie", cookie);
            }
        }
        else {
            // Reached only when getCookieStatus found a persisted cookie valid for more than 30
            // more minutes.
            cookie = reader.get("_persist_cookie");
        }
        
        return cookie;
    }
    
    public static int getCookieLifetime(PropertyReader reader) {
        // The lifetime is in minutes: 1440 (one day) by default, and 30 when the reader's
        // authscheme is SAPBUSINESSONE.
        int lifetime = 60 * 24;
        
        if (StringUtils.equalsIgnoreCase("SAPBUSINESSONE", reader.get("authscheme"))) {
            lifetime = 30;
        }
        
        return lifetime;
    }

    public static long computeCookieExpiry(PropertyReader reader) throws ProviderException {
        int lifetime = getCookieLifetime(reader);
        
        if (!StringUtils.isNullOrEmpty(reader.get("SPCookie"))) {
            // A non-empty SPCookie overrides the scheme lifetime; getInt falls back to that
            // lifetime.
            lifetime = reader.getInt("SPCookie", lifetime);
        }
                    
        // The expiry is in minutes since the epoch: at minute 28,000,000 with lifetime 1440 it is
        // 28,001,440.
        return (new Date().getTime() / 1000 / 60) + lifetime;
    }    
    
    public static String getCookieStatus(PropertyReader reader) throws ProviderException {
        String cookieStatus = "old";
    
        //determine if we can reuse the cookie from last session
        if (!StringUtils.isNullOrEmpty(reader.get("_persist_expires")) && !StringUtils.isNullOrEmpty(reader.get("_persist_cookie"))){ 
            // A malformed _persist_expires makes parseLong throw NumberFormatException.
            long expireTime = Long.parseLong(reader.get("_persist_expires"));
            long currentTime = new Date().getTime() / 1000 / 60;
    
            //reuse the cookie only if it stays valid for more than 30 minutes
            if (expireTime - currentTime > 30) {
                cookieStatus = "new";
            }
            else {
                cookieStatus = "old";
            }
        }
        
        return cookieStatus;
    }
    
    private static boolean parseTransformationFlag(String flag) {
        boolean shouldTransform = false;
        // "All" gives true and "Off" gives false, both case-insensitive. Any other value is true
        // only if it contains "aggregate" in any case: "Aggregates" gives true, "Filters" gives
        // false.
        if (StringUtils.equalsIgnoreCase(flag,"All")) {
            shouldTransform = true;
        }
        else if (StringUtils.equalsIgnoreCase(flag,"Off")) {
            shouldTransform = false;
        }                        
        else if ((flag.toLowerCase().contains("aggregate"))) {
            shouldTransform = true;
        }
        else {               
            shouldTransform = false;
        }
        
        return shouldTransform;
    }
    
    /**
     * Used to determine if the original sql should be transformed
     */
    public static boolean shouldApplyTransformations(ConnectionInfo info, String url) {
        // Precedence: a non-empty ApplyTransformations answers directly; otherwise the rule is
        // checked against HTTPTestFile in place of the URL; otherwise against url.
        String shouldTransform = info.get("ApplyTransformations");
        
        //evaluate flags 'All' and 'Off'
        if (!StringUtils.isNullOrEmpty(shouldTransform)) {
            return parseTransformationFlag(shouldTransform);
        }
        //otherwise, just parse the rule
        else if (!StringUtils.isNullOrEmpty(info.get("HTTPTestFile"))) {
            return TransformationRules.isTransformable(info.get("HTTPTestFile"));
        }
        else {
            return TransformationRules.isTransformable(url);
        }
    }

    /**
     * Used to determine if the transformation should be performed
     */
    public static boolean shouldApplyFilters(ConnectionInfo info, String url) {
        // Same precedence as shouldApplyTransformations, so one flag value gives the same answer
        // for filters, transformations and rewrites; only the rule consulted differs.
        String shouldTransform = info.get("ApplyTransformations");
        
        //evaluate flags 'All' and 'Off'
        if (!StringUtils.isNullOrEmpty(shouldTransform)) {
            return parseTransformationFlag(shouldTransform);
        }
        //otherwise, just parse the rule
        else if (!StringUtils.isNullOrEmpty(info.get("HTTPTestFile"))) {
            return TransformationRules.isFilterable(info.get("HTTPTestFile"));
        }
        else {
            return TransformationRules.isFilterable(url);
        }
    }
    
    /**
     * Used to determine if the original sql should be transformed
     */
    public static boolean shouldApplyRewrites(ConnectionInfo info, String url) {
        String shouldTransform = info.get("ApplyTransformations");
        
        //evaluate flags 'All' and 'Off'
        if (!StringUtils.isNullOrEmpty(shouldTransform)) {
            return parseTransformationFlag(shouldTransform);
        }
        //otherwise, just parse the rule
        else if (!StringUtils.isNullOrEmpty(info.get("HTTPTestFile"))) {
            return TransformationRules.isRewritable(info.get("HTTPTestFile"));
        }
        else {
            return TransformationRules.isRewritable(url);
        }
    }
    
    /**
     * Returns the names of functions that can be directly executed in oData (without local transformation)
     */
    public static String[] getAggregationFormulas(ConnectionInfo info) {
        // The default is the shared static array itself, not a copy, so callers must not modify
        // the returned array.
        String[] aggregateFunctions = aggregateFunctionNames;
        
        //custom functions replace the default list of aggregates
        if (!StringUtils.isNullOrEmpty(info.get("AggregationFormulas"))) {
            // A non-empty AggregationFormulas replaces the default list entirely rather than
            // extending it.
            aggregateFunctions = StringUtils.splitList(info.get("AggregationFormulas"), true);
        }
        
        return aggregateFunctions;
    }
	
    
}
