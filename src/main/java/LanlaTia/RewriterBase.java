package LanlaTia;

import java.util.concurrent.atomic.AtomicLong;

// Rewrites a SELECT for the provider; null keeps it.
public abstract class RewriterBase {
    /**
     * Static and atomic, so aliases stay distinct across rewriters and threads.
     */
    private static final AtomicLong COUNTER = new AtomicLong();
    protected final RewriteContext context;

    protected RewriterBase(RewriteContext context) { this.context = context; }

    protected abstract QueryRequest rewrite(RewriteContext context, ExecutionState state) throws Exception;

    protected static Function findFunction(FunctionExpr function, RewriteContext context) {
        return FunctionRegistry.find(function.getName());
    }

    // A fresh alias: prefix letters, _ and a counter.
    protected static String generateAlias(String characters) {
        // For example, "t1.x" gives "tx_7" when the counter was at 6; a prefix with no letters
        // gives "_7".
        return characters.replaceAll("[^A-Za-z]", "") + "_" + COUNTER.incrementAndGet();
    }
}
