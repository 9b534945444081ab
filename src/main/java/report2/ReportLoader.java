/*
 * Reads an XML configuration file into typed sections. load parses the file through the inherited
 * loadDocument and builds one ConfigElement for each child of the root. Environment, LogInfo,
 * Resources, UbiServiceInfo and UserClass go into typed fields, and other sections not ending in
 * Messages go into a table keyed by element name. The getters return whatever the last load set,
 * which is null when a section was absent or the file failed to load.
 */
package report2;

import report.server.config.ConfigElement;
import report.server.config.DataSourceConfig;
import report.server.config.EnvironmentConfig;
import report.server.config.LogConfig;
import report.server.config.ResourcesInfo;
import report.server.config.ServiceGroupConfig;
import report.server.config.UserClassInfo;
import report.server.config.XmlDocumentReader;

import org.jdom.Document;
import org.jdom.Element;

import java.util.Hashtable;
import java.util.List;

/**
 * <p>
 * 从指定的配置文件中读取配置
 * </p>
 * 
 */
public class ReportLoader extends XmlDocumentReader {

    // 配置信息
    private Hashtable others = new Hashtable();
    private EnvironmentConfig environment;
    private ServiceGroupConfig serviceInfo;
    private LogConfig logInfo;
    private ResourcesInfo resources;
    private UserClassInfo userClass;

    /**
     * 返回环境配置信息
     */
    public final EnvironmentConfig getEnvironment() {
        return environment;
    }

    /**
     * <p>
     * 返回服务信息设置
     * </p>
     */
    public final ServiceGroupConfig getServiceInfo() {
        return serviceInfo;
    }

    /**
     * <p>
     * 用户类信息
     * </p>
     */
    public final UserClassInfo getUserClass() {
        return userClass;
    }

    /**
     * <p>
     * 返回日志配置信息
     * </p>
     */
    public final LogConfig getLogInfo() {
        return logInfo;
    }

    /**
     * <p>
     * 返回资源信息
     * </p>
     */
    public final ResourcesInfo getResources() {
        return resources;
    }

    /**
     * <p>
     * 按名称返回数据源配置
     * </p>
     */
    public final DataSourceConfig getDataSource(String name) {
        // This needs a loaded Resources section; if none was found, resources is null and this
        // call throws NullPointerException.
        return resources.getDataSource(name);
    }

    /**
     * Only the five typed sections are reset. The others table keeps entries from earlier loads
     * unless a later section of the same name replaces them.
     */
    private void clear() {
        environment = null;
        serviceInfo = null;
        logInfo = null;
        resources = null;
        userClass = null;
    }

    /**
     * <p>
     * 加载指定路径的配置文件
     * </p>
     */
    public final void load(String document_path) {
        clear();

        Document doc = null;
        try { 
            doc = loadDocument(document_path);
        } catch (Exception ex) {
            // A read or parse failure is printed, and load returns with every typed section left
            // null by clear.
            ex.printStackTrace();
            return;
        }

        Element messages = null;
        Element elem_global = null;
        Element elem_def = null;
        Element elem_msg = null;
        ConfigElement config = null;
        if (doc != null) {
            // 获取根节点
            Element root = doc.getRootElement();
            if (!root.getChildren().isEmpty()) {
                List list = root.getChildren();
                for (int i = 0; i < list.size(); i++) {
                    Element elem = (Element) (list.get(i));
                    String name = elem.getName();

                    // Elements whose names end in Messages get no config object, and the branches
                    // below also pass over them, so they are ignored entirely.
                    if (!name.endsWith("Messages")) {
                        // 创建指定类型的配置信息
                        config = ConfigElement.create(name);
                        
                        config.load(elem);
                    }

                    // Each cast needs ConfigElement.create to return the matching subclass for
                    // that name, or a ClassCastException ends the load. A repeated element name
                    // replaces the earlier section.
                    if (name.equals("Environment")) {
                        environment = (EnvironmentConfig) config;
                    } else if (name.equals("LogInfo")) {
                        logInfo = (LogConfig) config;
                    } else if (name.equals("Resources")) {
                        resources = (ResourcesInfo) config;
                    } else if (name.equals("UbiServiceInfo")) {
                        serviceInfo = (ServiceGroupConfig) config;
                    } else if (name.equals("UserClass")) {
                        userClass = (UserClassInfo) config;
                    } else if (!name.endsWith("Messages")) {
                        // 其他配置项
                        others.put(name, config);
                    }
                }
            }

        }
    }
}
