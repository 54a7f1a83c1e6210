package LanlaTia;

/** The public key of a certificate. */
class PayloadHeader extends PkcsKey {
}
