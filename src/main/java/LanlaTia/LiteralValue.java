package LanlaTia;

public class LiteralValue implements SqlValue {
    private final Literal literal;

    public LiteralValue(Literal literal) {
        this.literal = literal;
    }

    @Override
    public Object getValue() {
        // A NULL literal gives Java null, and any other type gives its raw text.
        return literal.getType() == LiteralType.NULL ? null : literal.getText();
    }
}
