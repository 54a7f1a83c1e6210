package LanlaTia;

// Sets the driver's context class loader until close().
public class ScopedResource implements AutoCloseable {
   private final Thread thread = Thread.currentThread();
   /**
    * Field initializers run before the constructor swaps the loader, so this holds the caller's
    * loader for close() to restore.
    */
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
