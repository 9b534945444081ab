/*
 * Holds the attributes of an Environment configuration element as plain strings. create builds an
 * empty instance, getElementName names the tag it matches, and load copies eight attributes from a
 * JDOM element before passing that element to the inherited loadChildren.
 */
package report.environment;

import report.server.config.ExtraConfigFactory;
import report.server.config.ConfigElement;

import org.jdom.Element;

/**
 * 담당역할 : 설정 엘리먼트 값을 담을 객체
 */


public class BasicEnvironment extends ExtraConfigFactory{

    private String serverType;
    private String uploadDirectory;
    private String resultPath;
    private String xmlFilePath;
    private String versionFileUrl;
    private String printerOption;
    private String executeSp;
    private String copyProtectType;

    /**
     * 엘리먼트 생성.
     *
     * @param name - 엘리먼트 이름
     */
    public static ConfigElement create(final String name) {
        // The name argument is not used, so each call returns a fresh instance whose fields stay
        // null until load runs.
        return new BasicEnvironment();
    }

    /**
     * 엘리먼트네임.
     * @return String
     */
    @Override
    public final String getElementName() {
        return "Environment";
    }

    /**
     * 설정값
     * @param e
     */
    @Override
    public final void load(final Element e) {
        // JDOM gives null for an absent attribute, so a missing one leaves its field null; nothing
        // is parsed or checked here.
        serverType = e.getAttributeValue("ServerType");
        uploadDirectory = e.getAttributeValue("UploadDirectory");
        resultPath = e.getAttributeValue("ResultPath");
        xmlFilePath = e.getAttributeValue("XmlFilePath");
        versionFileUrl = e.getAttributeValue("VersionFileURL");
        printerOption = e.getAttributeValue("PrinterOption");
        executeSp = e.getAttributeValue("ExecuteSP");
        copyProtectType = e.getAttributeValue("CopyProtectType");
        loadChildren(e);
    }
}
