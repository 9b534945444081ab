package com.quadebex.viewer.report.preview;

import errors.ExportException;

import app.log.AppLog;
import app.log.SqlFormatConstants;

import app.render.ReportForm;
import app.render.ValueTable;

import model.ChartContext;
import app.report.model.DataSourceInfo;
import app.report.model.UbiConnectionConfig;
import com.quadebex.common.util.ChartDefaults;
import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.UnicodeFormatter;
import filter.CommonItemLoader;
import filter.ReportFormParser;
import print.preview.PrintPreviewController;
import report.export.ExportManager;
import app.error.PdfException;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OptionalDataException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * <p>Title: QuadeBex Viewer</p>
 * <p>Description: QuadeBex Library ViewerBean Class</p>
 */
public class UbiViewer implements SqlFormatConstants {
  
  // 공통변수 초기화
  /** 리소스 모드 ("fixed" 인 경우 고정 경로 사용) */
  public String resource;
  /** JRF 파일 경로 */
  public String jrfFileDir;
  /** Report 명 */
  public String reportName;
  /** 서버 URL */
  public String ubiServerURL;
  /** 이미지 경로 */
  public String imageDir = "/work/images/";
  /** 파일 URL */
  public String fileURL;
  /** JRF FILE 유형(local인 경우 true) */
  public boolean isLocalFile = false;
  /** 설정 값 */
  public Properties settings;
  /** 기본 값 */
  public Properties defaults;
  /** 오버라이딩 값 */
  public Properties overrideProps = null;
  /** 인자 값 */
  public String arg;
  /** 폰트 설정값 */
  public String fontName = "Dialog";
  /** 이미지 Root Directory */
  public String imageRootDir = "/work/images/";

  /**
   * Reset on each form load; set to "/" under fixed resource mode.
   */
  public String commonImageDir = "/work/commonimages/";

  public String commonImageRootDir = "/work/commonimages/";
  
  /**
   * Relative to jrfFileDir, or "/commonitem.xml" under fixed resource mode. It is reset on each
   * form load.
   */
  public String commonItemPath = "property/commonitem.xml";
  /**  Export Scale 값 */
  public double exportScale = 1;

  // Global Variables logic
  /** Report File 내용 */
  public ReportForm reportForm;

  public ReportForm currentLoader;

  /** 라인 카운터 */
  private int lineCount;
  /** Encode 여부 */
  public boolean encodeEnabled = false;
  /** Encrypt 여부 */
  public boolean encryptEnabled = true;
  /** Common Item Property 여부 */
  public boolean commonEnabled = true;
  /** 공통 항목(commonitem) 내용 */
  private String commonItemContent = "";
  /** Report Form 내용 */
  private String formContent = "";

  public Hashtable cacheTable = null;
  /** 리소스를 클래스패스에서 읽을지 여부 */
  private boolean loadFromClasspath = false;
  /** EXPORT TYPE */
  public String exportType = "";

  public int exportPageIndex = 0;
  
  public Hashtable bookmarkCache = null;
  /** 그룹 코드 */
  public String groupCode = "";
  /** common file path */
  public String commonFilePath = "";
  /** debug mode */
  public boolean isDebug = false;
  /** Last Error */
  private String lastError = "";
  /** Export Status */
  private int exportStatus = 0;
  /** excelExportLineItem */
  public boolean excelExportLineItem = false;
  /** excelPrintPaperSize */
  public String excelPrintPaperSize = "";
  /** excelPrintfitWidth */
  public int excelPrintfitWidth = 0;
  /** excelPrintfitHeight */
  public int excelPrintfitHeight = 0;
  /** excelSheetPerMasterPage */
  public boolean excelSheetPerMasterPage = false;
  /** excelOrgItemType */
  public boolean excelOrgItemType = false;

  /**
   * When false, exportReport does not create an export manager.
   */
  public boolean isSmoothing = true;
  /** for db logging - LOGID */
  public String logId = "";

  /**
   * Also required, together with logId and isDebug, for the common item read failure to be logged.
   */
  public boolean isWatermarked = false;
  /** for db logging */
  public String logPrefix = "";
  /** exportManager */
  private ExportManager exportManager = null;

