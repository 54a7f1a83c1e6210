/*
 * Holds the connector's process-wide settings and its table of stored procedure names mapped to
 * implementing classes, both filled once in the static initializer when the class loads. It also
 * builds the processor chain that runs queries. createProcessor layers contexts from the innermost
 * base outward. It adds a thread-pool executor and a result cache only in parallel mode, and in
 * both modes ends with a logging processor as the outermost layer.
 */
package LanlaTia;

import java.util.Hashtable;

// Connector-specific configuration options and stored procedure classes.
public class ConnectorConfig {
	public static final Hashtable<String, Class> functionClasses = null;
	public static final Hashtable<String, Class> procedureClasses;
	public static final ConfigMap settings;

	static {
		settings = new ConfigMap();
		settings.set(SettingKey.NormalizationOptions,
				Messages.get("ReplaceOrLogicalOperatorWithInClause"));
		
		settings.set(SettingKey.PreferredDateFormats, new String[] {
				"yyyy-MM-dd'T'HH:mm:ss.fffZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" });
		// Each entry pairs a table with a column as "Table=Column"; each of the four tables
		// appears twice, once with UserId and once with GroupId.
		settings.set(SettingKey.PseudoColumns, new String[] {
				"Notebooks=UserId",
				"Pages=UserId",
				"SectionGroups=UserId",
				"Sections=UserId",
				"Notebooks=GroupId",
				"Pages=GroupId",
				"SectionGroups=GroupId",
				"Sections=GroupId"
		});
		settings.set(SettingKey.UseOAuth, "*");
		settings.set(SettingKey.SQLCapabilityCriteria, 
			CapabilityRules.defaultCriteria);
		settings.set(SettingKey.BinaryDataFormat, "BASE64");
		settings.set(SettingKey.UseGMTForDates, true);
		settings.set(SettingKey.QueryEvaluation, QueryEvaluator.class);
		settings.set(SettingKey.HasEmbeddedOAuthToken, true);
		settings.set(SettingKey.QueryFullMetadata, new String[] { "Tables", "Views", "Columns" });
		settings.set(SettingKey.KeyProperties, new String[]{ "Tenant" });
		settings.set(SettingKey.ReplicationSkipTables, new String[]{ "Groups" });
		ConfigUtil.apply(settings, new SettingKey[]{SettingKey.CustomizedSysTableColumns});
		settings.set(SettingKey.EmbeddedCredentialProvider, CredentialProvider.class);
		
		// Keys are upper-case qualified names, and Hashtable lookups are case-sensitive, so
		// callers must look up the same upper-case form; Hashtable also rejects null keys and
		// values.
		procedureClasses = new Hashtable<String, Class>();
		procedureClasses.put("RSSBUS.ONENOTEADOOPS.TESTCONNECTION", TestConnectionProcedure.class);
		procedureClasses.put("RSSBUS.ONENOTEADOOPS.EXECUTEINSERT", InsertProcedure.class);
		procedureClasses.put("RSSBUS.ONENOTEADOOPS.EXECUTESEARCH", SearchProcedure.class);
		procedureClasses.put("RSSBUS.ONENOTEADOOPS.LISTCOLUMNS", ListColumnsProcedure.class);
		procedureClasses.put("RSSBUS.ONENOTEADOOPS.LISTTABLES", ListTablesProcedure.class);
		procedureClasses.put("RSSBUS.ONENOTEADOOPS.LISTVIEWS", ListViewsProcedure.class);
		procedureClasses.put("RSSBUS.ONENOTEADOOPS.GETOAUTHACCESSTOKEN", GetAccessTokenProcedure.class);
		procedureClasses.put("RSSBUS.ONENOTEADOOPS.GETOAUTHAUTHORIZATIONURL", GetAuthUrlProcedure.class);
		procedureClasses.put("RSSBUS.ONENOTEADOOPS.GETADMINOAUTHAUTHORIZATIONURL", GetAdminAuthUrlProcedure.class);
		procedureClasses.put("RSSBUS.ONENOTEADOOPS.EXECUTEOPERATION", ExecuteOperationProcedure.class);
		procedureClasses.put("RSSBUS.ONENOTEADOOPS.GETPAGES", GetPagesProcedure.class);
		procedureClasses.put("RSSBUS.ONENOTEADOOPS.SHAREPOINTSITES", GetSharePointSitesProcedure.class);
	}
	
	/**
	 * Wraps layers inside out: each constructor receives the layer below it. In parallel mode the
	 * chain runs LoggingProcessor, ResultCache, QueryExecutor, ChainedContext, then BaseContext,
	 * which is given no parent.
	 */
	public static Processor createProcessor(ConnectionInfo info, ExecutionMode mode) {
		BaseContext top = new BaseContext(info, null);
		ChainedContext mid = new ChainedContext(info, top);
		if(mode == ExecutionMode.PARALLEL) {
			ThreadPoolConfig config = ThreadPoolConfig.Factory.create();
			config.setPriority(-2);
			// Requires info to also implement PropertyReader, or the cast throws
			// ClassCastException; 5 is passed as the fallback for MaxThreads.
			int maxThreads = ((PropertyReader)info).getInt("MaxThreads", 5);
			// A value of 1 or less leaves parallel off and the thread count at the factory's
			// value. For example, MaxThreads=1 keeps parallel off, while MaxThreads=8 turns it on
			// with 8 threads.
			if(maxThreads > 1) {
				config.setParallel(true);
				config.setMaxThreads(maxThreads);
			}
			QueryExecutor subTop = new QueryExecutor(info, mid, config);
			ResultCache subMid = new ResultCache(info, subTop);
			return new LoggingProcessor(info, subMid);
		}
		// Non-parallel mode skips the executor and cache, so logging sits directly over the
		// context chain.
		return new LoggingProcessor(info, mid);
	}
}
