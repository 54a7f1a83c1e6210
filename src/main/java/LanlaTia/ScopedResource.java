package LanlaTia;

// A call into the driver: the thread's context class loader is the driver's until close() restores the caller's.
public class ScopedResource implements AutoCloseable {
   private final Thread thread = Thread.currentThread();
   private final ClassLoader previous = thread.getContextClassLoader();

   private ScopedResource() {
      thread.setContextClassLoader(ScopedResource.class.getClassLoader());
   }

   public static ScopedResource open() {
      return new ScopedResource();
   }

   @Override
   public void close() {
      thread.setContextClassLoader(previous);
   }
}
