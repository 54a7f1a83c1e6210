/*
 * Rebuilds data sources from JNDI references made by OneNoteDataSource.getReference. It reads the
 * stored class name and URL, requires a non-empty URL, and creates a plain or pooling data source
 * to match.
 */
package cdata.jdbc.onenote;

import LanlaTia.SqlExceptions;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class OneNoteDataSourceObjectFactory implements ObjectFactory {
   public static final String DATA_SOURCE = OneNoteDataSource.class.getName();
   public static final String POOLED_DATA_SOURCE = OneNoteConnectionPoolDataSource.class.getName();

   @Override
   public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception {
      // A non-Reference object makes this cast throw ClassCastException.
      Reference ref = (Reference)obj;
      RefAddr classRef = ref.get(OneNoteDataSource.REF_NAME_CLASS);
      if (null != classRef && null != classRef.getContent()) {
         RefAddr urlRef = ref.get(OneNoteDataSource.REF_NAME_URL);
         // A missing, null or empty URL is rejected before the class name is compared.
         if (null == urlRef || null == urlRef.getContent() || ((String)urlRef.getContent()).length() == 0) {
            throw SqlExceptions.create("Invalid url connection string of DataSource Reference.");
         }

         String className = (String)classRef.getContent();
         if (DATA_SOURCE.equals(className)) {
            return new OneNoteDataSource((String)urlRef.getContent());
         }

         if (POOLED_DATA_SOURCE.equals(className)) {
            return new OneNoteConnectionPoolDataSource((String)urlRef.getContent());
         }
      } else {
         throw SqlExceptions.create("Invalid class name of the DataSource Reference.");
      }

      // Reached when a class name is present but matches neither data source class.
      throw SqlExceptions.create("Invalid OneNoteDataSource Reference.");
   }
}
