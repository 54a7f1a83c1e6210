/*
 * Lists user-defined view names and returns a view by name.
 */
package cdata.jdbc.onenote;

import java.util.List;

public interface IUserDefinedViewsStore {
   List<String> listViews();

   String getView(String name);
}
