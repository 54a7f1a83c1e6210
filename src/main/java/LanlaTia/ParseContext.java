package LanlaTia;

/**
 * Declares no members, so only its type and identity can be used.
 */
class ParseContext {
}
