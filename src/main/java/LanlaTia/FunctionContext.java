package LanlaTia;

// What a function sees while it runs: the connection, the connector settings, the range of its result.
public interface FunctionContext {
    ConnectionInfo getConnection();

    ConfigMap getSettings();

    ValueRange getRange();

    void setRange(ValueRange range);
}
