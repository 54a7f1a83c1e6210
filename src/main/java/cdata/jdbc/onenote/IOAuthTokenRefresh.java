/*
 * Takes a token map and returns a refreshed token map.
 */
package cdata.jdbc.onenote;

import java.util.Map;

public interface IOAuthTokenRefresh {
   Map<String, String> refreshToken(Map<String, String> tokens) throws Exception;
}
