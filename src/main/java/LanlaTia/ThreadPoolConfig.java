package LanlaTia;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

// A pool of daemon threads for queries.
public class ThreadPoolConfig {
   /**
    * Marks pool threads, so a task that runs another query calls it directly instead of waiting on
    * a pool whose only thread it occupies.
    */
   private static final ThreadLocal<Boolean> IN_POOL = ThreadLocal.withInitial(() -> false);
   private int priority;
   private boolean parallel;
   private int maxThreads = 1;
   private ExecutorService pool;

   public static final class Factory {
      public static ThreadPoolConfig create() {
         return new ThreadPoolConfig();
      }
   }

   public void setPriority(int priority) { this.priority = priority; }
   public void setParallel(boolean parallel) { this.parallel = parallel; }
   public void setMaxThreads(int maxThreads) { this.maxThreads = maxThreads; }

   /**
    * Created lazily and once. Later changes to priority, parallel or maxThreads do not affect an
    * existing pool.
    */
   private synchronized ExecutorService pool() {
      if (pool == null) {
         // priority is an offset from normal, clamped to 1..10. For example, +7 gives 10 and -9
         // gives 1.
         int threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, Thread.NORM_PRIORITY + priority));
         // Core equals max, so with the unbounded queue the pool never exceeds this size.
         int threads = parallel ? maxThreads : 1;
         ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), task -> {
            Thread thread = new Thread(task, "OneNote query");
            thread.setDaemon(true);
            thread.setPriority(threadPriority);
            return thread;
         });
         executor.allowCoreThreadTimeOut(true);
         pool = executor;
      }
      return pool;
   }

   public <T> T run(Callable<T> task, int timeoutSeconds) throws Exception {
      if (IN_POOL.get()) {
         return task.call();
      }
      Future<T> future = pool().submit(() -> {
         IN_POOL.set(true);
         return task.call();
      });
      try {
         // A timeout of 0 or less waits without limit.
         return timeoutSeconds > 0 ? future.get(timeoutSeconds, TimeUnit.SECONDS) : future.get();
      } catch (ExecutionException e) {
         throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
      } catch (TimeoutException e) {
         // cancel(true) interrupts the worker. The task stops only if it responds to interruption.
         future.cancel(true);
         throw ErrorFactory.create(ErrorCategory.CORE, "The query timed out after {0} seconds.", timeoutSeconds);
      }
   }
}
