/*
 * Holds the settings of one UDS data source and turns them into a connection URL of the form
 * jdbc:ubi:uds:<type>;KEY=value;..., which is stored through setLabelField. Each constructor fills
 * the fields for one source kind (delimited file, XML file, servlet, servlet XML, stream,
 * XSL-transformed XML) and then calls the matching static builder; most build the URL only when no
 * stream path is given. updateUrl later rebuilds the URL from the stored fields when the servlet
 * data changes, and appends the column list. clone and equals treat the four name and row lists
 * element by element, and toTypeName lets the builders accept either a numeric code or a type
 * name.
 */
package app.report.model;

import java.util.Vector;

public class UbiConnectionConfig extends DataSourceInfo implements Cloneable {
  private String dataSourceType;
  private String format, dataHeader;
  private String dsn, cdParam, rdParam;
  private String streamLength, streamDelimiter;
  private String rootName,cnName,defColumn,extraOption;
  /**
   * Appended as PARSINGTYPE only by the XML branch of updateUrl; it stays "0" unless
   * setParsingType is called.
   */
  private String parsingType = "0";
  private String xslPath,xslParam;  
  private String streamPath;
  private String servletFormat, servletData;
  private String servletHost, servletPort;
  /**
   * The constructors replace these lists with the caller's own Vector objects, so later changes
   * made by the caller show up here; clone and equals cast every element to String.
   */
  public Vector dataNames = new Vector();
  public Vector columnNames = new Vector();
  public Vector keyList = new Vector();
  public Vector streamColumns=new Vector();
  /**
   * Set only through setOutputRows or by clone; it is copied and compared with the other lists but
   * never written into a URL.
   */
  public Vector outputRows = new Vector();
	private String version="3.20";
	private String extra="";
  private String optionText = "";  
  private String userName;
	
	
  public UbiConnectionConfig() {
  }

  /**
   * Delimited-file source: rdParam and cdParam go into the URL as RD and CD through buildFileUrl,
   * and a non-null streamPath means no label is set here.
   */
  public UbiConnectionConfig(String dataSourceType, String dsName,String userName, String charset, String dataFilter,
                             String format, String dataHeader,
                             String dsn, String cdParam, String rdParam,
                             String streamPath,
                             Vector dataNames, Vector columnNames, Vector keyList) {

    super(dsName,
          "com.quadebex.common.jdbc.driver.UBIDriver",
          streamPath, charset, dataFilter,"UDS");
    this.dataSourceType = dataSourceType;
    this.format = format;
    this.dataHeader = dataHeader;
    this.dsn = dsn;
    this.cdParam = cdParam;
    this.rdParam = rdParam;

    this.dataNames = dataNames;
    this.columnNames = columnNames;
    this.keyList = keyList;

    this.userName  = userName;           
    if (streamPath == null) {
      this.setLabelField(buildFileUrl(dataSourceType, dataHeader, charset, format, dsn, rdParam, cdParam));
    }
  }
  /**
   * XML file source: extraOption and extra are kept as the XSL path and parameter, which equals
   * compares for XML files; the URL is built only when streamPath is null.
   */
  public UbiConnectionConfig(String dataSourceType, String dsName,String userName, String charset, String dataFilter,
                             String format, String dataHeader,
                             String dsn, String rootName, String cnName,
                             String defColumn, String extraOption,String extra, String streamPath,
                             Vector dataNames, Vector columnNames, Vector keyList) {

    super(dsName,
          "com.quadebex.common.jdbc.driver.UBIDriver",
          streamPath, charset, dataFilter,"UDS");
    this.dataSourceType = dataSourceType;
    this.format = format;
    this.dataHeader = dataHeader;

    this.dsn = dsn;
    this.rootName = rootName;
    this.cnName=cnName;
    this.defColumn = defColumn;
    this.xslPath =extraOption;
    this.xslParam = extra;

    this.dataNames = dataNames;
    this.columnNames = columnNames;
    this.keyList = keyList;

    this.userName  = userName;           
    if (streamPath == null) {
      this.setLabelField(buildUrl(dataSourceType, dataHeader, charset, format, dsn, rootName,cnName,defColumn,extraOption,extra));
    }

  }
  
