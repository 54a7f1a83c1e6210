/*
 * Receives a driver error's message, then its records with source, code, description and
 * properties.
 */
package cdata.jdbc.onenote;

import java.util.Map;

public interface IDriverExceptionVisitor {
   void exceptionInfo(String message) throws Exception;

   void nextRecordFromTop(String source, int code, String message, String description, Map<String, String> properties) throws Exception;
}
