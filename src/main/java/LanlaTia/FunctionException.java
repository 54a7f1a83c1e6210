package LanlaTia;

import java.util.Hashtable;

// The engine's checked error: a message, a numeric code, a category and named details.
public class FunctionException extends Exception {
   private int code;
   /**
    * Constructors without a code leave code 0 and category CORE.
    */
   private ErrorCategory category = ErrorCategory.CORE;
   private final Hashtable<String, String> details = new Hashtable<>();

   public FunctionException() { super(); }
   public FunctionException(String message) { super(message); }

   public FunctionException(String message, Throwable cause) { super(message, cause); }

   public FunctionException(int code, ErrorCategory category, String message) {
      super(message);
      this.code = code;
      // A null category falls back to CORE, so getCategory never returns null.
      this.category = category == null ? ErrorCategory.CORE : category;
   }

   public int getCode() { return code; }
   public ErrorCategory getCategory() { return category; }

   void setDetail(String name, String value) {
      // Hashtable rejects a null name or value with a NullPointerException.
      details.put(name, value);
   }

   /**
    * Returns a copy, so changing it leaves this error untouched.
    */
   public java.util.Map<String, String> getDetails() { return new Hashtable<>(details); }

   // Takes over the code, category and details of another error.
   void copyFrom(FunctionException other) {
      this.code = other.code;
      this.category = other.category;
      // Details are merged: names from the other error overwrite, and all others stay.
      this.details.putAll(other.details);
   }
}
