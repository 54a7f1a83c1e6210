package LanlaTia;

// Named by its class (XFunction: X) or by its maker.
public abstract class FunctionBase implements Function {
    private final String name;

    /**
     * Takes the name StringUtil.nameOf gives, drops a trailing "Function" and upper-cases it, so
     * IsNullFunction becomes ISNULL.
     */
    protected FunctionBase() { this.name = StringUtil.nameOf(this).replaceAll("Function$", "").toUpperCase(); }
    /**
     * This name is kept exactly as given, with no upper-casing.
     */
    protected FunctionBase(String name) { this.name = name; }

    @Override
    public String getName() { return name; }

    protected boolean getBooleanSetting(ConfigMap settings, SettingKey key, boolean defaultValue) {
        // With no settings, the default is used.
        return settings == null ? defaultValue : settings.getFlag(key, defaultValue);
    }
}
