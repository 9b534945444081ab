/*
 * Holds one data-source definition read from an element's attributes, with load branching on the
 * type attribute. "direct" reads the connection settings, and "talrifen" reads only a driver class
 * name. Every type except "talrifen" also reads the data-source name and charset. Fields start as
 * empty strings, but a value taken with getAttributeValue becomes null when its attribute is
 * absent.
 */
package report.server.config;

import org.jdom.Element;
import app.barcode.XmlAttrs;

public class DataSourceConfig extends ConfigElement {
  private String type = "";
  private String dataSourceName = "";
  private String vendor = "";
  private String driverClassName = "";
  private String url = "";
  private String username = "";
  private String password = "";
  private String charset = "";

  public static final ConfigElement create(String type) {
    return new DataSourceConfig();
  }

  @Override
  public final String getElementName() {
    return "DataSource";
  }

  public final String getType() {
    return type;
  }

  public final String getDataSourceName() {
    return dataSourceName;
  }

  public final String getVendor() {
    return vendor;
  }

  public final String getDriverClassName() {
    return driverClassName;
  }

  public final String getUrl() {
    return url;
  }

  public final String getUsername() {
    return username;
  }

  public final String getPassword() {
    return password;
  }

  public final String getCharset() {
    return charset;
  }

  @Override
  public final void load(Element elem) {
    // id stays null when the attribute is absent, and ResourcesInfo then leaves this source out of
    // its lookup table.
    id 					= elem.getAttributeValue("id");
    type 				= XmlAttrs.getStringOrDefault(elem, "type", "");

    if (type.equalsIgnoreCase("direct")) {
      vendor 				= elem.getAttributeValue("vendor");
      driverClassName 	= elem.getAttributeValue("driverClassName");
      url 				= elem.getAttributeValue("url");
      username 			= elem.getAttributeValue("username");
      password 			= elem.getAttributeValue("password");
    } else if (type.equalsIgnoreCase("talrifen")) {
      driverClassName 	= XmlAttrs.getStringOrDefault(elem, "driverClassName", "17");
    }
    // Type checks ignore case, so "Direct" takes the direct branch as well.
    if(!type.equalsIgnoreCase("talrifen")) {
      dataSourceName 		= elem.getAttributeValue("dataSourceName");    
      charset 			= elem.getAttributeValue("charset");
    }
    loadChildren(elem);
  }
}
