/*
 * Exposes callable-statement parameter metadata through ParameterMetaData, with all behavior
 * inherited from ParameterMetaDataBase built from the given parameters.
 */
package cdata.jdbc.onenote;

import LanlaTia.ParameterMetaDataBase;
import LanlaTia.ParameterInfo;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class OneNoteCallableParameterMetaData extends ParameterMetaDataBase implements ParameterMetaData {
   public OneNoteCallableParameterMetaData(ParameterInfo parameters) throws SQLException {
      super(parameters);
   }
}
