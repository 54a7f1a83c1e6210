package LanlaTia;

import cdata.jdbc.onenote.IDriverExceptionVisitor;

import java.util.List;
import java.util.Map;

// A failed request as error records, outermost first.
public class DriverException extends Exception {
   public record Record(String source, int code, String message, String description, Map<String, String> properties) {
   }

   private final List<Record> records;

   public DriverException(String message, Throwable cause, List<Record> records) {
      super(message, cause);
      this.records = records;
   }

   public List<Record> getRecords() { return records; }

   /**
    * Sources match case-insensitively here and in getErrorCodeFromSource.
    */
   public boolean containsErrorSource(String source) {
      return records.stream().anyMatch(r -> r.source().equalsIgnoreCase(source));
   }

   public int getErrorCodeFromSource(String source) {
      // Gives the code of the first matching record. It returns 0 when nothing matches, which
      // looks the same as a real code 0.
      return records.stream().filter(r -> r.source().equalsIgnoreCase(source)).mapToInt(Record::code).findFirst().orElse(0);
   }

   public boolean containsErrorCode(int code) {
      return records.stream().anyMatch(r -> r.code() == code);
   }

   /**
    * Names match case-insensitively. The first match wins, searching records outermost first, and
    * null means no record has it.
    */
   public String findErrorProperty(String name) {
      for (Record r : records) {
         for (Map.Entry<String, String> p : r.properties().entrySet()) {
            if (p.getKey().equalsIgnoreCase(name)) {
               return p.getValue();
            }
         }
      }
      return null;
   }

   public String formatErrorRecords() {
      StringBuilder text = new StringBuilder();
      for (Record r : records) {
         // Writes one line per record as "[source code] message". Descriptions and properties are
         // left out.
         text.append('[').append(r.source()).append(' ').append(r.code()).append("] ").append(r.message()).append(System.lineSeparator());
      }
      return text.toString();
   }

   public void visit(IDriverExceptionVisitor visitor) throws Exception {
      // The message is sent before the records, which follow in list order.
      visitor.exceptionInfo(getMessage());
      for (Record r : records) {
         visitor.nextRecordFromTop(r.source(), r.code(), r.message(), r.description(), r.properties());
      }
   }
}
