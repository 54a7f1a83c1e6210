package LanlaTia;

// A ? (by index) or @name parameter with its value.
public class ValueExpr extends ConstantExpression {
    private final int index;
    private final String name;

    public ValueExpr(int index, String name, Object value) {
        super(value);
        this.index = index;
        this.name = name;
    }

    public int getIndex() { return index; }
    public String getName() { return name; }
    /**
     * Named when a name was given; a positional ? carries a null name and is told apart by its
     * index.
     */
    public boolean isNamed() { return name != null; }
}
