/*
 * Base type for nodes built from the config XML tree. create maps an element name to a concrete
 * subclass, and each subclass's load reads its own attributes. loadChildren builds, loads and
 * stores every child element whose name create recognises. Names create does not know go to
 * ExtraConfigFactory, which may return null, and those children are skipped.
 */
package report.server.config;

import org.jdom.Element;
import report2.ReportConstants;

import java.util.List;
import java.util.Vector;

/**
 * config.xml 파일에 정의된 한 요소를 담는 기본 클래스입니다.
 */
public class ConfigElement implements ReportConstants {
    String   id;
    /**
     * Built lazily by loadChildren, and stays null when no child element maps to a class, so
     * readers must null-check it.
     */
    Vector children;


    /**
     * Names match exactly and case-sensitively.
     */
    public static ConfigElement create(String type) {
        ConfigElement ret = null;
        if (type.equals("Environment"))    ret = EnvironmentConfig.create(type);
        else if (type.equals("LogInfo"))   ret = LogConfig.create(type);
        else if (type.equals("Resources")) ret = ResourcesInfo.create(type);
        else if (type.equals("DataSource")) ret = DataSourceConfig.create(type);
        else if (type.equals("UbiServiceInfo")) ret = ServiceGroupConfig.create(type);
        else if (type.equals("UbiService")) ret = UbiServiceConfig.create(type);
        else if (type.equals("UserClass")) ret = UserClassInfo.create(type);
        else ret = ExtraConfigFactory.create(type);

        return ret;
    }

    public String getElementName() {
         return null;
    }

    public final String getId() {
         return id;
    }

    public void load(Element element) 
    {
    }

    public final void loadChildren(Element element) 
    {
         // 자식 요소를 자식 Vector 에 추가한다.
         List list = element.getChildren();
         if (list != null && list.size() > 0) {
              for (int i = 0; i < list.size(); i++) {
                   Element e = (Element) list.get(i);
                   // The recursion runs through load, so the whole subtree is built depth first
                   // before this loop moves to the next sibling.
                   ConfigElement node = create(e.getName());
                   if (node != null) {
                        if (children == null) {
                             children = new Vector();
                        }
                        node.load(e);
                        children.add(node);
                   }
              }
         }
    }
}
