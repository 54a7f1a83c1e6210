package LanlaTia;

public class Literal {
    private final LiteralType type;
    private final String text;

    public Literal(LiteralType type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * LiteralValue turns this into Java null, not the text "NULL".
     */
    public static Literal nullLiteral() {
        return new Literal(LiteralType.NULL, "NULL");
    }

    public LiteralType getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
