package cdata.jdbc.onenote;

import static org.junit.jupiter.api.Assertions.*;

import LanlaTia.InternalConnection;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Base64;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// AuthScheme=KERBEROS logs in through JAAS against an embedded KDC and stores a SPNEGO token for KerberosSPN.
class OneNoteKerberosTest {
   @TempDir
   static Path dir;
   static SimpleKdcServer kdc;
   static String url;

   @BeforeAll
   static void start() throws Exception {
      kdc = new SimpleKdcServer();
      kdc.setWorkDir(dir.toFile());
      kdc.setKdcHost("localhost");
      kdc.setKdcRealm("EXAMPLE.COM");
      // With UDP off, only the TCP port has to be chosen.
      kdc.setAllowUdp(false);
      // Binding port 0 lets the OS pick a free port, which is then handed to the KDC.
      try (ServerSocket socket = new ServerSocket(0)) {
         kdc.setKdcTcpPort(socket.getLocalPort());
      }
      kdc.init();
      kdc.start();
      // KerberosSPN=localhost needs the HTTP/localhost principal in the realm to get a service
      // ticket.
      kdc.createPrincipal("HTTP/localhost@EXAMPLE.COM", "s");
      kdc.createPrincipal("adele@EXAMPLE.COM", "a");
      File keytab = dir.resolve("a.keytab").toFile();
      kdc.exportPrincipal("adele@EXAMPLE.COM", keytab);
      // A JVM-wide setting; it stays in force for any test that runs after this class.
      System.setProperty("java.security.krb5.conf", dir.resolve("krb5.conf").toString());
      // The JAAS config parser treats a backslash as an escape, so Windows paths are written with
      // forward slashes.
      Path jaas = Files.writeString(dir.resolve("jaas.conf"), "K {\n com.sun.security.auth.module.Krb5LoginModule required useKeyTab=true keyTab=\""
            + keytab.getPath().replace("\\", "/") + "\" principal=\"adele@EXAMPLE.COM\" doNotPrompt=true;\n};\n");
      // KerberosJAASName is left last and empty, so each test appends the entry name: "K" exists
      // in jaas.conf and "Nope" does not.
      url = "jdbc:onenote:AuthScheme=KERBEROS;KerberosSPN=localhost;JAASConfigFile=" + jaas + ";KerberosJAASName=";
   }

   @AfterAll
   static void stop() throws Exception {
      kdc.stop();
   }

   @Test
   void storesASpnegoTokenForTheServicePrincipal() throws Exception {
      try (Connection conn = DriverManager.getConnection(url + "K")) {
         // The property is Base64. A value that is not Base64 throws IllegalArgumentException
         // before any assertion.
         byte[] token = Base64.getDecoder().decode(conn.unwrap(InternalConnection.class).getSettings().getProperty("kerberostoken"));
         assertEquals(0x60, token[0]);
         assertTrue(new String(token, "ISO-8859-1").contains("\6\6\53\6\1\5\5\2"));
      }
   }

   @Test
   void failsWithTheLoginError() {
      // An unknown JAAS entry must fail the connection with a message that names the entry.
      assertTrue(assertThrows(SQLException.class, () -> DriverManager.getConnection(url + "Nope")).getMessage().contains("Nope"));
   }
}
