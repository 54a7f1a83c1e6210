package LanlaTia;

import java.net.URI;
import java.net.URISyntaxException;

// An absolute URL.
public class ParsedUrl {
   private final URI uri;

   public ParsedUrl(String url) throws URISyntaxException {
      uri = new URI(url);
      // A relative reference such as "a/b" parses without error, so a missing scheme is rejected
      // here.
      if (uri.getScheme() == null) {
         throw new URISyntaxException(url, "The URL has no scheme");
      }
   }

   /**
    * Lowercased so that "HTTP" and "http" compare equal.
    */
   public String getScheme() { return uri.getScheme().toLowerCase(); }
}
