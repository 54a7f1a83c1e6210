package LanlaTia;

// `op operand`: how a JoinTable's column compares with the operand's column.
public class JoinCondition {
    private final ComparisonOperator operator;
    private final JoinTable operand;

    /**
     * The compared column is that of the JoinTable this condition is listed under.
     */
    public JoinCondition(ComparisonOperator operator, JoinTable operand) {
        this.operator = operator;
        this.operand = operand;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public JoinTable getOperand() {
        return operand;
    }
}
