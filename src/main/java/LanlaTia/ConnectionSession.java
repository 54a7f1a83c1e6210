package LanlaTia;

// A connection as functions see it.
public interface ConnectionSession extends ConnectionInfo {
    /**
     * ConnectionSettings returns the connector-wide ConnectorConfig.settings, shared by all
     * connections.
     */
    ConfigMap getEnvironment();
}
