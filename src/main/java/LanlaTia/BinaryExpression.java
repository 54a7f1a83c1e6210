/*
 * Evaluates a node that joins two operands with one operator. The left operand is evaluated first,
 * and a null from either side makes the whole result null. CONCAT, and PLUS whose resolved type is
 * VARCHAR, join the operands as text. Every other case picks long, double or BigDecimal arithmetic
 * from the resolved result type and narrows the answer to that type's Java class. resolveType
 * supplies that type: it keeps whichever operand type TypeRanking places higher and caches it in
 * the node.
 */
package LanlaTia;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;

public final class BinaryExpression extends ExpressionBase {
    private final Expression leftOperand;
    private final Expression rightOperand;
    private final OperatorType operator;
    /**
     * Filled on the first resolveType call and never reset, so the type chosen with the first
     * context stays for the life of this node.
     */
    private DataType resultType;

    public BinaryExpression(Expression leftOperand, OperatorType operator, Expression rightOperand) {
        this.leftOperand = leftOperand;
        this.operator = operator;
        this.rightOperand = rightOperand;
    }

    @Override
    public Object evaluate(EvaluationContext context, ValueContext valueContext) throws Exception {
        Object leftValue = leftOperand.evaluate(context, valueContext);
        // Returning here means the right operand is evaluated, and can raise its own exceptions,
        // only when the left value is non-null.
        if (leftValue == null) {
            return null;
        }

        Object rightValue = rightOperand.evaluate(context, valueContext);
        if (rightValue == null) {
            return null;
        }

        ValueConverter converter = context.getConverter();
        // Concatenation is handled before resolveType is ever called, so CONCAT works whatever the
        // operand types are; each side goes through toText with an empty-string default.
        if (OperatorType.CONCAT == operator) {
            return converter.toText(leftValue, "") + converter.toText(rightValue, "");
        }

        DataType type = resolveType(context);
        // PLUS turns into concatenation only when the winning operand type is VARCHAR; for example
        // 'ab' + 'cd' yields "abcd".
        if (OperatorType.PLUS == operator && Types.VARCHAR == type.sqlType) {
            return converter.toText(leftValue, "") + converter.toText(rightValue, "");
        }

        switch (type.sqlType) {
            case Types.NUMERIC:
            case Types.DECIMAL:
            // The codes 5003, 5001, 5002 and 5000 share a branch with the standard type listed
            // beside them and get the same arithmetic.
            case 5003:
                return computeDecimal(context, leftValue, rightValue, operator);

            case Types.INTEGER:
            case 5001:
                // The result is computed as a long and then cut to 32 bits, so overflow wraps:
                // 2147483647 + 1 gives 2147483648L, which the cast turns into -2147483648.
                return (int) computeLong(context, leftValue, rightValue, operator);

            case Types.BIGINT:
            case 5002:
                return computeLong(context, leftValue, rightValue, operator);

            case Types.SMALLINT:
            case 5000:
                // The same narrowing to 16 bits: 32767 + 1 becomes 32768 and then -32768; the
                // TINYINT branch below wraps past 127 in the same way.
                return (short) (int) computeLong(context, leftValue, rightValue, operator);

            case Types.TINYINT:
                return (byte) (int) computeLong(context, leftValue, rightValue, operator);

            case Types.FLOAT:
                // FLOAT is computed in double precision and rounded to float only at the end.
                return (float) computeDouble(context, leftValue, rightValue, operator);

            case Types.DOUBLE:
                return computeDouble(context, leftValue, rightValue, operator);

            // Any other resolved type, such as a date or boolean code, has no arithmetic here and
            // ends in this error.
            default:
                throw CoreException.create(ErrorCategory.SQL, "Unable to evaluate the expression.");
        }
    }

    @Override
    public DataType resolveType(EvaluationContext context) throws Exception {
        if (resultType == null) {
            resultType = leftOperand.resolveType(context);
            DataType rightType = rightOperand.resolveType(context);
            // The left type is kept unless TypeRanking reports it as lower than the right one.
            if (TypeRanking.isLower(resultType.sqlType, rightType.sqlType)) {
                resultType = rightType;
            }
        }
        return resultType;
    }

    @Override
    public boolean isConstant() throws Exception {
        return leftOperand.isConstant() && rightOperand.isConstant();
    }

    private long computeLong(EvaluationContext context, Object leftValue, Object rightValue,
                             OperatorType op) throws Exception {
        ValueConverter converter = context.getConverter();
        long left = converter.toLong(leftValue, 0L);
        long right = converter.toLong(rightValue, 0L);
        if (OperatorType.PLUS == op) {
            return left + right;
        } else if (OperatorType.MINUS == op) {
            return left - right;
        } else if (OperatorType.MODULUS == op) {
            // Java integer rules apply here: a zero right operand makes / and % throw
            // ArithmeticException, % takes the sign of the left value (-7 % 3 is -1), and /
            // truncates toward zero (-7 / 2 is -3).
            return left % right;
        } else if (OperatorType.MULTIPLY == op) {
            return left * right;
        } else if (OperatorType.DIVIDE == op) {
            return left / right;
        } else {
            throw CoreException.create(ErrorCategory.SQL, "Unable to evaluate the expression.");
        }
    }

    private double computeDouble(EvaluationContext context, Object leftValue, Object rightValue,
                                 OperatorType op) throws Exception {
        ValueConverter converter = context.getConverter();
        double left = converter.toDouble(leftValue, 0.0D);
        double right = converter.toDouble(rightValue, 0.0D);
        if (OperatorType.PLUS == op) {
            return left + right;
        } else if (OperatorType.MINUS == op) {
            return left - right;
        } else if (OperatorType.MODULUS == op) {
            // Double arithmetic never throws on zero: 1.0 / 0.0 is Infinity, and 0.0 / 0.0 or x %
            // 0.0 is NaN.
            return left % right;
        } else if (OperatorType.MULTIPLY == op) {
            return left * right;
        } else if (OperatorType.DIVIDE == op) {
            return left / right;
        } else {
            throw CoreException.create(ErrorCategory.SQL, "Unable to evaluate the expression.");
        }
    }

    private BigDecimal computeDecimal(EvaluationContext context, Object leftValue, Object rightValue,
                                      OperatorType op) throws Exception {
        ValueConverter converter = context.getConverter();
        BigDecimal left = converter.toDecimal(leftValue, null);
        BigDecimal right = converter.toDecimal(rightValue, null);
        if (OperatorType.PLUS == op) {
            return left.add(right);
        } else if (OperatorType.MINUS == op) {
            return left.subtract(right);
        } else if (OperatorType.MULTIPLY == op) {
            return left.multiply(right);
        } else if (OperatorType.DIVIDE == op) {
            // DECIMAL128 caps the quotient at 34 significant digits, so 1 / 3 gives
            // 0.3333333333333333333333333333333333 instead of the exception an exact divide raises
            // for a non-terminating result; a zero divisor still throws.
            return left.divide(right, MathContext.DECIMAL128);
        } else if (OperatorType.MODULUS == op) {
            // remainder keeps the sign of the left value, as % does in the long path.
            return left.remainder(right);
        } else {
            throw CoreException.create(ErrorCategory.SQL, "Unable to evaluate the expression.");
        }
    }
}
