package LanlaTia;

// A configuration record of a kind with a fixed number of value slots.
abstract class ConfigBase {
    protected static final int DEFAULT_KIND = 0;
    protected final int kind;
    protected final int size;

    protected ConfigBase(int kind, int size) {
        this.kind = kind;
        this.size = size;
    }
}
