/*
 * Holds one service server's address and role read from attributes, with ip defaulting to
 * localhost and port to 16996. The key is never read from XML: ServiceGroupConfig assigns it after
 * building the group. The setters also let that class build a default node without any element.
 */
package report.server.config;

import org.jdom.Element;
import com.quadebex.common.util.Utility;

public class UbiServiceConfig extends ConfigElement {
  private String ip;
  private int port;
  private String key = "";
  private int standbyFlag = 0;
  private String serviceId = "";
  private String url = "";
  private String cacheDir;
  
  public static final ConfigElement create(String type) {
    return new UbiServiceConfig();
  }

  @Override
  public final String getElementName() {
    return "UbiService";
  }

  @Override
  public final void load(Element elem) {
    ip = Utility.valueOrDefault(elem.getAttributeValue("ip"), "localhost");
    // A port attribute that is not a number throws NumberFormatException out of load.
    port = Integer.parseInt(Utility.valueOrDefault(elem.getAttributeValue("port"), "16996"));
    cacheDir = elem.getAttributeValue("cachedir");
    serviceId = Utility.valueOrDefault(elem.getAttributeValue("id"), "");
    url = Utility.valueOrDefault(elem.getAttributeValue("url"), "");
    
    String s;
		// Only a type of "standby", ignoring case and surrounding spaces, sets flag 1. Any other
		// value gives 0, and a missing type leaves the initial 0.
		if ((s = elem.getAttributeValue("type")) != null) {
			if ("standby".equalsIgnoreCase(s.trim()))
				standbyFlag = 1;
			else
				standbyFlag = 0;
		}    
    
  }

  public final String getIp() {
    return ip;
  } 
  
  public final int getPort() {
    return port;
  }  
  
  public final String getKey() {
    return key;
  }  
    
  public final int getStandbyFlag() {
    return standbyFlag;
  } 
 
  public final String getServiceId() {
    return serviceId;
  }   
  
  public final String getUrl() {
    return url;
  }  

  public final void setIp(String ip) {
    this.ip = ip;
  }   
  public final void setPort(int port) {
    this.port = port;
  }    
  public final void setKey(String key) {
    this.key = key;
  }   
  public final void setStandbyFlag(int standbyFlag) {
    this.standbyFlag = standbyFlag;
  }     
}
