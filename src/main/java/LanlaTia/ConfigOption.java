package LanlaTia;

// A configuration setting read (no value) or written through a component's getOption.
class ConfigOption extends PropertyAccess {
    public ConfigOption(String name, String value) {
        super(name, value);
    }

    public boolean is(String name) {
        return isName(name);
    }

    public boolean isQuery() {
        return isGet();
    }
}
