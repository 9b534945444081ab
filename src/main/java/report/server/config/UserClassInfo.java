/*
 * Reads two class-name attributes of the UserClass element and trims them. A missing attribute
 * makes trim throw on null, and the catch turns that into an empty string, so both getters return
 * non-null after load. Nested elements are not loaded.
 */
package report.server.config;

import org.jdom.Element;

public class UserClassInfo extends ConfigElement {
  private String decryptClassName, metaValueNlsClassName;
  
  public static final ConfigElement create(String type ) {
    return new UserClassInfo();
  }

  @Override
  public final void load(Element elem) {
    try {
      decryptClassName = elem.getAttributeValue("decryptClassName").trim();
    } catch (Exception e) {
      decryptClassName = "";
    }
        
    try {
      metaValueNlsClassName = elem.getAttributeValue("metaValueNlsClassName").trim();
    } catch (Exception e) {
      metaValueNlsClassName = "";
    }
  }

  @Override
  public final String getElementName() {
    return "UserClass";
  }

  public final String getDecryptClassName() {
    return decryptClassName;
  }
  
  public final String getMetaValueNlsClassName() {
    return metaValueNlsClassName;
  }
  
}
