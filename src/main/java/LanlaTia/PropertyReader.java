package LanlaTia;

/**
 * Named string settings; getInt takes a default.
 */
public interface PropertyReader {
   String get(String name);

   int getInt(String name, int defaultValue);

   void set(String name, String value);
}
