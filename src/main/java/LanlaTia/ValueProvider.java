package LanlaTia;

import java.io.InputStream;
import java.util.Locale;

// A column value as text or stream.
public interface ValueProvider {
   InputStream getStream();

   /**
    * defaultValue stands in when there is no value. The locale may be null.
    */
   String asString(String defaultValue, Locale locale) throws FunctionException;
}
