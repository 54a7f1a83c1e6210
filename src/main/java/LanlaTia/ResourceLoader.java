package LanlaTia;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

// Text files on the driver's class path.
public class ResourceLoader {
   private static final ResourceLoader instance = new ResourceLoader();

   public static ResourceLoader getInstance() { return instance; }

   public boolean exists(String name) {
      return ResourceLoader.class.getClassLoader().getResource(name) != null;
   }

   public String read(String name) throws IOException {
      // Names are resolved by the driver's class loader; a missing resource gives
      // FileNotFoundException.
      try (InputStream in = ResourceLoader.class.getClassLoader().getResourceAsStream(name)) {
         if (in == null) {
            throw new FileNotFoundException(name);
         }
         return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
   }

   // The lines that are neither blank nor # comments.
   public List<String> lines(String name) throws IOException {
      // Only lines starting with # at column 0 are dropped; an indented # stays. The returned list
      // is unmodifiable.
      return read(name).lines().filter(line -> !line.isBlank() && !line.startsWith("#")).toList();
   }
}
