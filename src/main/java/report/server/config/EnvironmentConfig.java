/*
 * Reads five settings from attributes of the Environment element, then builds any nested elements
 * into children. JDOM's getAttributeValue returns null for a missing attribute instead of
 * throwing, so an absent setting leaves its field null. The catch blocks set an empty string only
 * if the call itself fails.
 */
package report.server.config;

import org.jdom.Element;

/**
	* Environment 에 대한 정보를 갖는다.
*/
public class EnvironmentConfig extends ConfigElement {
	/**
	 * The license and XSL paths also have setters, so they can be replaced after load.
	 */
	private String licensePath, xslPath, admin, adminImgUri, osCharset;

  public static final ConfigElement create(String type) {
    return new EnvironmentConfig();
  }

	@Override
	public final String getElementName() {
		return "Environment";
	}

	@Override
	public final void load(Element elem) {
    try {
      licensePath = elem.getAttributeValue("licensePath");
    } catch (Exception e) {
      licensePath = "";
    }
    
    try {
      xslPath = elem.getAttributeValue("xslPath");
    } catch (Exception e) {
      xslPath = "";
    }
    
    try {
      admin = elem.getAttributeValue("admin");
    } catch (Exception e) {
      admin = "";
    }
    
    try {
      adminImgUri = elem.getAttributeValue("adminImgUri");
    } catch (Exception e) {
      adminImgUri = "";
    }

    try {
      osCharset = elem.getAttributeValue("osCharset");
    } catch (Exception e) {
      osCharset = "";
    }

		loadChildren(elem);
	}

	public final String getLicensePath() {
		return licensePath;
	}

	public final void setLicensePath(String s) {
		licensePath = s;
	}

	public final String getXslPath() {
		return xslPath;
	}

	public final void setXslPath(String s) {
		xslPath = s;
	}

	public final String getAdmin() {
		return admin;
	}

	public final String getAdminImgUri() {
		return adminImgUri;
	}
	
	public final String getOsCharset() {
		return osCharset;
	}
}
