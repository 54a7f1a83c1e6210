package cdata.jdbc.onenote;

import LanlaTia.ConnectionPool;
import LanlaTia.ConnectionSettings;
import LanlaTia.SqlExceptions;
import LanlaTia.StringUtil;

import java.io.File;
import java.security.PrivilegedActionException;
import java.security.URIParameter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

// The JDBC driver for jdbc:onenote: URLs.
public class OneNoteDriver implements Driver {
   private static final String PREFIX = "jdbc:onenote:";
   private static String runtimeKey;

   static {
      // Registers when the class loads, so DriverManager can find the driver. A failure aborts
      // class initialization.
      try {
         DriverManager.registerDriver(new OneNoteDriver());
      } catch (SQLException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   public static void setRTK(String key) {
      // Static, so it applies to every later connection that has no RTK setting of its own.
      runtimeKey = key;
   }

   @Override
   public boolean acceptsURL(String url) {
      return url != null && url.startsWith(PREFIX);
   }

   @Override
   public Connection connect(String url, Properties info) throws SQLException {
      // Returning null for another URL lets DriverManager try other drivers, as JDBC expects.
      if (!acceptsURL(url)) {
         return null;
      }
      // The URL text after the prefix is parsed first. Properties are applied after it.
      ConnectionSettings settings = new ConnectionSettings(url.substring(PREFIX.length()));
      if (info != null) {
         for (String name : info.stringPropertyNames()) {
            settings.setProperty(name, info.getProperty(name));
         }
      }
      if (runtimeKey != null && settings.getProperty("RTK") == null) {
         settings.setProperty("RTK", runtimeKey);
      }
      if (settings.getBoolean("UseConnectionPooling", false)) {
         settings = ConnectionPool.getInstance().take(settings);
      }
      OneNoteConnection connection = new OneNoteConnection(settings);
      String scheme = StringUtil.valueOrDefault(settings.getProperty("AuthScheme"), "");
      // Only these two schemes, in any case, run the connection as a JAAS-logged-in Subject.
      if (scheme.equalsIgnoreCase("KERBEROS") || scheme.equalsIgnoreCase("NEGOTIATE")) {
         runAsKerberosUser(settings, connection);
      }
      return connection;
   }

   // Logs in through JAAS and gets the token as that Subject.
   private static void runAsKerberosUser(ConnectionSettings settings, OneNoteConnection connection) throws SQLException {
      try {
         String file = settings.getProperty("JAASConfigFile");
         // Without JAASConfigFile, a null configuration makes LoginContext use the default JAAS
         // configuration.
         Configuration config = file == null ? null : Configuration.getInstance("JavaLoginConfig", new URIParameter(new File(file).toURI()));
         // KerberosJAASName picks the login entry, defaulting to the JDK Kerberos initiator entry.
         LoginContext login = new LoginContext(StringUtil.valueOrDefault(settings.getProperty("KerberosJAASName"), "com.sun.security.jgss.krb5.initiate"),
               null, callbacks -> {
                  for (javax.security.auth.callback.Callback callback : callbacks) {
                     if (callback instanceof NameCallback) {
                        ((NameCallback) callback).setName(settings.getProperty("User"));
                     } else if (callback instanceof PasswordCallback) {
                        ((PasswordCallback) callback).setPassword(StringUtil.valueOrDefault(settings.getProperty("Password"), "").toCharArray());
                     } else {
                        // Any callback other than name or password fails the login.
                        throw new UnsupportedCallbackException(callback);
                     }
                  }
               }, config);
         login.login();
         // The connection runs as a privileged action under the logged-in Subject, so Kerberos
         // credentials come from it.
         Subject.doAs(login.getSubject(), connection);
      } catch (PrivilegedActionException e) {
         // Unwraps the action's own exception so the caller sees the real cause.
         throw SqlExceptions.wrap(e.getException());
      } catch (Exception e) {
         throw SqlExceptions.wrap(e);
      }
   }

   @Override
   public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
      // No property descriptions are offered.
      return new DriverPropertyInfo[0];
   }

   @Override
   public int getMajorVersion() { return 26; }

   @Override
   public int getMinorVersion() { return 0; }

   @Override
   public boolean jdbcCompliant() { return false; }

   @Override
   public Logger getParentLogger() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException();
   }
}
