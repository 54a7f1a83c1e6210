package LanlaTia;

/**
 * LiteralValue treats every type but NULL as text.
 */
enum LiteralType {
    NULL, STRING
}
