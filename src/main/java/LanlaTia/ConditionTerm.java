package LanlaTia;

import java.util.Iterator;
import java.util.List;

// `column op values` or `column op other columns` (the operands).
public class ConditionTerm implements Iterable<TermOperand> {
    private final ComparisonOperator operator;
    private final List<Object> values;
    /**
     * Empty for the constant form; values is then what the column is compared with.
     */
    private final List<TermOperand> operands;

    public ConditionTerm(ComparisonOperator operator, List<Object> values, List<TermOperand> operands) {
        this.operator = operator;
        this.values = values;
        this.operands = operands;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public List<Object> getValues() {
        return values;
    }

    // An EQUAL or IN of constants: the column is one of the values.
    public boolean isValueSet() {
        // Only EQUAL and IN; NOT_IN, ranges and any term with operands give false.
        return operands.isEmpty() && (operator == ComparisonOperator.EQUAL || operator == ComparisonOperator.IN);
    }

    @Override
    public Iterator<TermOperand> iterator() {
        return operands.iterator();
    }
}
