package LanlaTia;

// The connector settings that ConnectorConfig.settings holds.
public enum SettingKey {
   /**
    * Each constant names one setting and carries no value or default.
    */
   NormalizationOptions,
   PreferredDateFormats,
   PseudoColumns,
   UseOAuth,
   SQLCapabilityCriteria,
   BinaryDataFormat,
   UseGMTForDates,
   QueryEvaluation,
   HasEmbeddedOAuthToken,
   QueryFullMetadata,
   KeyProperties,
   ReplicationSkipTables,
   CustomizedSysTableColumns,
   EmbeddedCredentialProvider,
   UseRSBTime,
   SchemaProperty,
   SupportsMultipleSchemas,
   CatalogProperty,
   SupportsMultipleCatalogs
}