  /**
   * Non-XML servlet source; unlike the other constructors, it sets the label even when streamPath
   * is given, and it appends the COLUMNLIST part built from columnNames.
   */
  public UbiConnectionConfig(String dataSourceType, String dsName,String userName, String charset, String dataFilter,
                               String servletFormat,String dataHeader, String servletHost,String servletPort,
                               String servletData,String cdParam,String rdParam,String streamPath,
                               Vector dataNames, Vector columnNames, Vector keyList) {
    super(dsName,  "com.quadebex.common.jdbc.driver.UBIDriver", streamPath, charset, dataFilter,"UDS");
    this.dataSourceType = dataSourceType;
    this.servletFormat = servletFormat;
    this.servletData = servletData;
    this.servletHost = servletHost;
    this.servletPort = servletPort;
    this.dataHeader = dataHeader;
    this.cdParam = cdParam;
    this.rdParam = rdParam;

    this.dataNames = dataNames;
    this.columnNames = columnNames;
    this.keyList = keyList;

     this.userName  = userName;  
    String servletUrl = buildServletUrl(dataSourceType,dataHeader,charset,servletFormat,servletHost, servletPort,servletData,rdParam, cdParam);
    this.setLabelField(servletUrl+buildColumnListParam());
  }  
  /**
   * Servlet source in XML form: the format argument is stored as servletFormat, so updateUrl later
   * takes its XML branch when that value equals XML, ignoring case.
   */
  public UbiConnectionConfig(String dataSourceType, String dsName,String userName, String charset, String dataFilter,
                             String format, String dataHeader,
                             String servletHost,String servletPort, String servletData,
                             String rootName, String cnName,
                             String defColumn, String streamPath, String extraOption,
                             Vector dataNames, Vector columnNames, Vector keyList) {

    super(dsName,
          "com.quadebex.common.jdbc.driver.UBIDriver",
          streamPath, charset, dataFilter,"UDS");
    this.dataSourceType = dataSourceType;
    this.servletFormat = format;
    this.servletData =servletData;
    this.servletHost = servletHost;
    this.servletPort = servletPort;
    this.dataHeader = dataHeader;

    this.rootName = rootName;
    this.cnName=cnName;
    this.extraOption =extraOption;
    this.defColumn = defColumn;    

    this.dataNames = dataNames;
    this.columnNames = columnNames;
    this.keyList = keyList;

    this.userName  = userName;
    if (streamPath == null) {
      this.setLabelField(buildXmlUrl(dataSourceType,dataHeader,charset,format,servletHost, servletPort,servletData, rootName,cnName,defColumn,extraOption));
    }

  }
  
  /**
   * Stream source: the data argument, not streamPath, is kept in the streamPath field and goes
   * into the URL as DATA; the filter passed to the parent is null.
   */
  public UbiConnectionConfig(String dataSourceType, String dsName,String userName, String charset,
          String cdParam, String rdParam, String data, String streamPath,
          String streamLength,String streamDelimiter,
          Vector dataNames, Vector columnNames, Vector keyList,Vector streamColumns,String optionText) {
          
      super(dsName,
      "com.quadebex.common.jdbc.driver.UBIDriver",
      streamPath, charset, null,"UDS");         
      this.dataSourceType = dataSourceType;
      this.rdParam = rdParam;
      this.cdParam = cdParam;
      this.streamLength = streamLength;
      this.streamDelimiter = streamDelimiter;
      this.streamColumns = streamColumns;
     
      this.streamPath = data;
   
      
      this.dataNames = dataNames;
      this.columnNames = columnNames;
      this.keyList = keyList;
    
      this.userName  = userName;
      if(streamPath == null){         
        this.setLabelField(buildStreamUrl(dataSourceType,charset,rdParam, cdParam,data,null));
      }
  }