  /**
   * makeReportForm
   * 서버 또는 로컬에서 JRF 파일과 공통 항목을 읽어 ReportForm 을 생성함.
   * @param path
   * @param isDocs
   * @return ReportForm
   * @throws IOException
   * @throws OptionalDataException
   */
  private ReportForm makeReportForm(String path, boolean isDocs) throws IOException {
    // Loads the form and the common item, from the server when isLocalFile is false and from the
    // classpath, a URL or a file otherwise, then parses the form. Returns null and sets lastError
    // on failure. Debug logs are written only when logId is non-empty and isDebug is true.
    StringBuffer sLog = new StringBuffer();
    if("".equals(logId) == false && isDebug) {
      sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[MAKE REPORTFORM] > START");
      AppLog.log(sLog);
      sLog.setLength(0);
    }
    ReportForm ret = null;
    String massiveForm = "";
    formContent = "";    
    commonItemContent = "";
    int massiveContentLength = 0;
    String compressedForm = "";

    // Paths are reset on every call so that a previous "fixed" load, which sets them to "/", does
    // not carry over.
    imageRootDir = "/work/images/";
    imageDir = "/work/images/";
    commonImageDir = "/work/commonimages/";
    commonImageRootDir = "/work/commonimages/";
    commonItemPath = "property/commonitem.xml";

    // isLocalFile
    boolean localYn = isLocalFile;
    if("".equals(logId) == false && isDebug) {
      sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[MAKE REPORTFORM] > ISLOCALFILE : " + isLocalFile + ", RESOURCE : " + resource);
      AppLog.log(sLog);
      sLog.setLength(0);
    }

    try {
      InputStream in = null;
      if(localYn == false) {
        URLConnection conn;
        StringBuffer sbParams = new StringBuffer();
        String sFormFile = "";
        String sCommonFile = "";
        String errmsg = "";
        String earg = "";

        sFormFile = jrfFileDir + path;
        sCommonFile = jrfFileDir + commonItemPath;

        // Parameter names and values are both Base64-encoded and then URL-encoded; only the procid
        // value FORM is sent as is. Every pair ends with "&".
        ImageUtil.Base64Encoder imgEncoder = new ImageUtil.Base64Encoder();
        sFormFile = imgEncoder.encode(sFormFile.getBytes("UTF-8"));
        sFormFile = URLEncoder.encode(sFormFile);

        sCommonFile = imgEncoder.encode(sCommonFile.getBytes("UTF-8"));
        sCommonFile = URLEncoder.encode(sCommonFile);

        earg = imgEncoder.encode(new String("procid").getBytes());
        earg = URLEncoder.encode(earg);
        sbParams.append(earg).append("=").append("FORM").append("&");

        earg = imgEncoder.encode(new String("filename").getBytes());
        earg = URLEncoder.encode(earg);
        sbParams.append(earg).append("=").append(sFormFile).append("&");

        earg = imgEncoder.encode(new String("commonFileName").getBytes());
        earg = URLEncoder.encode(earg);

        sbParams.append(earg).append("=").append(sCommonFile).append("&");

        if("".equals(logId) == false) {
          String elogId = imgEncoder.encode(logId.getBytes("UTF-8"));
          elogId = URLEncoder.encode(elogId);
          earg = URLEncoder.encode(imgEncoder.encode(new String("logId").getBytes()));
          sbParams.append(earg).append("=").append(elogId).append("&");
        }

        conn = getHttpConnection(ubiServerURL);
        // -------------------------------------------------------------------------------------------------------------
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);

        // writeBytes keeps only the low byte of each char. The body is ASCII after Base64 and URL
        // encoding, so nothing is lost.
        DataOutputStream dstream = new DataOutputStream(conn.getOutputStream());

        dstream.writeBytes(sbParams.toString());

        dstream.flush();
        dstream.close();

        // 수신
        in = conn.getInputStream();
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        BufferedInputStream bin = new BufferedInputStream(in);
        int len = 8192;
        byte[] result = new byte[1];
        boolean isError = false;
        int realLen = 0;
        try {
          int totalLen = 0;
          // The response starts with a single status byte. Zero means the rest of the stream is a
          // deflated error message. Any other value is consumed and discarded, so the length field
          // is read from the next byte.
          bin.read(result, 0, 1);
          // 첫 바이트가 0 이면 서버 오류 응답
          if(result[0] == 0) {
            isError = true;
          }

          if(isError == true) {
            totalLen = 0;
            while((totalLen = bin.read(result = new byte[len])) != -1) {
              bout.write(result, 0, totalLen);
            }
            bout.close();

            result = bout.toByteArray();
            // On error the whole remainder of the stream is inflated as text. A message starting
            // with "ER0" is kept as the error; anything else is reported as ER0801 with the raw
            // text appended.
            errmsg = StrUtil.inflateToString(result);
            if(errmsg.indexOf("ER0") == 0) {
              lastError = errmsg;
            } else {
              lastError = "ER0801#" + "An error occurred while receiving the jrf file";
            }

            if("".equals(logId)) {
              System.out.println(lastError + (errmsg.indexOf("ER0") == 0 ? "" : " - " + errmsg));
            } else if(isDebug){
              sLog.append(AppLog.format(logId, "UBIVIEWLIB"))
                  .append("[E]" + logPrefix + "[MAKE REPORTFORM] > ERROR : " + lastError + (errmsg.indexOf("ER0") == 0 ? "" : " - " + errmsg));
              AppLog.log(sLog);
              sLog.setLength(0);
            }

            return null;
          }

          int i = 0;
          // Four-byte big-endian length of the deflated form body that follows. For example, bytes
          // 00 00 4E 20 give 20000.
          bin.read(result = new byte[4]);
          int length = readInt(result);

          totalLen = length;
          // Each read asks for at most 8192 bytes and never more than what remains. For 20000
          // bytes the requests are 8192, 8192 and then 3616, and the loop stops once the remainder
          // reaches zero.
          while((totalLen = bin.read(result = new byte[Math.min(len, length)])) != 0) {
            length -= totalLen;

            bout.write(result, 0, totalLen);
            if(length <= 0) {
              break;
            }
          }

          result = bout.toByteArray();
          formContent = StrUtil.inflateToString(result);

          // Cleared so the common item bytes are not appended to the form bytes already inflated
          // above.
          bout.reset();
          result = null;

          // The common item section is optional. A length of zero or any failure here leaves
          // commonItemContent empty, and the form is still parsed.
          try {
            bin.read(result = new byte[4]);
            length = readInt(result);

            if(length > 0) {
              result = new byte[length];
              while((totalLen = bin.read(result = new byte[Math.min(len, length)])) != 0) {
                length -= totalLen;

                bout.write(result, 0, totalLen);
              }
              result = bout.toByteArray();
              commonItemContent = UnicodeFormatter.toUnicode(StrUtil.inflateToString(result));
            }
          } catch(Exception e) {
          }
        } catch(Exception e) {
          lastError = "ER0802#" + "An error occurred while receiving the jrf file";
          if("".equals(logId)) {
            System.out.println(lastError + " - " + e.getMessage());
          } else {
            sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[MAKE REPORTFORM] > EXCEPTION : " + lastError + " - " + e.getMessage());
            AppLog.log(sLog);
            sLog.setLength(0);
          }
          return null;
        } finally {
          if(in != null) {
            in.close();
            in = null;
          }
        }
      } else {
        String sFormFile = "";

        sFormFile = jrfFileDir + path;

        try {
          if (loadFromClasspath) {
            in = getClass().getResourceAsStream(sFormFile);
          } else {
            if (sFormFile.length() >= 7 && sFormFile.substring(0, 7).equalsIgnoreCase("HTTP://") || sFormFile.substring(0, 8).equalsIgnoreCase("HTTPS://")) {
              URL url = new URL(sFormFile);
              in = url.openStream();
            } else {
              in = new FileInputStream(sFormFile);
            }
          }

          StringBuffer sb = new StringBuffer();
          String s = null;
          int readLine = 0;
          // The local form file is zlib-compressed and decoded with the platform default charset.
          // The common item below is read uncompressed.
          BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(new InflaterInputStream(in, new Inflater()))));
          int len = 8192;
          while(true) {
            char[] result = new char[len];
            readLine = reader.read(result, 0, len);
            if(readLine == -1)
              break;
            sb.append(new String(result, 0, readLine));
          }

          formContent = sb.toString();
        } catch(Exception e) {
          lastError = "ER0803#" + "An error occurred while receiving the jrf file [" + path + "]";
          if("".equals(logId) == false && isDebug) {
            sLog.append(AppLog.format(logId, "UBIVIEWLIB"))
                .append("[E]" + logPrefix + "[MAKE REPORTFORM] > EXCEPTION : " + lastError + " - " + e.getMessage());
            AppLog.log(sLog);
            sLog.setLength(0);
          }
          return null;
        } finally {
          if(in != null) {
            in.close();
            in = null;
          }
        }

