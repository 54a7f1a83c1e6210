package LanlaTia;

/**
 * Name checks and the query flag delegate to PropertyAccess.
 */
class ConfigOption extends PropertyAccess {
    public ConfigOption(String name, String value) {
        super(name, value);
    }

    public boolean is(String name) { return isName(name); }

    public boolean isQuery() { return isGet(); }
}
