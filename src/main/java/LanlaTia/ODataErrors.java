package LanlaTia;

import org.json.JSONObject;

// OData errors and service error answers.
public class ODataErrors {
   // Service error codes passed on as they are.
   private static final String[] KNOWN = {"InvalidAuthenticationToken", "Authorization_RequestDenied", "Request_ResourceNotFound",
         "ErrorAccessDenied", "Forbidden", "Unauthorized", "invalid_grant", "invalid_client", "20102"};

   public static FunctionException create(String source, String pattern, Object[] args) {
      return ErrorFactory.create(source, pattern, args);
   }

   public static FunctionException invalidOperation(String message) {
      // The message is trimmed before it is put into the pattern.
      return ErrorFactory.create(ErrorCategory.SQL, "Invalid operation: {0}", message.trim());
   }

   public static FunctionException unsupported(String message) {
      return ErrorFactory.create(ErrorCategory.SQL, "Not supported: {0}", message);
   }

   public static ErrorBuilder format(String pattern, String first, String second) {
      return ErrorBuilder.format(StringUtil.format(pattern, first, second), null).withCategory(ErrorCategory.SQL);
   }

   public static FunctionException fromError(FunctionException error) { return error; }

   // "<code>: <message>" of a failed HTTP exchange, else the status.
   public static ProviderException fromResponse(int status, String body) {
      // Stays as the bare status when the JSON has no error field.
      String message = "HTTP " + status;
      try {
         JSONObject json = new JSONObject(body);
         Object error = json.opt("error");
         if (error instanceof JSONObject) {
            // An object error gives "code: message", and a plain error gives "error:
            // error_description" as in OAuth answers.
            message = ((JSONObject) error).optString("code") + ": " + ((JSONObject) error).optString("message");
         } else if (error != null) {
            message = error + ": " + json.optString("error_description");
         }
      } catch (RuntimeException e) {
         // A non-JSON body falls back to the status and the trimmed body, e.g. status 502 with "
         // Bad gateway " gives "HTTP 502: Bad gateway".
         message += (body.isBlank() ? "" : ": " + body.trim());
      }
      return new ProviderException(message);
   }

   public static boolean isKnownError(String message) {
      for (String code : KNOWN) {
         // A known code matches only as the prefix before a colon, the form that fromResponse
         // builds.
         if (message != null && message.startsWith(code + ":")) {
            return true;
         }
      }
      return false;
   }

   public static FunctionException toException(String message, Exception cause) {
      return new ProviderException(message, cause);
   }
}
