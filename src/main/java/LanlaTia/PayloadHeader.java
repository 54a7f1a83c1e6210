package LanlaTia;

/**
 * Adds nothing to PkcsKey; only the type differs.
 */
class PayloadHeader extends PkcsKey {
}
