package LanlaTia;

// Connection, settings and result range of a running function.
public interface FunctionContext {
    ConnectionInfo getConnection();

    ConfigMap getSettings();

    /**
     * The range a function reads and may replace through setRange.
     */
    ValueRange getRange();

    void setRange(ValueRange range);
}
