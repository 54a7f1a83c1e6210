package LanlaTia;

// A connection as the functions of a query see it.
public interface ConnectionSession extends ConnectionInfo {
    ConfigMap getEnvironment();
}
