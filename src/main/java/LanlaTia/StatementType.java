package LanlaTia;

/**
 * The kind of statement a request runs; system tables always send SELECT.
 */
public enum StatementType {
   SELECT,
   INSERT,
   UPDATE,
   DELETE,
   EXECUTE
}
