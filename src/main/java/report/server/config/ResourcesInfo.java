/*
 * Builds its nested elements, then indexes each DataSource child that has an id in a table keyed
 * by that id, which getDataSource reads. A later child with the same id replaces the earlier one
 * in the table. Children without an id are kept in children but not indexed.
 */
package report.server.config;

import org.jdom.Element;

import java.util.Hashtable;

public class ResourcesInfo extends ConfigElement {
  private Hashtable dataSources = new Hashtable();;

  public static final ConfigElement create(String type) {
    return new ResourcesInfo();
  }

  @Override
  public final String getElementName() {
    return "Resources";
  }

  @Override
  public final void load(Element elem) {
    loadChildren(elem);
    
    if (children != null) {
      for (int i = 0; i < children.size(); i++) {
        ConfigElement child = (ConfigElement) children.get(i);
        if (child.getElementName().equals("DataSource") && child.getId() != null)
          dataSources.put(child.getId(), child);
      }
    }
  }

  public final DataSourceConfig getDataSource(String id) {
    Object obj = dataSources.get(id);
    // Returns null for an unknown id. A null id throws NullPointerException from Hashtable.get.
    return (obj != null) ? (DataSourceConfig) obj : null;
  }

  public final Hashtable getDataSources() {
    return dataSources;
  }
}
