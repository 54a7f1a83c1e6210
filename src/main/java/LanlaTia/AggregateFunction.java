package LanlaTia;

import java.math.BigDecimal;
import java.sql.Types;

// COUNT, SUM, AVG, MIN, MAX over a group's values.
public class AggregateFunction extends SqlFunction {
    private static final ValueComparer COMPARER = new ValueComparer();
    private static final ValueConverter CONVERTER = new ValueConverter();

    public AggregateFunction(String name) {
        super(name, name.equals("COUNT") ? Types.INTEGER : name.equals("AVG") ? Types.DOUBLE : -99, 1, 1);
    }

    @Override
    public boolean isAggregate() { return true; }

    // values: the argument per row of the group; nulls skipped.
    @Override
    public Object evaluate(FunctionContext context, Object[] values) throws Exception {
        Object result = null;
        BigDecimal sum = BigDecimal.ZERO;
        boolean integral = true;
        int count = 0;
        for (Object value : values) {
            if (value == null) {
                continue;
            }
            count++;
            if (getName().equals("SUM") || getName().equals("AVG")) {
                sum = sum.add(CONVERTER.toDecimal(value, null));
                integral &= value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte;
            } else if (result == null || COMPARER.compareValues(value, result) < 0 == getName().equals("MIN")) {
                result = value;
            }
        }
        switch (getName()) {
            case "COUNT":
                return count;
            case "SUM":
                return count == 0 ? null : integral ? (Object) sum.longValue() : (Object) sum.doubleValue();
            case "AVG":
                return count == 0 ? null : sum.doubleValue() / count;
            default:
                return result;
        }
    }
}
