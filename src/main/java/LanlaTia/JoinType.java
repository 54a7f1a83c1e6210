package LanlaTia;

/**
 * Only inner and left joins.
 */
public enum JoinType {
    INNER, LEFT
}
