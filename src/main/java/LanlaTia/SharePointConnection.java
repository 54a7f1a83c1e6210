/*
 * Prepares connection and request settings for a Graph-style REST endpoint. applyDefaults fills
 * properties still empty from the configured environment and also writes the static graphBaseUrl,
 * which all instances share. buildResourceUrl composes the base path for a resource from query
 * metadata, falling back to properties and then connection settings. buildProperties chooses the
 * OAuth scope, and parseSharePointUrl accepts only http and https URLs.
 */
package LanlaTia;

public class SharePointConnection extends ProviderBase {
	public static String graphBaseUrl;
	protected PropertyBag properties = null;

	protected RequestContext request = null;

	public SharePointConnection() {
	}
	
	public SharePointConnection(String flow) {
		super(flow);
	}

	protected static void applyDefaults(PropertyBag props, ConnectionSettings connection) throws FunctionException {
		// An empty AzureEnvironment setting falls back to GLOBAL for both the base URL and the
		// OAuth endpoints.
		String env = StringUtils.defaultIfEmpty(connection.get("AzureEnvironment"), "GLOBAL");
		String baseurl = UrlUtils.getGraphBaseUrl(env);

		// This static field is overwritten on every call, so the last call's environment applies
		// to every instance.
		graphBaseUrl = baseurl + "v1.0/";
		
		// Each default below is applied only when the property is empty, so values already set
		// take priority.
		if (StringUtils.isEmpty(props.get("url"))) {
			props.set("url", baseurl + "v1.0/");
		}
		
		if (StringUtils.isEmpty(props.get("odataversion"))) {
			props.set("odataversion", "4.0");
		}
		
		if (StringUtils.isEmpty(props.get("version"))) {
			props.set("version", "2.0");
		}

		if (StringUtils.isEmpty(props.get("OAuthAuthorizationUrl"))) {
			props.set("OAuthAuthorizationUrl", UrlUtils.getAuthorizationUrl(env, "common", 1));
		}

		if (StringUtils.isEmpty(props.get("OAuthAccessTokenUrl"))) {
			props.set("OAuthAccessTokenUrl", UrlUtils.getAccessTokenUrl(env, "common", 1));
		}

		if (StringUtils.isEmpty(props.get("format"))) {
			props.set("format", "JSON");
		}

		props.add("keynotfoundmessage", "Invalid entity id specified");

		props.add("keynotfoundmessage", "The specified resource ID does not exist");
	}

