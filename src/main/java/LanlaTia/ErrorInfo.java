package LanlaTia;

// A code and message pair that Exceptions.fromError turns into an error.
public class ErrorInfo {
   final int code;
   final String message;

   /**
    * Exceptions.fromError files this under SQL and formats the message with no arguments.
    */
   public ErrorInfo(int code, String message) {
      this.code = code;
      this.message = message;
   }
}
