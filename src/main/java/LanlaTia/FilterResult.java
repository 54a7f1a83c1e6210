package LanlaTia;

enum FilterResult {
    /**
     * UNKNOWN is kept apart from NO_MATCH because negation leaves it unchanged.
     */
    MATCH, NO_MATCH, UNKNOWN
}
