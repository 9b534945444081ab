package com.quadebex.viewer.report.preview;

import export.ExportException;

import app.log.AppLog;
import app.log.SqlFormatConstants;
import app.render.ReportForm;
import app.error.PdfException;
import report.component.BlobImageLoader;
import com.quadebex.common.util.ChartDefaults;
import com.quadebex.common.util.StringTokenizer;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Every request setting lives in public mutable fields with no synchronization. One instance
 * should drive one report run at a time, and settings carry over to the next run unless
 * reassigned.
 */
public class UbiViewer implements SqlFormatConstants {

  public ReportForm reportForm;

  private String lastError = "";

  public boolean isUTF8            = false;
  public boolean isUnicode         = false;

  public final void setLastError(String error){lastError = error;}
  public final String getLastError(){return lastError;}

  public final void loadReport(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet) {
    // Each overload in this chain supplies one default and delegates. The defaults are resource
    // "auto", useCache false, the flags false, and delimiters "^n" and "^t".
    loadReport(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, "auto".getBytes());
  }

  public final void loadReport(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource) {
    loadReport(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, false);
  }

  public final void loadReport(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache) {
    loadReport(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, false);
  }

  public final void loadReport(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8) {
    loadReport(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, isUTF8, false);
  }

  public final void loadReport(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8, boolean isDeflater) {
    loadReport(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, isUTF8, isDeflater, "^n".getBytes(), "^t".getBytes());
  }

  public final void loadReport(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8, boolean isDeflater, byte[] rowdim, byte[] coldim) {
    loadReport(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, isUTF8, isDeflater, rowdim, coldim, false);
  }

