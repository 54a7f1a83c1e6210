package LanlaTia;

public class DefaultFunctionContext implements FunctionContext {
    private final ConnectionSession session;
    /**
     * Null until setRange is called.
     */
    private ValueRange range;

    public DefaultFunctionContext(ConnectionSession session) { this.session = session; }

    @Override
    public ConnectionInfo getConnection() { return session; }

    /**
     * Without a session, the global connector settings stand in for the session environment.
     */
    @Override
    public ConfigMap getSettings() { return session == null ? ConnectorConfig.settings : session.getEnvironment(); }

    @Override
    public ValueRange getRange() { return range; }

    @Override
    public void setRange(ValueRange range) { this.range = range; }
}
