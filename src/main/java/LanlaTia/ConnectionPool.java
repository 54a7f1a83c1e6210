package LanlaTia;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

// Idle connections by pool key, for UseConnectionPooling=true.
public class ConnectionPool {
   /**
    * One pool for the whole JVM; every method synchronizes on it, so take and release may run on
    * any thread.
    */
   private static final ConnectionPool instance = new ConnectionPool();
   private final Map<String, Deque<ConnectionSettings>> idle = new HashMap<>();

   public static ConnectionPool getInstance() { return instance; }

   // An idle connection with the same properties, else the given one.
   public synchronized ConnectionSettings take(ConnectionSettings settings) {
      Deque<ConnectionSettings> free = idle.get(settings.getPoolKey());
      // The last connection released for a key is the first one handed out again.
      return free == null || free.isEmpty() ? settings : free.pop();
   }

   // Keeps up to PoolMaxSize idle connections per key.
   public synchronized void release(ConnectionSettings settings) {
      Deque<ConnectionSettings> free = idle.computeIfAbsent(settings.getPoolKey(), k -> new ArrayDeque<>());
      // A connection released when its key already holds PoolMaxSize idle ones is not kept.
      // PoolMaxSize defaults to 100.
      if (free.size() < settings.getInt("PoolMaxSize", 100)) {
         free.push(settings);
      }
   }

   public synchronized void clear(String poolKey) {
      idle.remove(poolKey);
   }

   public synchronized void clearAll() {
      idle.clear();
   }
}
