package LanlaTia;

import java.util.concurrent.atomic.AtomicLong;

// A step that rewrites a SELECT into the request sent to the provider; null from rewrite keeps the request as it is.
public abstract class RewriterBase {
    private static final AtomicLong COUNTER = new AtomicLong();
    protected final RewriteContext context;

    protected RewriterBase(RewriteContext context) {
        this.context = context;
    }

    protected abstract QueryRequest rewrite(RewriteContext context, ExecutionState state) throws Exception;

    protected static Function findFunction(FunctionExpr function, RewriteContext context) {
        return FunctionRegistry.find(function.getName());
    }

    // A name no query uses: the prefix's letters then a running number.
    protected static String generateAlias(String characters) {
        return characters.replaceAll("[^A-Za-z]", "") + "_" + COUNTER.incrementAndGet();
    }
}