  /**
   * XSL source: the URL is always built with header "Yes" and type "XML", and xmlPath is the data
   * appended after the joined host and path.
   */
  public UbiConnectionConfig(String dataSourceType, String dsName,String userName, String charset,
    String servletHost,String servletPort, String xmlPath,
    String rootName,String cnName, String defColumn, String streamPath,
    String extraOption,Vector dataNames, Vector columnNames, Vector keyList,
    String xslPath, String xslParam) {
          
      super(dsName,
      "com.quadebex.common.jdbc.driver.UBIDriver",
      streamPath, charset, "UDS");
      
      this.dataSourceType = dataSourceType;      
      this.servletData=xmlPath;
      this.servletHost = servletHost;
      this.servletPort = servletPort;
   
      this.rootName = rootName;
      this.cnName=cnName;
      this.extraOption =extraOption;
      this.defColumn = defColumn;      
      
      
      this.dataNames = dataNames;
      this.columnNames = columnNames;
      this.keyList = keyList;
      
      this.xslPath = xslPath;           
      this.xslParam =xslParam;
    
      this.userName  = userName;
      if(streamPath == null){         
        this.setLabelField(buildXslUrl(dataSourceType,"Yes",charset,"XML",servletHost,servletPort,xmlPath,rootName,cnName,defColumn,extraOption,xslPath,xslParam));
      }
  }
  

  /**
   * Rebuilds the label URL for new servlet data and stores that data only afterwards, so the old
   * value stays if a builder throws; dataSourceType must be set, and outside the first branch
   * servletFormat must be non-null.
   */
  public final void updateUrl(String servletData) {
    String transUrl= "";  
    // This one type string switches to the XSL builder with fixed type Servlet, header "yes",
    // format "xml" and extra option "element".
    if(this.dataSourceType.equals("XPlatform(Ajax)")){
      transUrl =buildXslUrl("Servlet","yes",this.filter,"xml",this.servletHost, this.servletPort,servletData, this.rootName,this.cnName,this.defColumn,"element",this.xslPath,this.xslParam);
    } 
    else{
    	if(this.servletFormat.equalsIgnoreCase("XML")){
    		  String xmlUrl = buildXmlUrl(this.dataSourceType,this.dataHeader,this.filter,this.servletFormat,this.servletHost, this.servletPort, servletData, this.rootName,this.cnName,this.defColumn,this.extraOption);
    		  // Only this branch adds PARSINGTYPE; with the default value the URL ends in
    		  // ";PARSINGTYPE=0" before the column list.
    		  transUrl = xmlUrl+";PARSINGTYPE="+this.parsingType;
    	 }else{
    		 transUrl =buildServletUrl(this.dataSourceType,this.dataHeader,this.filter,this.servletFormat,this.servletHost, this.servletPort,servletData, this.rdParam, this.cdParam);
    	 }
    }
    
    // Every branch gets the column list, so a URL rebuilt here carries COLUMNLIST even where the
    // constructor's URL did not.
    String colList = buildColumnListParam();
    transUrl += colList;
    this.setLabelField(transUrl);
    this.servletData =servletData;
  }
  public final void setParsingType(String parsingType) {
	    this.parsingType = parsingType;
  }
  public final void setOutputRows(Vector outputRows) {
    this.outputRows = outputRows;
  }

  public final String getDataSourceType() {
    return dataSourceType;
  }

  public final String getCdParam() {
    return cdParam;
  }