	public static String buildResourceUrl(ConnectionSettings connection, QueryRequest query, PropertyBag props)
			throws FunctionException {
		String env = StringUtils.defaultIfEmpty(connection == null ? null : connection.get("AzureEnvironment"), "GLOBAL");
		String baseurl = UrlUtils.getGraphBaseUrl(env);

		String userId = null;
		String groupId = null;
		String resId = null;
		String secId = null;
		String siteId = null;
		String defaultUser = null;

		boolean graphResource = false;

		// With a query, the ids come from its root metadata, and a "sites" table skips the owner
		// segment and "/onenote/". Without a query, the ids come from props, and the section id
		// and resource id stay null.
		if (query != null) {
			userId  = MetadataReader.readField(query.getRoot(), "UserId");
			groupId = MetadataReader.readField(query.getRoot(), "GroupId");
			resId   = MetadataReader.readField(query.getRoot(), "Id");
			secId   = MetadataReader.readField(query.getRoot(), "ParentSectionId");
			siteId  = MetadataReader.readField(query.getRoot(), "SiteId");

			String toplevel = query.getTableName();
			graphResource = StringUtils.equalsIgnoreCase(toplevel, "sites");
		} else {
			userId = props.get("UserId");
			groupId = props.get("GroupId");
			siteId = props.get("SiteId");
		}

		if (connection != null) {
			defaultUser = connection.get("DefaultUser");

			// Connection settings fill only an empty user or group id; the site id never comes
			// from the connection.
			if (StringUtils.isEmpty(userId)) {
				userId = connection.get("UserId");
			}
			if (StringUtils.isEmpty(groupId)) {
				groupId = connection.get("GroupId");
			}
		}

		boolean isCurrentUserLogin = StringUtils.equals(defaultUser, "CurrentUser");

		StringBuilder buf = new StringBuilder(baseurl + "v1.0/");
		if (!graphResource) {
			// The owner segment takes a group first, then a user, then a site, and finally "me"
			// when DefaultUser is CurrentUser. Example: groupId g1 gives base +
			// "v1.0/groups/g1/onenote/".
			if (!StringUtils.isEmpty(groupId)) {
				buf.append("groups/").append(groupId);
			} else if (!StringUtils.isEmpty(userId)) {
				buf.append("users/").append(userId);
			} else if (!StringUtils.isEmpty(siteId)) {
				buf.append("sites/").append(siteId);
			} else if (isCurrentUserLogin) {
				buf.append("me");
			}

			buf.append("/onenote/");
		}

		// A pages query with a section id but no page Id is narrowed to that section. Example:
		// section s1 appends "sections/s1/" after "/onenote/".
		if (query != null && StringUtils.equalsIgnoreCase(query.getTableName(), "pages")) {
			if (!StringUtils.isEmpty(secId) && StringUtils.isEmpty(resId)) {
				buf.append("sections/").append(secId).append("/");
			}
		}

		return buf.toString();
	}

	@Override
	public PropertyBag buildProperties(RequestContext context) throws FunctionException {
		PropertyBag props = super.buildProperties(context);
		ConnectionInfo connInfo = (ConnectionInfo) context.getAttribute("connection");

		props.set("oauthendpointversion", "2.0");
		props.set("useCDataCallback", "true");

		// Scope is chosen only when the request has no scope parameter. A scope in the connection
		// info wins. Otherwise the AdminAuthURL flow asks for group, user and notes scopes.
		// Failing both, a request with no verifier and a grant type other than REFRESH gets
		// offline_access plus .default. In every other case the scope is left as it is.
		if (StringUtils.isEmpty(context.getParameter("scope"))
				&& !StringUtils.isEmpty(connInfo.get("scope"))) {
			props.set("scope", connInfo.get("scope"));
		} else if (StringUtils.isEmpty(context.getParameter("scope"))
				&& StringUtils.equals(flow, "AdminAuthURL")) {
			props.set("scope", scopeBase + "group.read.all " + scopeBase
					+ "user.read.all " + scopeBase + "notes.readwrite.all");
		} else if (StringUtils.isEmpty(context.getParameter("scope"))
				&& StringUtils.isEmpty(props.get("verifier"))
				&& !StringUtils.equals(props.get("granttype"), "REFRESH")) {
			props.set("scope", "offline_access " + scopeBase + ".default");
		}
		return props;
	}

	@Override
	public String getProviderName() {
		return scopeBase;
	}

	public static ParsedUrl parseSharePointUrl(String url) throws FunctionException {
		// The trailing '/' is trimmed before parsing. Parse failures are wrapped by
		// ExceptionUtils, and a scheme outside the http/https list raises error 393220.
		String spurl = StringUtils.trimTrailing(url, '/');
		ParsedUrl parsedUrl = null;

		try {
			parsedUrl = new ParsedUrl(spurl);
		} catch (Exception ex) {
			throw ExceptionUtils.wrap(ex);
		}

		String scheme = parsedUrl.getScheme();
		if (!StringUtils.containsIgnoreCase(new String[] { "https", "http" }, scheme, true)) {
			throw ErrorFactory.create(393220,
					ErrorCategory.SQL,
					"Error parsing SharePoint URL: invalid protocol prefix detected at beginning of SharePointURL property. Please specify 'http://' or 'https://'.");
		}
		return parsedUrl;
	}
}
