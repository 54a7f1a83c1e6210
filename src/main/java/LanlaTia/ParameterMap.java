package LanlaTia;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

// Named string parameters of a request or a row; a name may hold several values, names compare without case.
// set replaces a name's values, except for names ending in # (propertyname#, ...), which it adds to.
public class ParameterMap implements ConnectionProperties {
   private Vector<String> names = new Vector<>();
   private Vector<String> values = new Vector<>();
   private HashMap<String, String> map = new HashMap<>();
   private boolean mapped;

   private static String key(String name) { return name.toLowerCase(Locale.ROOT); }

   private int indexOf(String name, int occurrence) {
      for (int i = 0; i < names.size(); i++) {
         if (names.get(i).equalsIgnoreCase(name) && occurrence-- == 0) {
            return i;
         }
      }
      return -1;
   }

   @Override
   public void add(String name, String value) {
      names.add(name);
      values.add(value);
      map.putIfAbsent(key(name), value);
   }

   @Override
   public void set(String name, String value) {
      if (!name.endsWith("#")) {
         remove(name);
      }
      add(name, value);
   }

   @Override
   public String get(String name) {
      int i = indexOf(name, 0);
      return i >= 0 ? values.get(i) : map.get(key(name));
   }

   @Override
   public void remove(String name) {
      for (int i = names.size() - 1; i >= 0; i--) {
         if (names.get(i).equalsIgnoreCase(name)) {
            names.remove(i);
            values.remove(i);
         }
      }
      map.remove(key(name));
   }

   public String getAt(String name, int index) {
      int i = indexOf(name, index);
      return i >= 0 ? values.get(i) : null;
   }

   // Sets the index-th value of a name, adding values up to it when it has fewer.
   public void setAt(String name, String value, int index) {
      while (count(name) <= index) {
         add(name, null);
      }
      values.set(indexOf(name, index), value);
      if (index == 0) {
         map.put(key(name), value);
      }
   }

   public int count(String name) {
      int n = 0;
      for (String each : names) {
         if (each.equalsIgnoreCase(name)) {
            n++;
         }
      }
      return n;
   }

   public String[] getNames() {
      java.util.LinkedHashMap<String, String> distinct = new java.util.LinkedHashMap<>();
      for (String name : names) {
         distinct.putIfAbsent(key(name), name);
      }
      return distinct.values().toArray(new String[0]);
   }

   public Vector<String> getValues() { return values; }
   public void setValues(Vector<String> values) { this.values = values; }

   public HashMap<String, String> getMap() { return map; }
   public void setMap(HashMap<String, String> map) { this.map = map; }

   public boolean isMapped() { return mapped; }
   public void setMapped(boolean mapped) { this.mapped = mapped; }

   // Options are parameters too; addOption keeps earlier values of the name, setOption replaces them.
   public void addOption(String name, String value) { add(name, value); }
   public void setOption(String name, String value) { set(name, value); }

   public void put(String name, String value) { set(name, value); }
}
