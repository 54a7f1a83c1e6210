package LanlaTia;

import java.io.InputStream;
import java.util.Locale;

// A value given to a column: as text, or as a stream for binary content.
public interface ValueProvider {
   InputStream getStream();

   String asString(String defaultValue, Locale locale) throws FunctionException;
}
