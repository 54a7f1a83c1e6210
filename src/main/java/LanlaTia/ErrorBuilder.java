package LanlaTia;

// Builds an error step by step: ErrorBuilder.format(...).withDetail(...).withCategory(...).withCode(...).build().
public class ErrorBuilder {
   private final String message;
   private ErrorCategory category = ErrorCategory.CORE;
   private int code;
   /**
    * Hashtable rejects nulls, so withDetail with a null name or value throws NullPointerException.
    */
   private final java.util.Hashtable<String, String> details = new java.util.Hashtable<>();

   private ErrorBuilder(String message) { this.message = message; }

   public static ErrorBuilder format(String pattern, String arg) {
      return new ErrorBuilder(StringUtil.format(pattern, arg));
   }

   public ErrorBuilder withDetail(String name, String value) {
      details.put(name, value);
      return this;
   }

   public ErrorBuilder withCategory(ErrorCategory category) {
      this.category = category;
      return this;
   }

   public ErrorBuilder withCode(int code) {
      this.code = code;
      return this;
   }

   /**
    * Each build makes a new exception carrying the details added so far. The code defaults to 0
    * and the category to CORE.
    */
   public FunctionException build() {
      FunctionException e = new FunctionException(code, category, message);
      details.forEach(e::setDetail);
      return e;
   }
}