  public final String getRdParam() {
    return rdParam;
  }
  public final String getStreamDelimiter() {
    return streamDelimiter;
  }
	public final void setVersion(String version) {
		this.version = version;
	}
	public final void setExtra(String extra) {
		this.extra = extra;
	}
  @Override
  public final Object clone() {
    // The four lists are rebuilt as new Vectors, so adding or removing elements on the copy leaves
    // this object's lists as they were; the String elements themselves are shared.
    UbiConnectionConfig copy = (UbiConnectionConfig)super.clone();

    copy.dataNames = new Vector();
    // A non-String element throws ClassCastException here.
    for (int i = 0; i < this.dataNames.size(); i++) {
      copy.dataNames.addElement((String) this.dataNames.elementAt(i));
    }

    copy.columnNames = new Vector();
    for (int i = 0; i < this.columnNames.size(); i++) {
      copy.columnNames.addElement((String) this.columnNames.elementAt(i));
    }

    copy.keyList = new Vector();
    for (int i = 0; i < this.keyList.size(); i++) {
      copy.keyList.addElement((String) this.keyList.elementAt(i));
    }

    copy.outputRows = new Vector();
    for (int i = 0; i < this.outputRows.size(); i++) {
      copy.outputRows.addElement((String) this.outputRows.elementAt(i));
    }

    return copy;
  }
  /**
   * Checks the common fields first, then the four lists, then only the fields that matter for the
   * type of rhs; the first difference returns false.
   */
  public final boolean equals(UbiConnectionConfig rhs) {
    if (rhs == null) {
      return false;
    }
    if (!super.equals((DataSourceInfo)rhs)) {
      return false;
    }
    if (!this.dataSourceType.equals(rhs.dataSourceType)) {
      return false;
    }
    // XOR is true when exactly one header is null: null against "yes" fails here, while null
    // against null passes and skips the text check below.
    if (this.dataHeader == null ^ rhs.dataHeader == null) {
      return false;
    }
    if ( (this.dataHeader != null) && (rhs.dataHeader != null)) {
      if (!this.dataHeader.equals(rhs.dataHeader)) {
        return false;
      }
    }

    // The lists must match in both length and order, so [A,B] and [B,A] are unequal.
    if (this.dataNames.size() != rhs.dataNames.size()) {
      return false;
    }

    for (int i = 0; i < this.dataNames.size(); i++) {
      if (!((String) this.dataNames.elementAt(i)).equals((String) rhs.dataNames.elementAt(i))) {
        return false;
      }
    }

    if (this.columnNames.size() != rhs.columnNames.size()) {
      return false;
    }

    for (int i = 0; i < this.columnNames.size(); i++) {
      if (!((String) this.columnNames.elementAt(i)).equals((String) rhs.columnNames.elementAt(i))) {
        return false;
      }
    }

    if (this.keyList.size() != rhs.keyList.size()) {
      return false;
    }

    for (int i = 0; i < this.keyList.size(); i++) {
      if (!((String) this.keyList.elementAt(i)).equals((String) rhs.keyList.elementAt(i))) {
        return false;
      }
    }

    if (this.outputRows.size() != rhs.outputRows.size()) {
      return false;
    }

    for (int i = 0; i < this.outputRows.size(); i++) {
      if (!((String) this.outputRows.elementAt(i)).equals((String) rhs.outputRows.elementAt(i))) {
        return false;
      }
    }

    // These checks compare the literal names File, Servlet, EJB and Stream, so a type kept as a
    // numeric code such as "1" reaches none of them and only the common fields decide.
    if (rhs.dataSourceType.equals("File")) {
      if (!this.dsn.equals(rhs.dsn)) {
        return false;
      }
      // Delimited files compare the delimiter params, XML files compare the node names and XSL
      // settings, and any other format compares only dsn.
      if (rhs.format.equals("CSV") || rhs.format.equals("TXT")) {
        if (!this.cdParam.equals(rhs.cdParam)) {
          return false;
        }
        if (!this.rdParam.equals(rhs.rdParam)) {
          return false;
        }
      }
      else if (rhs.format.equals("XML")) {
        if (!this.rootName.equals(rhs.rootName)) {
          return false;
        }
        if (!this.cnName.equals(rhs.cnName)) {
          return false;
        }
        if (!this.defColumn.equals(rhs.defColumn)) {
          return false;
        }
        if (!this.xslPath.equals(rhs.xslPath)) {
          return false;
        }
        if (!this.xslParam.equals(rhs.xslParam)) {
          return false;
        }
     }
    }
    else if (rhs.dataSourceType.equals("Servlet")) {
      if (!this.servletFormat.equals(rhs.servletFormat)) {
        return false;
      }
      if (!this.servletHost.equals(rhs.servletHost)) {
        return false;
      }
      if (!this.servletPort.equals(rhs.servletPort)) {
        return false;
      }
      if (!this.servletData.equals(rhs.servletData)) {
        return false;
      }

      // For servlets, the XML format decides whether node names or the delimiter params are
      // compared.
      if (rhs.servletFormat.equals("XML")) {
        if (!this.rootName.equals(rhs.rootName)) {
          return false;
        }
        if (!this.cnName.equals(rhs.cnName)) {
          return false;
        }
        if (!this.defColumn.equals(rhs.defColumn)) {
          return false;
        }
      }
      else {
        if (!this.cdParam.equals(rhs.cdParam)) {
          return false;
        }
        if (!this.rdParam.equals(rhs.rdParam)) {
          return false;
        }
      }
    }
    else if (rhs.dataSourceType.equals("EJB")) {
      // EJB sources have no further fields to compare
    }
    else if (rhs.dataSourceType.equals("Stream")) {
      // Stream sources compare the delimiter params, the length, the delimiter and the data text
      // kept in streamPath.
      if (!this.cdParam.equals(rhs.cdParam)) {
        return false;
      }
      if (!this.rdParam.equals(rhs.rdParam)) {
        return false;
      }
      if (!this.streamLength.equals(rhs.streamLength)) {
        return false;
      }

      if (!this.streamDelimiter.equals(rhs.streamDelimiter)) {
        return false;
      }

      if (!this.streamPath.equals(rhs.streamPath)) {
        return false;
      }

    }
    return true;
  }
  
