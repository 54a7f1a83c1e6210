package LanlaTia;

abstract class ConfigBase {
    protected static final int DEFAULT_KIND = 0;
    /**
     * Fixed at construction; subclasses read them directly.
     */
    protected final int kind, size;

    protected ConfigBase(int kind, int size) {
        this.kind = kind;
        this.size = size;
    }
}
