package LanlaTia;

public class PropertyAccess {
    private final String name, value;

    public PropertyAccess(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }

    public boolean isName(String other) { return name.equalsIgnoreCase(other); }

    /**
     * A null value marks a read; any value marks a write.
     */
    public boolean isGet() { return value == null; }

    public String getString() { return value; }

    public boolean getBoolean() {
        // Only "true" in any case, or "1", after trimming, counts as true.
        return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
    }

    public int getInt() {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // Non-integer text becomes error 201 naming the property.
            throw new ComponentException(201, "Invalid integer value for " + name + ": " + value);
        }
    }
}