  /**
   * MiPlatform, XPlatform and Talrifen sources are written as type File. Every other type goes
   * through toTypeName. Null arguments appear as the text "null".
   */
  public static final String buildUrl(String dataSourceType, String dataHeader,
                                      String charSet, String fileType,
                                      String data, String dsName, String rootName,
                                      String childNode, String extraOption, String servletData) {
    String url = "";
    String baseUrl="jdbc:ubi:uds:";
    // Both branches write the keys in the same order, TYPE, PATH, DSN, RN, CN, DH, XSLPATH,
    // XSLPARAM, CHAR; only the type segment differs.
    if (dataSourceType.equals("MiPlatform") || dataSourceType.equals("XPlatform") || dataSourceType.equals("Talrifen")) {
      url = baseUrl+"File" +
            ";TYPE=" + fileType + ";PATH=" + data + ";DSN=" + dsName + ";RN=" + rootName + ";CN=" + childNode +
            ";DH=" + dataHeader + ";XSLPATH=" + extraOption + ";XSLPARAM=" + servletData + ";CHAR=" + charSet;
    }
    else {
      url = baseUrl+toTypeName(dataSourceType) +
            ";TYPE=" + fileType + ";PATH=" + data + ";DSN=" + dsName + ";RN=" + rootName + ";CN=" + childNode +
            ";DH=" + dataHeader + ";XSLPATH=" + extraOption + ";XSLPARAM=" + servletData + ";CHAR=" + charSet;
    }
    return url;
  }

  public static final String buildFileUrl(String dataSourceType,
                                          String dataHeader, String charSet,
                                          String fileType, String data,
                                          String rdParam, String cdParam) {
    String baseUrl="jdbc:ubi:uds:";
    // With type "0", fileType "CSV" and data "a.csv", the URL starts
    // jdbc:ubi:uds:File;TYPE=CSV;PATH=a.csv and is followed by RD, CD, DH and CHAR; null arguments
    // appear as the text null.
    String url = baseUrl+toTypeName(dataSourceType) + ";TYPE=" + fileType + ";PATH=" + data +
        ";RD=" + rdParam + ";CD=" + cdParam + ";DH=" + dataHeader +
        ";CHAR=" + charSet;
    return url;
  }

  public static final String buildStreamUrl(String dataSourceType,String charSet,
      String rdParam, String cdParam,String data,String extraParam) {
    String baseUrl="jdbc:ubi:uds:";
    // Unlike the other builders, this URL has no TYPE or PATH, and the data text comes last as
    // DATA.
    String url= baseUrl+toTypeName(dataSourceType)+";RD="+rdParam+";CD="+cdParam
               +";CHAR="+charSet+";DATA="+data;
    return url;
  }  
  // Joins host and path with a single slash between them
  private static String joinPath(String host,String path){
    String fullPath=host;
    // A null or empty path returns the host untouched; otherwise host must be non-empty, because
    // its last character is read.
    if(path==null || path.equals("")) return fullPath;
    String hostPath=host.trim();
    String servletPath=path.trim();
    String lastStr=host.substring(host.length()-1);
    String startStr=path.substring(0,1);
    
    if(lastStr.equals("/")){
      hostPath=host.substring(0,host.length()-1);
    }
    if(startStr.equals("/")){
      servletPath=path.substring(1,path.length());
    }
    fullPath=hostPath+"/"+servletPath;
    return fullPath;    
  }
  public static final String buildServletUrl(String dataSourceType,
		  String dataHeader, String charSet,String fileType, 
		  String host,String servletPath, String servletData,String rdParam, String cdParam) {
	  String baseUrl="jdbc:ubi:uds:";
	  // The json stream format always asks for header info and overrides the caller's dataHeader;
	  // both changes apply only to the local copies in this call.
	  if(fileType.equals("json stream") ){
		  servletData+="&headerinfo=y";
		  dataHeader="yes";
	  }
	  String data=joinPath(host,servletPath);
	  String suffix=(data.indexOf("?")>0)?"&":"?";
	  String servletUrl=data+suffix;
	  String url = baseUrl+toTypeName(dataSourceType)+";TYPE="+fileType+";PATH="+servletUrl+servletData+";RD="+rdParam+";CD="+cdParam+";DH="+dataHeader+";CHAR="+charSet;
	
	  return url;
  }

