/*
 * JDBC connection built over a ConnectionAdapter that wraps the given settings. Instance methods
 * run a connection test, install schema sources and set properties. As a
 * PrivilegedExceptionAction, the class also obtains a Kerberos token into the settings. Static
 * helpers register functions and clear pooled connections. The test and token steps each run
 * inside a ScopedResource that is closed whether or not the work fails.
 */
package cdata.jdbc.onenote;

import LanlaTia.Function;
import LanlaTia.SchemaDefinitionAdapter;
import LanlaTia.ConnectionAdapter;
import LanlaTia.ObjectSchemaAdapter;
import LanlaTia.ConnectionBase;
import LanlaTia.SqlExceptions;
import LanlaTia.StringUtil;
import LanlaTia.ConnectionPool;
import LanlaTia.ExceptionTranslator;
import LanlaTia.ScopedResource;
import LanlaTia.LogMessages;
import LanlaTia.ConnectionSettings;
import LanlaTia.FunctionRegistry;
import LanlaTia.InternalConnection;

import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class OneNoteConnection extends ConnectionBase implements PrivilegedExceptionAction<Boolean>, Connection {
   /**
    * The settings passed to the constructor; testConnection and the ISchemaDefinition overload use
    * this field, while the other instance methods go through getImpl().getSettings().
    */
   private ConnectionSettings settings;

   public OneNoteConnection(ConnectionSettings settings) {
      super(new ConnectionAdapter(settings));
      this.settings = settings;
   }

   public void testConnection() throws Exception {
      ScopedResource scope = ScopedResource.open();
      Throwable failure = null;

      try {
         this.settings.testConnection();
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         // Closing happens in finally; if the work already failed, a close error is added as
         // suppressed so the original exception is the one thrown.
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

   }

   public void setSchemaDefinition(ISchemaDefinition schemaDefinition) {
      // A null definition clears the schema source instead of wrapping null.
      if (schemaDefinition == null) {
         this.settings.setSchemaSource(null);
      } else {
         this.settings.setSchemaSource(new SchemaDefinitionAdapter(schemaDefinition));
      }

   }

   // Obtains a SPNEGO Kerberos token for the configured service principal and stores it in the settings.
   @Override
   public Boolean run() throws Exception {
      ScopedResource scope = ScopedResource.open();
      Throwable failure = null;

      Boolean result;
      try {
         ConnectionSettings settings = this.getImpl().getSettings();

         try {
            // A missing kerberosspn becomes empty, so the target name is then just "HTTP@".
            String spn = StringUtil.valueOrDefault(settings.getProperty("kerberosspn"), "");
            GSSName namedService = GSSManager.getInstance().createName("HTTP@" + spn, GSSName.NT_HOSTBASED_SERVICE, new Oid("1.3.6.1.5.5.2"));
            GSSContext secContext = GSSManager.getInstance().createContext(namedService, new Oid("1.3.6.1.5.5.2"), null, 0);
            secContext.requestMutualAuth(true);
            secContext.requestConf(true);
            secContext.requestInteg(true);
            secContext.requestReplayDet(true);
            secContext.requestSequenceDet(true);
            // The context starts from an empty input token; initSecContext returns the first token
            // to send, which is encoded and saved as the kerberostoken property.
            byte[] initToken = new byte[0];
            initToken = secContext.initSecContext(initToken, 0, 0);
            settings.setProperty("kerberostoken", StringUtil.encodeBytes(initToken));
            if (settings.getLogger() != null) {
               settings.getLogger().log(3, LogMessages.KERBEROS, "Successfully obtained Kerberos Token. KerberosSPN={0}", new Object[]{spn});
            }
         } catch (Exception ex) {
            if (settings.getLogger() != null) {
               settings.getLogger().logError(3, LogMessages.KERBEROS, ex);
            }
            throw ex;
         }
         result = true;
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   public void setConnectionProperty(String propertyName, Object value) {
      this.getImpl().getSettings().setProperty(propertyName, value);
   }

   /**
    * Overload for any other definition object, wrapped in ObjectSchemaAdapter; a plain null
    * argument resolves to the more specific ISchemaDefinition overload, not this one.
    */
   public void setSchemaDefinition(Object schemaDefinition) {
      ConnectionSettings settings = this.getImpl().getSettings();
      if (schemaDefinition == null) {
         settings.setSchemaSource(null);
      } else {
         settings.setSchemaSource(new ObjectSchemaAdapter(schemaDefinition));
      }
   }

   public static void registerFunction(Function function) throws SQLException {
      try {
         FunctionRegistry.register(function);
      } catch (Exception ex) {
         // Any registration failure is translated and rethrown as an SQLException.
         throw SqlExceptions.create(ExceptionTranslator.translate(ex));
      }
   }

   public static void clearPool(InternalConnection conn) throws SQLException {
      try {
         // A null connection, or one without settings, is skipped silently; otherwise only the
         // pool keyed by its settings' pool key is cleared.
         if (conn != null && conn.getSettings() != null) {
            ConnectionPool.getInstance().clear(conn.getSettings().getPoolKey());
         }
      } catch (Exception ex) {
         throw SqlExceptions.wrap(ex);
      }
   }

   public static void clearPool(Connection conn) throws SQLException {
      // Unwraps a standard JDBC Connection to the internal connection and clears its pool as
      // above.
      clearPool((InternalConnection)SqlExceptions.unwrapConnection(conn));
   }

   public static void clearAllPools() throws SQLException {
      try {
         ConnectionPool.getInstance().clearAll();
      } catch (Exception ex) {
         throw SqlExceptions.wrap(ex);
      }
   }
}