  public final void loadReport(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8, boolean isDeflater, byte[] rowdim, byte[] coldim, boolean isUnicode) {
    // The form reference is dropped before the new parameters are stored, so no part of the
    // previous report is used while loading.
    reportForm = null;
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, isUTF8, isDeflater, rowdim, coldim, isUnicode);
    loadReport();
  }

  public final void unloadReport() {
    reportForm = null;
    // This is only a hint to the JVM. Releasing the form depends on no other reference to it
    // remaining.
    System.gc();
  }

  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, "auto".getBytes());
  }

  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, false);
  }

  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, false);
  }

  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8){
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, isUTF8, false);
  }
  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8, boolean isDeflater) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, isUTF8, isDeflater, "^n".getBytes(), "^t".getBytes());
  }
  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8, boolean isDeflater, byte[] rowdim, byte[] coldim) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, charSet, resource, useCache, isUTF8, isDeflater, rowdim, coldim, false);
  }
  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8, boolean isDeflater, byte[] rowdim, byte[] coldim, boolean isUnicode) {
    try {
      String s_fileURL        = new String(fileURL, charSet);
      String s_servletURL1    = new String(servletURL1, charSet);
      String s_servletURL2    = new String(servletURL2, charSet);
      String s_jrfFileDir     = new String(jrfFileDir, charSet);
      String s_jrfFileName    = new String(jrfFileName, charSet);
      String s_dataSource     = new String(dataSource, charSet);
      String s_arg            = new String(arg, charSet);
      String s_exectype       = new String(exectype, charSet);
      String s_resource       = new String(resource, charSet);
      String s_rowdim         = new String(rowdim, charSet);
      String s_coldim         = new String(coldim, charSet);
      // One charset decodes every field. If it is unsupported, nothing is assigned and all earlier
      // parameter values stay in place. A null array throws from the String constructor and is not
      // caught here.
      setParameters(s_fileURL, s_servletURL1, s_servletURL2, s_jrfFileDir, s_jrfFileName, s_dataSource, s_arg, s_exectype, s_resource, useCache, null, isUTF8, isDeflater, s_rowdim, s_coldim, isUnicode);
    } catch(java.io.UnsupportedEncodingException uee) {
      if("".equals(logId)) AppLog.error("UbiViewer setParameters : "+uee.getMessage());
    }
  }
  public final void setParameters(byte[] fileURL, byte[] servletURL1, byte[] servletURL2, byte[] jrfFileDir, byte[] jrfFileName, byte[] dataSource, byte[] arg, byte[] exectype, String charSet, byte[] resource, boolean useCache, boolean isUTF8, boolean isDeflater, byte[] rowdim, byte[] coldim, boolean isUnicode,boolean isBase64) {
    try {
      String s_fileURL        = new String(fileURL, charSet);
      String s_servletURL1    = new String(servletURL1, charSet);
      String s_servletURL2    = new String(servletURL2, charSet);
      String s_jrfFileDir     = new String(jrfFileDir, charSet);
      String s_jrfFileName    = new String(jrfFileName, charSet);
      String s_dataSource     = new String(dataSource, charSet);
      String s_arg            = new String(arg, charSet);
      String s_exectype       = new String(exectype, charSet);
      String s_resource       = new String(resource, charSet);
      String s_rowdim         = new String(rowdim, charSet);
      String s_coldim         = new String(coldim, charSet);
      setParameters(s_fileURL, s_servletURL1, s_servletURL2, s_jrfFileDir, s_jrfFileName, s_dataSource, s_arg, s_exectype, s_resource, useCache, null, isUTF8, isDeflater, s_rowdim, s_coldim, isUnicode,isBase64);
    } catch(java.io.UnsupportedEncodingException uee) {
      if("".equals(logId)) AppLog.error("UbiViewer setParameters : "+uee.getMessage());
    }
  }

  /**
   * This overload uses the "auto" resource, no cache and no cache table.
   */
  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, "auto", false, null);
  }

  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean useCache) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, useCache, null);
  }

  /**
   * The data source is passed as "", so the dataset info is parsed from an empty string.
   */
  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String arg, String exectype, String resource, boolean useCache, Hashtable cacheTable) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, "", arg, exectype, resource, useCache, cacheTable);
  }

  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean useCache, Hashtable cacheTable) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, useCache, cacheTable, false);
  }

  private int currentPage;
  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean useCache, Hashtable cacheTable, boolean isUTF8) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, useCache, cacheTable, isUTF8, false);
  }
  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean useCache, Hashtable cacheTable, boolean isUTF8, boolean isDeflater) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, useCache, cacheTable, isUTF8, isDeflater, "^n", "^t");
  }
  
  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean useCache, Hashtable cacheTable, boolean isUTF8, boolean isDeflater, String rowdim, String coldim) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, useCache, cacheTable, isUTF8, isDeflater, rowdim, coldim, false);
  }
  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean useCache, Hashtable cacheTable, boolean isUTF8, boolean isDeflater, String rowdim, String coldim, boolean isUnicode) {
    setParameters(fileURL, servletURL1, servletURL2, jrfFileDir, jrfFileName, dataSource, arg, exectype, resource, useCache, cacheTable, isUTF8, isDeflater, rowdim, coldim, false, false);
  }
  public final void setParameters(String fileURL, String servletURL1, String servletURL2, String jrfFileDir, String jrfFileName, String dataSource, String arg, String exectype, String resource, boolean useCache, Hashtable cacheTable, boolean isUTF8, boolean isDeflater, String rowdim, String coldim, boolean isUnicode,boolean isBase64) {
    this.isDeflater  = isDeflater;
    this.isUnicode   = isUnicode;
    this.fileURL     = fileURL;
    this.servletURL1 = servletURL1;
    this.servletURL2 = servletURL2;
    this.jrfFileDir  = jrfFileDir;
    this.jrfFileName = jrfFileName;
    this.dataSource  = dataSource;
    this.arg         = arg;
    this.exectype    = exectype;
    this.resource    = resource;
    this.useCache    = useCache;
    this.cacheTable  = cacheTable;
    this.isUTF8      = isUTF8;
    // The delimiters arrive in their encoded form, including the "^n" and "^t" defaults, and are
    // decoded once here. Values stored directly in rowdim or coldim bypass this step.
    this.rowdim      = decodeDelimiter(rowdim);
    this.coldim      = decodeDelimiter(coldim);
    this.isBase64    = isBase64;
  }

  public boolean useCache = true;
  public String fileURL;
  public String serverURL;
  public String servletURL1;
  public String servletURL2;
  public String jrfFileDir;
  public String jrfFileName;
  public String dataSource;
  public String exectype;
  public boolean isDeflater = false;
  public boolean isBase64   = false;
  public String arg;
  public String resource;
  public boolean autoScale = true;
  public String exportMode = "D";
  public boolean encrypt = true;

  private String printerName = "";

  public Hashtable cacheTable = null;
  public boolean isLocalData = false;

  public String datasetInfos = "";
  public ArrayList resultList = null;
  public boolean isSilentMode = false;
  public boolean isBatchMode = false;
  public String rowdim = "^n";
  public String coldim = "^t";
  public String imagePath = "/work/images/";
  public String commonItemPath = "property/commonitem.xml";
  public UbiViewer parentViewer;

  public String exportFileName = null;
  public String exportType = "";
  public String packBitsCompression = "PACKBITS";
  public double imageScale = 1.0;
  public String exportPassword;
  public int exportPageFrom = 0;
  public int exportPageTo = 0;
  public String clientType = "";

  /**
   * This overload only derives a file name for image, pdf and the excel types. Every other type
   * passes along whatever exportFileName already holds, possibly null. Its capitalised type names
   * are lower-cased again and remapped by the two-argument overload.
   */
  public final void setExportParams(String type) {
    String exportType = type.toLowerCase();
    // jrfFileName must contain a dot, or substring gets -1 and throws. The base name stops at the
    // first dot, so "sales.v2.jrf" gives "sales.pdf".
    String baseName = jrfFileName.substring(0, jrfFileName.indexOf("."));
    if (exportType.equals("image")) {
      exportType = "Image";
      exportFileName = baseName + ".jpg";
    } else if (exportType.equals("pdf")) {
      exportType = "PDF";
      exportFileName = baseName + ".pdf";
    } else if (exportType.equals("excel")) {
      exportType = "Excel";
      exportFileName = baseName + ".xls";
    } else if (exportType.equals("excel_no")) {
      exportType = "Excel_NO";
      exportFileName = baseName + ".xls";
    } else if (exportType.equals("excel_xml")) {
      exportType = "Excel_xml";
      exportFileName = baseName + ".xlsx";
    } else if (exportType.equals("excel_xml_no")) {
      exportType = "Excel_xml_no";
      exportFileName = baseName + ".xlsx";
    } else if (exportType.equals("text")) {
      exportType = "Text";
    } else if (exportType.equals("pptx")) {
      exportType = "Pptx";
    } else if (exportType.equals("docx")) {
      exportType = "Docx";
    } else if (exportType.equals("hwp")) {
      exportType = "Hwp";
    } else if (exportType.equals("hml")) {
      exportType = "Hml";
    } else if (exportType.equals("odt")) {
      exportType = "Odt";
    } else if (exportType.equals("ods")) {
      exportType = "Ods";
    } else if (exportType.equals("ods_no")) {
      exportType = "Ods_no";
    } else if (exportType.equals("odp")) {
      exportType = "Odp";
    } else if (exportType.equals("text_no")) {
      exportType = "Text_NO";
    } else if (exportType.equals("data")) {
      exportType = "Data";
    }
    setExportParams(exportType, exportFileName);
  }

  public final void setExportParams(byte[] exportType, byte[] exportFileName, String charSet){
    try{
      String s_exportType = new String(exportType, charSet);
      String s_exportFileName = new String(exportFileName, charSet);
      setExportParams(s_exportType, s_exportFileName);
    }catch(java.io.UnsupportedEncodingException uee) {
      if("".equals(logId)) AppLog.error("UbiViewer setExportParams : "+uee.getMessage());
    }
  }

  public final void setExportPages(int exportPageFrom, int exportPageTo){
    this.exportPageFrom  = exportPageFrom;
    this.exportPageTo    = exportPageTo;
  }

  public String groupCode = "";
  public String dsInfo = "";
  public boolean excelExportLineItem = false;
  public int excelPrintfitHeight = 0;
  public boolean excelSheetPerPage = false;
  public int excelSheetPerPageCount = 100;
  public boolean excelOrgItemType = false;
  public boolean keepExportFileName = true;
  public String clientAgent = "";

  /**
   * The type is matched case-insensitively and stored in its canonical spelling. Unmatched types
   * are stored lower-cased as given. This method also decides the final spelling for the
   * one-argument overload: "pptx" comes out as "PPTX", not "Pptx".
   */
  public final void setExportParams(String type, String exportFileName) {
    String exportType = type.toLowerCase();
    if (exportType.equals("image")) {
      exportType = "Image";
    } else if (exportType.equals("pdf")) {
      exportType = "PDF";
    } else if (exportType.equals("pptx")) {
      exportType = "PPTX";
    } else if (exportType.equals("hwp")) {
      exportType = "HWP";
    } else if (exportType.equals("hml")) {
      exportType = "HML";
    } else if (exportType.equals("rtf")) {
      exportType = "RTF";
    } else if (exportType.equals("docx")) {
      exportType = "DOCX";
    } else if (exportType.equals("excel")) {
      exportType = "Excel";
    } else if (exportType.equals("excel_no")) {
      exportType = "Excel_NO";
    } else if (exportType.equals("text")) {
      exportType = "Text";
    } else if (exportType.equals("text_no")) {
      exportType = "Text_NO";
    } else if (exportType.equals("data")) {
      exportType = "Data";
    } else if (exportType.equals("html")) {
      exportType = "HTML";
    } else if (exportType.equals("html_no")) {
      exportType = "HTML_NO";
    } else if (exportType.equals("excel_xml")) {
      exportType = "Excel_xml";
    } else if (exportType.equals("excel_xml_no")) {
      exportType = "Excel_xml_no";
    } else if (exportType.equals("odt")) {
      exportType = "Odt";
    } else if (exportType.equals("ods")) {
      exportType = "Ods";
    } else if (exportType.equals("ods_no")) {
      exportType = "Ods_no";
    } else if (exportType.equals("odp")) {
      exportType = "Odp";
    }
    this.exportType = exportType;
    this.exportFileName = exportFileName;
  }

  public final void setExportParams(String type, String exportFileName, String packBitsCompression) {
    setExportParams(type, exportFileName);
    this.packBitsCompression = packBitsCompression;
  }
  public final void setExportPassword(String exportPassword) {
    this.exportPassword = exportPassword;
  }
  public final void setImageScale(int imageScale) {
    // Takes a percentage. The 100.0 forces floating-point division, so 150 becomes 1.5 and 75
    // becomes 0.75 rather than 0.
    this.imageScale = imageScale / 100.0;
  }  

  private boolean receiveReportForm() {
    StringBuffer sbLog = new StringBuffer();

    if(isDebug && "".equals(logId)) {
      System.out.println("Receiving Report Form..");
      Date date = new Date();
      System.out.println("2: " + date);
    }
    if(!"".equals(logId)) {
      sbLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]"+logPrefix+"[RECEIVE FORM] > START");
      AppLog.log(sbLog);
      sbLog.setLength(0);
    }

    try {
      try {
        // reload the form only when another file was requested
        if(!loadedJrfFileName.equals(jrfFileName)) {
          reportForm = loadReportForm(jrfFileName);
          if(reportForm == null) {
            // Only the first error is kept: a non-empty lastError suppresses later messages and
            // their log lines. Callers reusing an instance must clear it with setLastError("")
            // before the next run.
            if("".equals(lastError)) {
              lastError = "ER0815#ReportForm is null";
              if(!"".equals(logId)) {
                sbLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]"+logPrefix+"[RECEIVE FORM] ERROR : "+lastError);
                AppLog.log(sbLog);
                sbLog.setLength(0);
              }
            }
            return false;
          }
          loadedJrfFileName = jrfFileName;
        }
        // Read from the form on every call, including when a cached form is reused, so it
        // overwrites any exportMode set earlier.
        exportMode = reportForm.getInfo().getExportMode();
      }
      catch(Exception exception) {
        if("".equals(lastError)) {
          lastError = "ER0816#An unknown error occurred while making ReportForm";
          if("".equals(logId)) {
            System.out.println(lastError + " - " + exception.getMessage());
          }
          else {
            sbLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]"+logPrefix+"[RECEIVE FORM] > EXCEPTION : "+lastError+" - "+exception.getMessage());
            AppLog.log(sbLog);
            sbLog.setLength(0);
          }
        }
        // After a failed load, reportForm is left as an empty form rather than null.
        // loadedJrfFileName is not updated, so the file is tried again next time.
        reportForm = new ReportForm(this);
        return false;
      }

      int count = 0;
      // A dataSource that splits into exactly one token on "#" is also kept as the group code.
      // Multi-part values leave groupCode unchanged.
      if(dataSource != null && new StringTokenizer(dataSource, "#").countTokens() == 1) {
        groupCode = dataSource;
      }
      Hashtable dataInfo = parseDataSource(dataSource);
      if(isLocalData) {
        if(servletURL2 != null && !servletURL2.equals("")) {
          // The prefix must be followed by at least one more character. substring(7) below skips
          // the six-letter prefix plus one separator character, and a value of exactly seven
          // characters yields an empty path.
          if(servletURL2.length() > 6 && (servletURL2.substring(0, 6).equalsIgnoreCase("LDfile")
              || servletURL2.substring(0, 6).equalsIgnoreCase("LRfile"))) {
            int fileCount = 0;
            boolean isLDFile;
            if(servletURL2.substring(0, 6).equalsIgnoreCase("LDfile")) {
              isLDFile = true;
            }
            else {
              isLDFile = false;
            }
            // Dataset info is applied before the local file data, and main datasets before sub
            // datasets, in both data paths.
            applyDataInfo(reportForm.getMainDatasets(), dataInfo);
            applyDataInfo(reportForm.getSubDatasets(), dataInfo);
            Hashtable localData = new BlobImageLoader().load(this, servletURL2.substring(7), isLDFile);
            applyLocalFileData(reportForm.getMainDatasets(), localData);
            applyLocalFileData(reportForm.getSubDatasets(), localData);
          }
          else if(!servletURL2.equalsIgnoreCase("array") && servletURL2.equalsIgnoreCase("vector")) {
            applyVectorData(this.cacheTable);
          }
        }
        else {
          // With no servletURL2, the local data is loaded using dataSource itself, and the dataset
          // info parsed above is not applied.
          Hashtable localData = new BlobImageLoader().load(this, dataSource);
          applyLocalData(reportForm.getMainDatasets(), localData);
          applyLocalData(reportForm.getSubDatasets(), localData);
        }
      }
      else {
        applyDataInfo(reportForm.getMainDatasets(), dataInfo);
        applyDataInfo(reportForm.getSubDatasets(), dataInfo);
      }
      applyReportSettings();
      return true;
    }
    catch(Exception exception) {
      if("".equals(lastError)) {
        lastError = "ER0817#An unknown error occurred while setting data information for ReportForm";
        if("".equals(logId)) {
          System.out.println(lastError + " - " + exception.getMessage());
          // Without a logId the message goes to stdout and the method returns here. The finally
          // block still runs but logs nothing in that case.
          return false;
        }
        sbLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[E]"+logPrefix+"[RECEIVE FORM] > EXCEPTION : "+lastError+"[isLocalData:"+isLocalData
            +"] - "+exception.getMessage());
        AppLog.log(sbLog);
        sbLog.setLength(0);
      }
      return false;
    }
    finally {
      // Runs on every exit, including the early returns, so each START line logged with a logId
      // gets a matching END line.
      if(!"".equals(logId)) {
        sbLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]"+logPrefix+"[RECEIVE FORM] > END");
        AppLog.log(sbLog);
        sbLog.setLength(0);
      }
    }
  }

  /**
   * Always reports success. Any failure inside loadCommonProperties has to surface through
   * lastError or an exception.
   */
  private boolean receiveCommonProperties() {
    StringBuffer sbLog = new StringBuffer();

    if(isDebug) {
      if("".equals(logId)) {
        System.out.println("Receiving Common Properties..");
        java.util.Date date = new java.util.Date();
        System.out.println("3: " + date);
      }
      else {
        sbLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]"+logPrefix+"[RECEIVE COMMON_PROPERTIES] > START");
        AppLog.log(sbLog);
        sbLog.setLength(0);
      }
    }

    // Start and end lines are logged only in debug mode, unlike the form step, which logs them
    // whenever a logId is set.
    loadCommonProperties();

    if(!"".equals(logId) && isDebug) {
      sbLog.append(AppLog.format(logId, "UBIVIEWLIB")).append("[I]"+logPrefix+"[RECEIVE COMMON_PROPERTIES] > END");
      AppLog.log(sbLog);
      sbLog.setLength(0);
    }
    return true;
  }

  // dispatches on the requested execution type
  private void executeByType() throws ExportException, PdfException, IOException, InterruptedException {
    // exectype must be non-null. Unknown types, and TYPE1, TYPE2 and TYPE4, do nothing.
    if(exectype.equals("TYPE1")) {
      execType1();
    }
    else if(exectype.equals("TYPE2")) {
      execType2();
    }
    else if(exectype.equals("TYPE3")) {
      execType3();
    }
    else if(exectype.equals("TYPE4")) {
      execType4();
    }
    else if(exectype.equals("TYPE5")) {
      execType5();
    }
    else if(exectype.equals("TYPE6")) {
      try {
        execType6();
        // A file name is cleared after every TYPE6 run unless the type is URFIPA and
        // keepExportFileName is true. This is the only case where the next export reuses the
        // caller's name. If execType6 throws, this line is skipped and the name stays set.
        if(!exportType.equalsIgnoreCase("URFIPA") || exportType.equalsIgnoreCase("URFIPA") && !keepExportFileName) {
          exportFileName = null;
        }
      }
      catch(Exception exception) {
        // Rethrowing keeps the declared exception types and skips the file-name reset above, so a
        // failed export keeps its name.
        throw exception;
      }
    }
  }

  private void execType1() {}

  private void execType2() {}

  private void execType3() {
    printReport();
  }

  private void execType4() {}

  private void execType5() {
    // The flag is set on the instance and never reset here, so later prints by this viewer also
    // run without auto-scaling.
    autoScale = false;
    printReport();
  }

  private void execType6() throws ExportException, PdfException, IOException, InterruptedException {
    // Like autoScale in TYPE5, this stays false for every later export on this instance.
    encrypt = false;
    exportReport();
  }

  private void logStart() {
    if("".equals(logId) && isDebug) System.out.println("Start Report..");
  }

  /**
   * dsInfo is swapped for the chart default only for the duration of this load. The finally block
   * restores the caller's value even when loading throws.
   */
  private ReportForm loadReportFormWithDefaults(String jrfFileName) throws IOException {
    String ls_dsInfo = dsInfo;
    ReportForm reportForm = null;
    try {
      dsInfo = ChartDefaults.getDefaultInfo();
      reportForm = loadReportForm(jrfFileName);
    }
    catch(Exception ex) {
      // Rethrown unchanged so the restore below still runs and the caller sees the original
      // exception.
      throw ex;
    }
    finally {
      dsInfo = ls_dsInfo;
    }

    return reportForm;
  }

  public String loadedJrfFileName = "";
  public boolean isDebug = false;
  public String logId = "";
  public String logPrefix = "";

}