  public static final String buildXmlUrl(String dataSourceType,
		  String dataHeader, String charSet,String fileType,String host,String servletPath,
		  String servletData,String dsName, String rootName,String childNode, String defColumn) {

	  String baseUrl="jdbc:ubi:uds:";	  
	  String data=joinPath(host,servletPath);
	  // Uses the same PATH rule as buildServletUrl, but the XML keys DSN, RN, CN and DEFCOLUMN
	  // take the place of RD and CD.
	  String suffix=(data.indexOf("?")>0)?"&":"?";
	  String servletUrl=data+suffix;
	  String url = baseUrl+toTypeName(dataSourceType) +
	  ";TYPE=" + fileType + ";PATH=" +servletUrl+servletData+ ";DSN=" + dsName + ";RN=" + rootName + ";CN=" + childNode +
	  ";DEFCOLUMN=" + defColumn + ";DH=" + dataHeader + ";CHAR=" + charSet;

	  return url;
  }

  public static final String buildXslUrl(String dataSourceType,String dataHeader,String charSet,String fileType,String host,String servletPath,
		  String servletData, String dsName, String rootName,String childNode, String defColumn, String xslPath,String  xslParam) {
      
      String baseUrl="jdbc:ubi:uds:";	  
  	  String data=joinPath(host,servletPath);
  	  String suffix=(data.indexOf("?")>0)?"&":"?";
  	  String servletUrl=data+suffix;
      // Builds the same URL as buildXmlUrl, with XSLPATH and XSLPARAM added before CHAR.
      String url = baseUrl+toTypeName(dataSourceType)+";TYPE=" + fileType + ";PATH="+servletUrl+servletData+";DSN=" + dsName + ";RN=" +
                   rootName + ";CN=" + childNode + ";DEFCOLUMN=" + defColumn + ";DH=" + dataHeader +
                   ";XSLPATH=" + xslPath + ";XSLPARAM=" + xslParam + ";CHAR=" + charSet;
        return url;
     }  
  public final String buildColumnListParam(){
  	String columnList = "";
  	// Null or empty columnNames yields "", so callers can append the result in every case;
  	// ["A","B","C"] yields ";COLUMNLIST=A,B,C", and each element is added through its string form.
  	if(this.columnNames != null && this.columnNames.size() > 0){
	    StringBuffer tmpColumnList = new StringBuffer();           
	    for (int i = 0 ; i < this.columnNames.size() ; i++){
			tmpColumnList.append(this.columnNames.elementAt(i));
			if (i < this.columnNames.size() -1){
				tmpColumnList.append(",");
			}
	    }
		columnList += ";COLUMNLIST="+tmpColumnList.toString();		
  	}
  	return columnList;
  }
  // Maps a numeric source type code to its type name
  public static final String toTypeName(String dataSourceType) {
    // Any other text, such as a name like "Servlet" that is already spelled out, is returned
    // unchanged, so builders accept either form; a null type throws NullPointerException.
    if (dataSourceType.equals("0")) {
      return "File";
    }
    else if (dataSourceType.equals("1")) {
      return "Servlet";
    }
    else if (dataSourceType.equals("2")) {
      return "EJB";
    }
    else if (dataSourceType.equals("3")) {
      return "Stream";
    }
    return dataSourceType;
  }
 
}
