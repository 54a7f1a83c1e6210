package LanlaTia;

// Table ids of a statement: the same table when the ids are equal.
final class Identifiers {
    /**
     * Static helpers only; never instantiated.
     */
    private Identifiers() {
    }

    static boolean matches(int id, int otherId) {
        return id == otherId;
    }
}
