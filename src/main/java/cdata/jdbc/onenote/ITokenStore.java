/*
 * Reads and writes tokens by key, with per-key locks taken for a timeout.
 */
package cdata.jdbc.onenote;

public interface ITokenStore {
   String readToken(String key) throws Exception;

   void writeToken(String key, String token) throws Exception;

   void acquireLock(String key, int timeout) throws Exception;

   void releaseLock(String key) throws Exception;
}
