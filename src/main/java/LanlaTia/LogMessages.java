package LanlaTia;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;

// The connection's log: lines of a category at a verbosity, written to the Logfile that the connection names.
public class LogMessages {
   public static final String KERBEROS = "Kerberos";
   public static final String VERSION_DETECTION = "VersionDetection";
   public static final String INFO = "Info";
   public static final String HTTP = "HTTP";

   private final String path;
   private final int verbosity;

   public LogMessages(String path, int verbosity) {
      this.path = path;
      this.verbosity = verbosity;
   }

   /**
    * Synchronized so lines from concurrent callers of one instance do not interleave in the file.
    */
   public synchronized void log(int level, String category, String pattern, Object... args) {
      // Higher levels are more verbose; a message is written only when its level is at most the
      // verbosity.
      if (level > verbosity) {
         return;
      }
      // The file is opened in append mode and closed after each line, so each line reaches the
      // file at once.
      try (PrintWriter out = new PrintWriter(new FileWriter(path, true))) {
         out.println(LocalDateTime.now() + "\t" + category + "\t" + StringUtil.format(pattern, args));
      } catch (IOException e) {
         // a log that cannot be written does not stop the query
      }
   }

   public void logError(int level, String category, Exception e) {
      log(level, category, "Error: {0}", StringUtil.getMessage(e));
   }
}
