package LanlaTia;

// The connection's request properties as the OData configurator reads and changes them.
public interface ConnectionProperties {
   void add(String name, String value);

   String get(String name);

   void remove(String name);

   void set(String name, String value);
}
