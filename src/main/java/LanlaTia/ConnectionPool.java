package LanlaTia;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

// Idle physical connections (their settings and request chain) by pool key, for UseConnectionPooling=true.
public class ConnectionPool {
   private static final ConnectionPool instance = new ConnectionPool();
   private final Map<String, Deque<ConnectionSettings>> idle = new HashMap<>();

   public static ConnectionPool getInstance() {
      return instance;
   }

   // An idle connection with the same properties, or the given one when there is none.
   public synchronized ConnectionSettings take(ConnectionSettings settings) {
      Deque<ConnectionSettings> free = idle.get(settings.getPoolKey());
      return free == null || free.isEmpty() ? settings : free.pop();
   }

   // Keeps a closed connection for reuse, up to PoolMaxSize idle ones per key.
   public synchronized void release(ConnectionSettings settings) {
      Deque<ConnectionSettings> free = idle.computeIfAbsent(settings.getPoolKey(), k -> new ArrayDeque<>());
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
