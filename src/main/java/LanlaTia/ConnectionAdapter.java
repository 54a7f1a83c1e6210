package LanlaTia;

import java.sql.Connection;
import java.sql.SQLException;

// Runs a connection's SQL through the configured evaluator.
public class ConnectionAdapter implements InternalConnection {
   private final ConnectionSettings settings;
   private QueryEvaluator evaluator;
   private Connection connection;

   public ConnectionAdapter(ConnectionSettings settings) {
      this.settings = settings;
   }

   @Override
   public ConnectionSettings getSettings() { return settings; }

   @Override
   public Connection getConnection() { return connection; }

   void setConnection(Connection connection) { this.connection = connection; }

   /**
    * Synchronized so one query runs at a time per adapter and the evaluator is created only once.
    */
   @Override
   public synchronized QueryResult execute(String sql, Object[] parameters, QueryContext query) throws SQLException {
      try (ScopedResource scope = ScopedResource.open()) {
         if (evaluator == null) {
            // The evaluator class comes from the connector settings on first use and needs a
            // public constructor taking ConnectionSettings; any failure goes to the catch.
            Class<?> type = (Class<?>) ConnectorConfig.settings.get(SettingKey.QueryEvaluation);
            evaluator = (QueryEvaluator) type.getConstructor(ConnectionSettings.class).newInstance(settings);
         }
         // Timing starts after evaluator creation, so only the query itself is measured.
         long start = System.currentTimeMillis();
         QueryResult result = evaluator.execute(sql, parameters, query);
         // Stats are recorded only for queries that return normally.
         QueryStatsTable.record(settings, sql, result, System.currentTimeMillis() - start);
         return result;
      } catch (Exception e) {
         // Every failure is logged with its SQL, then rethrown as an SQLException.
         settings.log(1, LogMessages.INFO, "Query failed: {0}: {1}", sql, StringUtil.getMessage(e));
         throw SqlExceptions.wrap(e);
      }
   }
}
