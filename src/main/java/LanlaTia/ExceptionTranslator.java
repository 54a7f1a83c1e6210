package LanlaTia;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Turns an error and its causes into error records.
public class ExceptionTranslator {
   /**
    * A DriverException is returned as it is. Anything else gets one record per throwable in its
    * cause chain, outermost first.
    */
   public static DriverException translate(Exception e) {
      if (e instanceof DriverException) {
         return (DriverException) e;
      }
      List<DriverException.Record> records = new ArrayList<>();
      String message = null;
      // Stops at null or at a throwable that reports itself as its own cause.
      for (Throwable t = e; t != null && t != t.getCause(); t = t.getCause()) {
         // Reflection wrappers add no record of their own; the target they wrap still gets one as
         // the next cause.
         if (t instanceof InvocationTargetException) {
            continue;
         }
         Map<String, String> properties = new HashMap<>();
         int code = 0;
         String source = t.getClass().getSimpleName();
         if (t instanceof FunctionException fe) {
            properties.putAll(fe.getDetails());
            code = fe.getCode();
            // Labelled by its category name (CORE or SQL) rather than its class name.
            source = fe.getCategory().name();
         } else if (t instanceof SQLException se) {
            code = se.getErrorCode();
         }
         // Keeps the first non-null message along the chain, e.g. the inner cause's message when
         // the outer throwable has none.
         message = message == null ? t.getMessage() : message;
         records.add(new DriverException.Record(source, code, StringUtil.getMessage(t), t.getClass().getName(), properties));
      }
      return new DriverException(message != null ? message : StringUtil.getMessage(e), e, records);
   }
}
