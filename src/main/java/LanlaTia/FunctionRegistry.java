package LanlaTia;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Built-in and registered SQL functions by name.
public final class FunctionRegistry {
    /**
     * ConcurrentHashMap lets register run alongside lookups, but it rejects null values.
     */
    private static final Map<String, Function> FUNCTIONS = new ConcurrentHashMap<>();

    static {
        for (Function f : new Function[] {new CaseFunction(), new IsNullFunction(), new CurrentTimeFunction(),
                new ScopeIdentityFunction(), new BracketQuoteFunction(), new AggregateFunction("COUNT"),
                new AggregateFunction("SUM"), new AggregateFunction("AVG"), new AggregateFunction("MIN"),
                new AggregateFunction("MAX"), new SqlFunction("LAG", -99, 1, 3), new SqlFunction("ROW_NUMBER", java.sql.Types.BIGINT, 0, 0)}) {
            // Built-ins are keyed by getName unchanged. find upper-cases its lookup, so a built-in
            // name must already be upper-case to be found.
            FUNCTIONS.put(f.getName(), f);
        }
        // QUOTENAME is a second key for the same object. If the lookup gave null, put would throw
        // and class initialization would fail.
        FUNCTIONS.put("QUOTENAME", FUNCTIONS.get("BRACKETQUOTE"));
    }

    private FunctionRegistry() {
    }

    public static void register(Function function) throws Exception {
        if (function == null || StringUtil.isEmpty(function.getName())) {
            throw CoreException.create(ErrorCategory.SQL, "A function to register must have a name.");
        }
        // A later registration under the same name replaces the earlier one, built-ins included.
        FUNCTIONS.put(function.getName().toUpperCase(), function);
    }

    // By name without case, or null.
    public static Function find(String name) { return name == null ? null : FUNCTIONS.get(name.toUpperCase()); }
    /**
     * The set keeps each object once, so an alias is not listed twice. Order follows the map's
     * iteration.
     */
    public static List<Function> list() { return new ArrayList<>(new LinkedHashSet<>(FUNCTIONS.values())); }
}