        String sCommonFile = "";
        // In "fixed" resource mode all image paths become "/", and the common item is read from
        // fileURL instead of jrfFileDir.
        if(resource != null && resource.equalsIgnoreCase("fixed")){
          imageRootDir = "/";
          imageDir = "/";
          commonImageDir = "/";
          commonImageRootDir = "/";
          commonItemPath = "/commonitem.xml";
          sCommonFile = fileURL + commonItemPath;
        }else{
          sCommonFile = jrfFileDir + commonItemPath;
        }

        try {
          if (loadFromClasspath) {
            in = getClass().getResourceAsStream(sCommonFile);
          } else {
            if (sCommonFile.length() >= 7 && sCommonFile.substring(0, 7).equalsIgnoreCase("HTTP://") || sCommonFile.substring(0, 8).equalsIgnoreCase("HTTPS://")) {
              URL url = new URL(sCommonFile);
              in = url.openStream();
            } else {
              in = new FileInputStream(sCommonFile);
            }
          }

          StringBuffer sb = new StringBuffer();
          String s = null;
          int readLine = 0;

          BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(in)));
          int len = 8192;
          while(true) {
            char[] result = new char[len];
            readLine = reader.read(result, 0, len);
            if(readLine == -1)
              break;
            sb.append(new String(result, 0, readLine));
          }

          // Trimmed before use. A failure to read it is not fatal and leaves the content empty.
          commonItemContent = sb.toString().trim();
        } catch(Exception e) {
          commonItemContent = "";
          if("".equals(logId) == false && isDebug && isWatermarked) {
            sLog.append(AppLog.format(logId, "UBIVIEWLIB"))
                .append("[E]" + logPrefix + "[MAKE REPORTFORM] > COMMONITEM EXCEPTION : " + e.getMessage());
            AppLog.log(sLog);
            sLog.setLength(0);
          }
        } finally {
          if(in != null) {
            in.close();
            in = null;
          }
        }
      }

      if("".equals(logId) && isDebug) {
        System.out.println("[formString]");
      }
      try {
        if(isDocs == false) {
          // prepare common properties
          if((commonItemContent != null && !commonItemContent.equals("")) && (settings == null && defaults == null && overrideProps == null)) {
            loadCommonProperties();
          }

          ret = new ReportFormParser(this, isDocs).parse(formContent);
        } else {
          ret = new ReportFormParser(this, isDocs).parse(formContent);
        }
      } catch(Exception pe) {
        lastError = "ER0804#" + "An unknown error occurred while creating ReportForm";
        if("".equals(logId)) {
          System.out.println(lastError + " - " + pe.getMessage());
        } else {
          sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[MAKE REPORTFORM] > EXCEPTION : " + lastError + " - " + pe.getMessage());
          AppLog.log(sLog);
          sLog.setLength(0);
        }
      } finally {
        // ER0805 is recorded only when parsing gave no form and lastError is still empty, so an
        // earlier, more specific error is kept.
        if(ret == null && "".equals(lastError)) {
          lastError = "ER0805#" + "ReportForm is null";
          if("".equals(logId)) {
            System.out.println(lastError);
          } else {
            sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]" + logPrefix + "[MAKE REPORTFORM] > " + lastError);
            AppLog.log(sLog);
            sLog.setLength(0);
          }
        }
      }
    } catch(java.io.OptionalDataException e) {
      throw e;
    } catch(java.io.IOException e) {
      throw e;
    } catch(Exception e) {
      throw e;
    } finally {
      // END is logged on every exit, including the early null returns and rethrown exceptions.
      if("".equals(logId) == false && isDebug) {
        sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[MAKE REPORTFORM] > END");
        AppLog.log(sLog);
        sLog.setLength(0);
      }
    }

    return ret;
  }

  // 4바이트 big-endian 정수를 읽음
  private static int readInt(byte[] data) {
    // Reads the first four bytes of data as a big-endian int, so data needs at least four bytes.
    // For example, 00 00 01 00 gives 256.
    ByteBuffer bbuf = ByteBuffer.allocate(4);
    bbuf = ByteBuffer.wrap(data);
    bbuf.order(ByteOrder.BIG_ENDIAN);
    return bbuf.getInt();
  }

  /**
   * Does nothing if any of the three property sets already exists or the content is empty.
   * Otherwise plist entries 0, 1 and 2 become settings, defaults and overrideProps. Failures are
   * swallowed and leave all three null.
   */
  private void loadCommonProperties() {
    if(settings != null || defaults != null || overrideProps != null) {
      return;
    }
    try{
      if(commonItemContent == null || commonItemContent.equals("")){
        return;
      }
      // read properties from common item content
      Properties[] plist = CommonItemLoader.load(commonItemContent, this);
 
      if(plist != null) {
        settings = plist[0];
        defaults = plist[1];
        overrideProps = plist[2];
      }
    } catch(Exception e) {
    	if(isDebug) {            
    		if("".equals(logId)) {
                System.out.println("(COMMON PROPERTY) Exception : " + e);
            } else {
                StringBuffer sLog = new StringBuffer();
                sLog.append(AppLog.format(logId, "UBIVIEWLIB"))
                    .append("[E]" +logPrefix + "[SET COMMON_ITEM_PROPERTIES] > EXCEPTION : " + e.getMessage());
                AppLog.log(sLog);
                sLog.setLength(0);
            }
		}
    }
  }

  /**
   * Same rule as loadCommonProperties, but reads a temporary file derived from commonFilePath.
   * That file is deleted in every case, whether loading succeeded or not.
   */
  private void loadCommonPropertiesFromFile() {
    if(settings != null || defaults != null || overrideProps != null) {
      return;
    }
    File tmpFile = null;
    try {
      tmpFile = new File(ChartDefaults.toTempFilePath(commonFilePath));
      
      Properties[] plist = CommonItemLoader.load(tmpFile, this);
      
      if(plist != null) {
        settings = plist[0];
        defaults = plist[1];
        overrideProps = plist[2];
      }
    } catch(Exception e) {
      if("".equals(logId) == false && isDebug) {
        StringBuffer sLog = new StringBuffer();
        sLog.append(AppLog.format(logId, "UBIVIEWLIB"))
            .append("[E]" + logPrefix + "[SET COMMON_ITEM_PROPERTIES2] > EXCEPTION : " + e.getMessage());
        AppLog.log(sLog);
        sLog.setLength(0);
      }
    } finally {
      if(tmpFile != null) {
        try {
          tmpFile.delete();
        } catch(Exception ix) {
        }
      }
    }
  }

  /**
   * prepare must run before getLineCount, since lineCount is taken from the prepared context.
   */
  private void prepareExportItems() {
    ChartContext css = reportForm.getToString();
    css.prepare();

    lineCount = css.getLineCount();
  }

  /**
   * Arguments are applied before printing so that variable values are in place. Print exceptions
   * are swallowed.
   */
  public final void printPreview() {
    applyPageArgs();

    PrintPreviewController pc = new PrintPreviewController(this, null);

    try {
      pc.printReport(reportForm, reportForm.scale);
    } catch(Exception e) {}
  }
  
  public final void exportReport() throws ExportException, PdfException, IOException, InterruptedException {
	  StringBuffer sLog = new StringBuffer();

	  if (isDebug && "".equals(logId)) {
	    System.out.println("execExport Start");
	
	    java.util.Date d2 = new java.util.Date();
	
	    System.out.println("4: " + d2);
	  }
	
	  if (!"".equals(logId)) {
	    sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[EXEC EXPORT] > START");
	    AppLog.log(sLog);
	    sLog.setLength(0);
	  }
	
	  applyPageArgs();
	
	  if ("".equals(logId) && isDebug) {
	    System.out.println("setArginfo End");
	  }
	  // The manager is built on the first export and reused afterwards. It is only built when
	  // isSmoothing is true.
	  if(exportManager == null && isSmoothing){
         exportManager = new ExportManager(UbiViewer.this,null);
      }
	  if ("".equals(logId) && isDebug) {
	    System.out.println("startExport Call");
	  }
	  
	  exportManager.startExport(reportForm, reportForm.scale, exportType);
	  // Status is copied after startExport returns and reflects that run only.
	  exportStatus = exportManager.getStatus();
	
	  if (!"".equals(logId)) {
	    sLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]" + logPrefix + "[EXEC EXPORT] > END");
	    AppLog.log(sLog);
	    sLog.setLength(0);
	  }
  }

  /**
   * Arguments parsed from arg go to the main form first, then to currentLoader if one is set.
   */
  public final void applyPageArgs() {
	  Hashtable ht = parseArgs(arg);
      applyValueTable(reportForm.getValues(), ht);
      if(currentLoader != null) {
    	  ValueTable vt = currentLoader.getValues();
         setArgInfos(currentLoader, vt, ht);
  	  }
  }

  /**
   * Returns null when the resource is not found or isServlet is true. The path is resolved
   * relative to this class's package unless it starts with "/".
   */
  public final Image loadImage(String url, boolean isServlet) {
    Image img = null;
    java.net.URL iurl = this.getClass().getResource(url);
    if(iurl != null && isServlet == false) {
      img = Toolkit.getDefaultToolkit().getImage(iurl);
    }
    return img;
  }

  /**
   * With no group code, each argument whose key names a data source sets that source, and other
   * keys are ignored. With a group code, every data source gets the group code and the arguments
   * are ignored. Updates made before an exception remain.
   */
  private void setDbInfos(Hashtable dbInfos, Hashtable ht) {
    try {
      if(groupCode.equals("")) {
        Enumeration enums = ht.keys();
        while(enums.hasMoreElements()) {
          String item = enums.nextElement().toString().trim();
          DataSourceInfo jdbc = (DataSourceInfo) dbInfos.get(item);
          if(jdbc != null) {
            jdbc.setDataSource((String) ht.get(item));
          }
        }
      } else {// 그룹 코드가 있을시에는 모든 쿼리객체에 그룹코드를 적용함.
        Enumeration enums = dbInfos.keys();
        while(enums.hasMoreElements()) {
          DataSourceInfo jdbc = (DataSourceInfo) dbInfos.get(enums.nextElement().toString());
          jdbc.setDataSource(groupCode);
        }
      }
    } catch(Exception e) {
      if("".equals(logId)) {
        System.out.println("error on setting dbinfos : " + e.getMessage());
      } else {
        StringBuffer sLog = new StringBuffer();
        sLog.append(AppLog.format(logId, "UBIVIEWLIB"))
            .append("[E]" + logPrefix + "[SET DBINFOS] > EXCEPTION : " + e.getMessage());
        AppLog.log(sLog);
        sLog.setLength(0);
      }
    }
  }

  private void applyValueTable(ValueTable values, Hashtable ht) {
    setArgInfos(reportForm, values, ht);
  }

  private void setArgInfos(ReportForm rf, ValueTable values, Hashtable ht) {
    try {
      Hashtable dbInfos = rf.getVariables();
      if(dbInfos != null) {
        Enumeration enumds = dbInfos.keys();
        while(enumds.hasMoreElements()) {
          String item = (String) enumds.nextElement();
          UbiConnectionConfig jdbc = (UbiConnectionConfig) dbInfos.get(item);
          // Only "Servlet" connections take a URL, and only from an argument with the same name as
          // the connection.
          if(jdbc.getDataSourceType().equals("Servlet")) {
            if(ht.get(item) != null) {
              jdbc.updateUrl((String) ht.get(item));
            }
          }
        }
      }

      Vector varNames = values.getClone();
      Vector varEquals = values.getEquals();
      // Rebuilt in the same order as varNames so position i matches. A missing argument becomes
      // "". For names [A, B] and arguments {B=1} the result is ["", "1"].
      varEquals.removeAllElements();

      for(int i = 0; i < varNames.size(); i++) {
        String varName = varNames.elementAt(i).toString();
        if(ht.get(varName) == null) {
          varEquals.addElement("");
        } else {
          varEquals.addElement((String) ht.get(varName));
        }
      }
    } catch(Exception e) {
      if("".equals(logId)) {
        System.out.println("error on setting arginfos");
      } else {
        StringBuffer sLog = new StringBuffer();
        sLog.append(AppLog.format(logId, "UBIVIEWLIB"))
            .append("[E]" + logPrefix + "[SET ARGINFOS] > EXCEPTION : " + e.getMessage());
        AppLog.log(sLog);
        sLog.setLength(0);
      }
    }
  }

}
