package LanlaTia;

/**
 * Declares no members; implementing it adds nothing.
 */
interface ReaderSource {
}
