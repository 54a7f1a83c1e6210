package LanlaTia;

// Arithmetic operators of BinaryExpression.
public enum OperatorType {
    PLUS, MINUS, MULTIPLY, DIVIDE, MODULUS, CONCAT
}
