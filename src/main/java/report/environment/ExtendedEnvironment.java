/*
 * Holds the attributes of an Environment configuration element and converts the numeric ones while
 * reading them. create builds an empty instance, and load fills the fields from a JDOM element and
 * then calls the inherited loadChildren. A missing or malformed numeric attribute makes load
 * throw.
 */
package report.environment;

import report.server.config.ExtraConfigFactory;
import report.server.config.ConfigElement;

import org.jdom.Element;

/**
 * 담당역할 : 설정 엘리먼트 값을 담을 객체
 */


public class ExtendedEnvironment extends ExtraConfigFactory{

    /** 업로드 디랙토리 */
    private String uploadDir;
    private String dataFileName;
    private String dllName;
    private String serverIp;
    private int serverPort;
    private int cellCount2D;
    private int cellRow2D;
    private double cellUnit2D;
    private String targetFileDir;
    private String certFilePath;
    private String priKeyPath;
    private String priKeyPasswd;
    private String signCompany;
    private String configData;
    private String barcodePosition;
    private String cdPosition;
    private String printerOption;
    private String genBarcodeType;
    private int pageType;

    /**
     * 엘리먼트 생성.
     *
     * @param name - 엘리먼트 이름
     */
    public static ConfigElement create(final String name) {
        // The name argument is ignored, and the fields keep their defaults (null, 0 or 0.0) until
        // load runs.
        return new ExtendedEnvironment();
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
        // PageType is parsed first, so a non-integer value such as "12.0", or a missing one,
        // throws NumberFormatException before any field is set. A later failure, for example at
        // ServerPort, leaves the earlier fields already assigned.
        pageType = Integer.parseInt(e.getAttributeValue("PageType"));
        uploadDir = e.getAttributeValue("UploadDir");
        dataFileName = e.getAttributeValue("DataFileName");
        dllName = e.getAttributeValue("DllName");
        serverIp = e.getAttributeValue("ServerIp");
        serverPort = Integer.parseInt(e.getAttributeValue("ServerPort"));
        cellCount2D = Integer.parseInt(e.getAttributeValue("n2DCellCount"));
        cellRow2D = Integer.parseInt(e.getAttributeValue("n2DCellRow"));
        targetFileDir = e.getAttributeValue("TargetFileDir");
        certFilePath = e.getAttributeValue("CertFilePath");
        priKeyPath = e.getAttributeValue("PriKeyPath");
        priKeyPasswd = e.getAttributeValue("PriKeyPasswd");
        signCompany = e.getAttributeValue("SignCompany");
        configData = e.getAttributeValue("ConfigData");
        barcodePosition = e.getAttributeValue("BarcodePosition");
        cdPosition = e.getAttributeValue("CdPosition");
        printerOption = e.getAttributeValue("PrinterOption");
        genBarcodeType = e.getAttributeValue("GenBarcodeType");
        // n2DCellUnit accepts decimals, so "0.5" gives 0.5. If the attribute is missing, a
        // NullPointerException is thrown here, and because this is the last step, loadChildren is
        // then skipped.
        cellUnit2D = new Double(e.getAttributeValue("n2DCellUnit")).doubleValue();
        loadChildren(e);
    }
}
