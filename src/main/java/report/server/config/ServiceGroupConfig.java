/*
 * Reads the service group element, builds its UbiService children, and sorts them into a key table
 * plus arrays of active and standby servers. The exectype attribute picks the layout. For "was",
 * services are keyed by service id, and the one whose id equals myServiceid is left out. Otherwise
 * services are keyed by ip plus port: the first child becomes the default address, and later ones
 * fill additionalKeys. Each selected child gets its key through setKey, so the key table and the
 * arrays share the same objects.
 */
package report.server.config;

import org.jdom.Element;
import com.quadebex.common.util.Utility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
	* UbiServiceInfo 에 대한 정보를 갖는다.
*/
public class ServiceGroupConfig extends ConfigElement {
  /**
   * Maps keys made by Utility.toKey to UbiServiceConfig nodes; getIpByKey and getPortByKey read
   * from it.
   */
  private Hashtable servicesByKey = new Hashtable();
  private String defaultKey;
  /**
   * Keys of the children after the first, indexed by child position minus one. Stays null with a
   * single child and in was mode.
   */
  private String[] additionalKeys = null;
  
  private String ip;
  private int port;
  private String urfType;
  /**
   * 0 for exectype "was" in any case, 1 for anything else, including a missing attribute.
   */
  private int execType = 1; 
  private int connectionTime;
  
  private UbiServiceConfig[] serviceServers = null;
  private UbiServiceConfig[] standbyServers = null;

  public static final ConfigElement create(String type) {
    return new ServiceGroupConfig();
  }

  @Override
  public final String getElementName() {
    return "UbiServiceInfo";
  }

  @Override
  public final void load(Element elem) {
    // Children are built first because both layouts below read them.
    loadChildren(elem);
    urfType = Utility.valueOrDefault(elem.getAttributeValue("urftype"), "normal");
    String ztype = Utility.valueOrDefault(elem.getAttributeValue("exectype"), "service");
    
    if ("was".equalsIgnoreCase(ztype)) {execType = 0;}
    else execType = 1;
    
    // A missing, non-numeric, zero or negative connectionTime becomes 1800000, since parseInt of
    // null throws and the finally block catches non-positive values.
    try {
      connectionTime =  Integer.parseInt( elem.getAttributeValue("connectionTime"));
    } catch (Exception e) {
      connectionTime = 1800000;
    } finally {
      if (connectionTime <= 0 ) connectionTime = 1800000;
    }
    
    List messageServers = new ArrayList();
    List standbyList = new ArrayList();
    
    UbiServiceConfig uconfig = null;

    if(execType==0 ) {
      String myServiceid = Utility.valueOrDefault(elem.getAttributeValue("myServiceid"),"");
      
      // An empty or missing myServiceid is treated as "localService".
      if("".equals(myServiceid)) {
        myServiceid = "localService";
      }
      
      defaultKey = Utility.toKey(myServiceid);
      
      int i;

      if (children != null && children.size() > 0) {
        uconfig = null;
        for (i=0; i<children.size(); i++ ) {
          ConfigElement child = (ConfigElement) children.get(i);
          
          if (child.getElementName().equals("UbiService")) {
            uconfig = (UbiServiceConfig) child;
          } else {
            uconfig = null;
          }
          
          if (uconfig != null) {
            String serviceid = uconfig.getServiceId();
            
            // Every UbiService except the one with this server's own id goes into servicesByKey
            // and messageServers. The standby flag is not consulted in this layout.
            if(!myServiceid.equals(serviceid)) {
              String key = Utility.toKey(serviceid);
              
              uconfig.setKey(key);
              servicesByKey.put(key, child);
              messageServers.add(uconfig);
            }            
          }
        }
      }            
    } else {
      // With no children, a single localhost:16996 node is made and keyed from "localhost16996".
      // It serves as both the default and the only active server.
      if (children == null || children.size() == 0) {
        ip = "localhost";
        port = 16996;
        
        defaultKey = Utility.toKey(ip + port);
        UbiServiceConfig node = new UbiServiceConfig();
        
        node.setKey(defaultKey);
        node.setIp(ip);
        node.setPort(port);
        node.setStandbyFlag(0);
        servicesByKey.put(defaultKey, node);
        messageServers.add(node);
      } else {
        // Sized for every child after the first. Slots for children that are not UbiService
        // elements stay null.
        if (children.size() > 1) 
          additionalKeys = new String[children.size() - 1];
          
          uconfig = null;
          for (int i=0; i<children.size(); i++ ) {
            ConfigElement child = (ConfigElement) children.get(i);
            
            if (child.getElementName().equals("UbiService")) {
              uconfig = (UbiServiceConfig) child;
            } else {
              uconfig = null;
            }
            
            if (uconfig != null) {
              String tip = uconfig.getIp();
              int tport = uconfig.getPort();
              String key = Utility.toKey(tip + tport);
              servicesByKey.put(key, child);
              
              // Child index 0 sets the default address only if it is a UbiService; otherwise ip,
              // port and defaultKey stay unset.
              if (i == 0) {
                ip = tip;
                port = tport;
                defaultKey = key;
              } else {
                additionalKeys[i-1] = key;
              }
              
              uconfig.setKey(key);

              // Flag 0 goes to the active list and 1 to the standby list. Other values land in
              // neither array but stay in servicesByKey.
              if (uconfig.getStandbyFlag() == 0) {              
                messageServers.add(uconfig);
              } else if (uconfig.getStandbyFlag() == 1) {
                standbyList.add(uconfig);
              } 
            }
          }
      }
    }
    
    // Each array stays null when its list is empty, so callers must null-check getServiceServers
    // and getStandbyServers.
    if (messageServers.size() > 0) {
      serviceServers = new UbiServiceConfig[messageServers.size()];
      serviceServers = (UbiServiceConfig[]) messageServers.toArray(serviceServers);
    }
    
    if (standbyList.size() > 0) {
      standbyServers = new UbiServiceConfig[standbyList.size()];
      standbyServers = (UbiServiceConfig[]) standbyList.toArray(standbyServers);
    }
  }

  public final String getDefaultKey() {
    return defaultKey;
  }

  public final String getIp() {
    return ip;
  }

  public final int getPort() {
    return port;
  }

  public final String getUrfType() {
    return urfType;
  }

  public final int getExecType() {
    return execType;
  }
  
  public final int getConnectionTime() {
    return connectionTime;
  }
  
  /**
   * The key must be one this group stored, such as getDefaultKey or an entry of getAdditionalKeys.
   * An unknown key throws NullPointerException.
   */
  public final String getIpByKey(String key) {
    UbiServiceConfig uconfig = (UbiServiceConfig) servicesByKey.get(key);
    return uconfig.getIp();
  }
  
  public final int getPortByKey(String key) {
    UbiServiceConfig uconfig = (UbiServiceConfig) servicesByKey.get(key);
    return uconfig.getPort();
  }
  
  public final String[] getAdditionalKeys() {
    return additionalKeys;
  }
  
  public final UbiServiceConfig[] getServiceServers() {
    return serviceServers;
  }  
  
  public final UbiServiceConfig[] getStandbyServers() {
    return standbyServers;
  }  
  
}
