package LanlaTia;

// NOT_DISTINCT_FROM: equality where two nulls match.
public enum ComparisonOperator {
    /**
     * The symbols are the SQL text toString prints; the NOT forms are separate constants, not a
     * negation flag.
     */
    EQUAL("="), NOT_EQUAL("<>"), LESS("<"), LESS_EQUAL("<="), GREATER(">"), GREATER_EQUAL(">="),
    IN("IN"), NOT_IN("NOT IN"), LIKE("LIKE"), NOT_LIKE("NOT LIKE"), IS_NULL("IS NULL"), IS_NOT_NULL("IS NOT NULL"),
    NOT_DISTINCT_FROM("IS NOT DISTINCT FROM");

    private final String symbol;

    ComparisonOperator(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() { return symbol; }
}
