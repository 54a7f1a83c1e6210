/*
 * Returns a token store for a given name.
 */
package cdata.jdbc.onenote;

public interface ITokenStoreFactory {
   ITokenStore getStore(String name) throws Exception;
}
