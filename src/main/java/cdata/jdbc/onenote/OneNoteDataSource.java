/*
 * Data source for JDBC and JNDI that holds only a connection URL. Each getConnection builds a
 * fresh driver and connects with the URL and any credentials. getReference records the class and
 * URL so OneNoteDataSourceObjectFactory can rebuild the object.
 */
package cdata.jdbc.onenote;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

public class OneNoteDataSource implements Referenceable, DataSource {
   private static final String objectFactoryName = OneNoteDataSourceObjectFactory.class.getName();
   public static final String REF_NAME_CLASS = "class";
   /**
    * Reference key for the URL, read back together with the class key by the object factory.
    */
   public static final String REF_NAME_URL = "_url";
   public static final String PROPERTY_NAME_USER = "user";
   public static final String PROPERTY_NAME_PWD = "password";
   private String url = null;
   private PrintWriter logWriter;

   public OneNoteDataSource() {
      this(null);
   }

   public OneNoteDataSource(String url) {
      this.url = url;
   }

   @Override
   public Connection getConnection() throws SQLException {
      return this.getConnection(null, null);
   }

   @Override
   public Connection getConnection(String user, String password) throws SQLException {
      Properties props = new Properties();
      // Only non-null credentials go into the properties, so a null user or password leaves that
      // key absent, not empty.
      if (user != null) props.setProperty(PROPERTY_NAME_USER, user);
      if (password != null) props.setProperty(PROPERTY_NAME_PWD, password);
      // A new driver object is created on every call, and this class keeps no connection.
      return new OneNoteDriver().connect(url, props);
   }

   public void setRTK(String key) {
      OneNoteDriver.setRTK(key);
   }

   @Override
   public PrintWriter getLogWriter() throws SQLException {
      return this.logWriter;
   }

   @Override
   public void setLogWriter(PrintWriter out) throws SQLException {
      this.logWriter = out;
   }

   /**
    * The login timeout is ignored and always reads back as 0.
    */
   @Override
   public void setLoginTimeout(int timeout) throws SQLException {
   }

   @Override
   public int getLoginTimeout() throws SQLException {
      return 0;
   }

   @Override
   public Logger getParentLogger() throws SQLFeatureNotSupportedException {
      return null;
   }

   @Override
   public <T> T unwrap(Class<T> ifac) throws SQLException {
      // Unwrapping succeeds only when the requested type is this class or a supertype; otherwise
      // an SQLException names the type.
      if (ifac.isAssignableFrom(this.getClass())) {
         return ifac.cast(this);
      } else {
         throw new SQLException("Cannot unwrap to " + ifac.getName());
      }
   }

   @Override
   public boolean isWrapperFor(Class<?> iface) throws SQLException {
      return iface.isInstance(this);
   }

   @Override
   public Reference getReference() {
      Reference ref = new Reference(this.getClass().getName(), objectFactoryName, null);
      ref.add(new StringRefAddr(REF_NAME_CLASS, this.getClass().getName()));
      // The URL is stored even when null; the factory then rejects the reference.
      ref.add(new StringRefAddr(REF_NAME_URL, this.url));
      return ref;
   }

   /**
    * getUrl/setUrl and getURL/setURL read and write the same field.
    */
   public String getUrl() {
      return this.url;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public String getURL() {
      return this.url;
   }

   public void setURL(String url) {
      this.url = url;
   }
}
