/*
 * Serves a report export request: run reads RESID and REQTYPE, looks up the report configuration
 * and, for request type 70 only, calls exportReport. exportReport turns the many string request
 * parameters into typed viewer settings, checks that the target file path lies inside the
 * configured result folder, deletes any old file there, then has UbiViewer render the report and
 * write it to the client stream. Each handler writes to either a Socket or a given OutputStream,
 * chosen by its constructor and recorded in socketMode. Errors are sent to the client through
 * sendResponse; on success the word true or false from loadReport is written.
 */
package com.quadebex.service;

import report2.ReportConstants;

import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Meant to run once per request on its own thread; setReady and setDone, inherited from
 * ResponseWriter, mark the start and end of that run.
 */
public class ExportRequestHandler extends ResponseWriter implements Runnable {

    /**
     * Raw request parameters keyed by upper-case names such as RESID, REQSUBTYPE and
     * EFORMSAVEPATH; read through getParam, getParamOr and getIntParam.
     */
    private Hashtable requestParams = null;
    private ServiceConfig serverConfig = null;
    private ServiceLogger logger = null;
    private Socket socket = null;
    private OutputStream outputStream = null;
    /**
     * True when output goes through socket; false when it goes to outputStream. Every write below
     * branches on this flag, so exactly one of socket and outputStream is expected to be non-null.
     */
    private boolean socketMode = true;


    /**
     * Socket mode: responses are written to socket.getOutputStream(), and on success that stream
     * is closed when the export finishes.
     */
    public ExportRequestHandler(Socket socket, ServiceConfig serverConfig, Hashtable params, ServiceLogger logger) {
        this.socket = socket;
        this.serverConfig = serverConfig;
        this.requestParams = params;
        this.logger = logger;
        this.socketMode = true;

    }

    /**
     * Stream mode: responses go to output, which is never closed by this class; the service
     * logger's inner logger is also handed to the viewer in this mode.
     */
    public ExportRequestHandler(OutputStream output, ServiceConfig serverConfig, Hashtable params, ServiceLogger logger) {
        this.outputStream = output;
        this.serverConfig = serverConfig;
        this.requestParams = params;
        this.logger = logger;
        this.socketMode = false;
    }

    @Override
    public final void run() {
        // Marked ready before any parsing, so it is set even if a parameter is malformed.
        setReady(true);

        String resid = getParam(requestParams, "RESID");
        String reqtype = getParam(requestParams, "REQTYPE");

        ReportConfig config = serverConfig.getResource(resid);
        int intReqType = -1;
        // A non-numeric REQTYPE makes new Integer throw NumberFormatException out of run; an empty
        // or null one leaves -1, which matches no branch.
        if (!StrUtil.isNull(reqtype)) intReqType = new Integer(reqtype).intValue();

        // Report export
        if (intReqType == 70) {
            // Any request type other than 70 does no work here and goes straight to setDone.
            exportReport(resid, config);
        }

        // Reached only when exportReport returns normally; nothing in run catches a runtime
        // exception from it.
        setDone(true);
    }

    /**
     * Steps must stay in this order: parse parameters, log, derive the name, check the path,
     * delete the old file, configure the viewer, decode data, send the probe byte, render, then
     * report. The err string stays empty while all goes well; once non-empty it is sent instead of
     * the load result.
     */
    private void exportReport(String resid, ReportConfig config) {
        String err = "";
        String reportpath = getParam(requestParams, "JRFFILE");
        String key = getParam(requestParams, "KEY");
        String exportSeq = getParam(requestParams, "EXPORTSEQ");
        String logId = getParamOr(requestParams, "LOGID", "");
        String urftype = getParamOr(requestParams, "URFTYPE", "normal");
        String arg = getParam(requestParams, "ARG");
        String subtype = getParam(requestParams, "REQSUBTYPE");
        String imagetype = getParam(requestParams, "REQIMAGETYPE");
        String imagescale = getParam(requestParams, "IMAGESCALE");
        String password = getParam(requestParams, "PASSWORD");
        String sheetName = getParam(requestParams, "SHEETNAME");
        String drmDocNumber = getParam(requestParams, "DRMDOCNUMBER");
        String drmDocName = getParam(requestParams, "DRMDOCNAME");
        String drmPageNames = getParam(requestParams, "DRMPAGENAMES");
        String clientAgent = getParam(requestParams, "CLIENTAGENT");

        String isChartImage = getParamOr(requestParams, "ISEXPORTCHARTIMAGE", "true");
        String adjustpage = getParamOr(requestParams, "EXCELADJUSTPAGE", "false");
        String exportLineItem = getParamOr(requestParams, "EXCELEXPORTLINEITEM", "false");
        String printPaperSize = getParamOr(requestParams, "EXCELPRINTPAPERSIZE", "");
        String printfitWidth = getParamOr(requestParams, "EXCELPRINTFITWIDTH", "0");
        String printfitHeight = getParamOr(requestParams, "EXCELPRINTFITHEIGHT", "0");
        String sheetPerReport = getParamOr(requestParams, "EXCELSHEETPERREPORT", "false");
        String sheetPerMasterPage = getParamOr(requestParams, "EXCELSHEETPERMASTERPAGE", "false");
        String sheetPerPage = getParamOr(requestParams, "EXCELSHEETPERPAGE", "false");
        String skipMasterPageItem = getParamOr(requestParams, "EXCELSKIPMASTERITEM", "false");
        String sheetPerPageCount = getParamOr(requestParams, "EXCELSHEETPERPAGECOUNT", "100");
        String orgItemType = getParamOr(requestParams, "EXCELORGITEMTYPE", "false");
        String exportUseURF = getParamOr(requestParams, "EXCELEXPORTUSEURF", "true");

        String docxTableFixed = getParamOr(requestParams, "DOCXTABLEFIXED", "true");

        String encryption = getParam(requestParams, "ISENCRYPT");
        String encryption64 = getParam(requestParams, "ISENCRYPT64");
        String hmlTableProtect = getParamOr(requestParams, "HMLTABLEPROTECT", "false");
        String perPage = getParamOr(requestParams, "TIFFPERPAGE", "false");
        String tiffCompress = getParam(requestParams, "TIFFTYPE");
        String hmlTextWrap = getParamOr(requestParams, "HMLTEXTWRAP", "InFrontOfText");

        // The third argument is the default used when the parameter is absent; a value of 0 is
        // kept as given.
        int exportPageFrom = getIntParam(requestParams, "EXPORTPAGEFROM", "0");
        int exportPageTo = getIntParam(requestParams, "EXPORTPAGETO", "0");

        String exportasorgimage = getParamOr(requestParams, "EXPORTASORGIMAGE", "true");
        int exportds = getIntParam(requestParams, "EXPORTDS", "1");

        String userHeader = getParam(requestParams, "USERHEADER");

        boolean isExportChartImageTmp = true;
        // new Boolean yields true only for the text true in any letter case, so a value such as
        // yes or 1 turns the flag off rather than keeping the default.
        if (!isChartImage.equals("")) isExportChartImageTmp = new Boolean(isChartImage).booleanValue();

        boolean adjustpageTmp = false;
        if (!adjustpage.equals("")) adjustpageTmp = new Boolean(adjustpage).booleanValue();

        boolean exportLineItemTmp = false;
        if (!exportLineItem.equals("")) exportLineItemTmp = new Boolean(exportLineItem).booleanValue();

        int printfitWidthTmp = 0;
        // Unlike the boolean flags, a non-numeric width or height is not caught: Integer.parseInt
        // throws and the export stops before any response is sent.
        if (!printfitWidth.equals(""))
            printfitWidthTmp = Integer.parseInt(printfitWidth);

        int printfitHeightTmp = 0;
        if (!printfitHeight.equals(""))
            printfitHeightTmp = Integer.parseInt(printfitHeight);

        boolean sheetPerReportTmp = false;
        if (!sheetPerReport.equals("")) sheetPerReportTmp = new Boolean(sheetPerReport).booleanValue();

        boolean sheetPerMasterPageTmp = false;
        if (!sheetPerMasterPage.equals("")) sheetPerMasterPageTmp = new Boolean(sheetPerMasterPage).booleanValue();

        boolean sheetPerPageTmp = false;
        if (!sheetPerPage.equals("")) sheetPerPageTmp = new Boolean(sheetPerPage).booleanValue();

        boolean skipMasterPageItemTmp = false;
        if (!skipMasterPageItem.equals("")) skipMasterPageItemTmp = new Boolean(skipMasterPageItem).booleanValue();

        int sheetPerPageCountTmp = 100;
        if (!sheetPerPageCount.equals("")) {
            sheetPerPageCountTmp = Integer.parseInt(sheetPerPageCount);
            // Zero or negative counts fall back to 100; for example 0 or -5 both give 100, while
            // 50 stays 50.
            if (sheetPerPageCountTmp <= 0) sheetPerPageCountTmp = 100;
        }

        boolean orgItemTypeTmp = false;
        if (!orgItemType.equals("")) orgItemTypeTmp = new Boolean(orgItemType).booleanValue();

        boolean exportUseURFTmp = true;
        if (!exportUseURF.equals(""))
            exportUseURFTmp = new Boolean(exportUseURF).booleanValue();

        boolean docxTableFixedTmp = true;
        if (!docxTableFixed.equals(""))
            docxTableFixedTmp = new Boolean(docxTableFixed).booleanValue();

        boolean hmlTableProtectTmp = false;
        if (!hmlTableProtect.equals(""))
            hmlTableProtectTmp = new Boolean(hmlTableProtect).booleanValue();

        boolean exportasorgimageTmp = true;
        if (!"".equals(exportasorgimage))
            exportasorgimageTmp = new Boolean(exportasorgimage).booleanValue();

        boolean perPageTmp = false;
        if (!"".equals(perPage))
            perPageTmp = new Boolean(perPage).booleanValue();

        StringBuffer sb = new StringBuffer();
        // REQSUBTYPE selects the output format below and must be numeric; null or non-numeric text
        // throws NumberFormatException here.
        int reqSubType = new Integer(subtype).intValue();
        int imgScale = 100;
        // The scale is read only for subtype 10, the image export; an unparsable IMAGESCALE is
        // ignored and the default 100 remains.
        if (reqSubType == 10) {
            // 이미지 스케일값
            if (!StrUtil.isNull(imagescale)) {
                try {
                    imgScale = new Integer(imagescale).intValue();
                } catch (Exception e) {

                }
            }
        }
        // A single StringBuffer is reused for every log message; each block clears it with
        // setLength(0) after logger.info so the next message starts empty.
        if (config.logEnabled) {
            sb.append(ReportConstants.LINE_SEPARATOR);
            sb.append("********************************************************************************").append(ReportConstants.LINE_SEPARATOR);
            sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > TYPE : REPORTEXPORT(" + subtype + ")");
            // The full parameter dump is written only when both isDebug and isWatermarked are set
            // on the report configuration.
            if (config.isDebug && config.isWatermarked) {
                sb.append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > IMAGE TYPE : " + imagetype).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > IMAGE SCALE : " + imgScale).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > SHEET NAME : " + sheetName).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > CHART IMAGE : " + isChartImage).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL ADJUST_PAGE : " + adjustpage).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL LINE_ITEM : " + exportLineItem).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL PRINT_PAPER_SIZE : " + printPaperSize).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL PRINTFIT_WIDTH : " + printfitWidth).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL PRINTFIT_HEIGHT : " + printfitHeight).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL SHEET_PER_REPORT : " + sheetPerReport).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL SHEET_PER_MASTER_PAGE : " + sheetPerMasterPage).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL SHEET_PER_PAGE : " + sheetPerPage).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL SKIP_MASTER_ITEM : " + skipMasterPageItem).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL SHEET_PER_PAGE_COUNT : " + sheetPerPageCount).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL ORG_ITEM_TYPE : " + orgItemType).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL EXPORT_USE_URF : " + exportUseURF).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > HML TABLE_PROTECT : " + hmlTableProtect).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > HML TEXT_WRAP : " + hmlTextWrap).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > TIFF PER_PAGE : " + perPage).append(ReportConstants.LINE_SEPARATOR);

                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > COMPRESSTION TYPE : " + tiffCompress).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > PAGE_FROM : " + exportPageFrom).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > PAGE_TO : " + exportPageTo).append(ReportConstants.LINE_SEPARATOR);

                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXPORT_AS_ORG_IMAGE : " + exportasorgimageTmp).append(ReportConstants.LINE_SEPARATOR);
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXPORTDS : " + exportds).append(ReportConstants.LINE_SEPARATOR);

                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > DOCXTABLEFIXED : " + docxTableFixed).append(ReportConstants.LINE_SEPARATOR);
            }
            sb.append(ReportConstants.LINE_SEPARATOR);
            sb.append(logger.format(logId, "UBISERVICE")).append("[I][REPORTEXPORT] > START");
            logger.info(sb);

            sb.setLength(0);
        }

        String filename = null;
        String zipname = "";
        // Builds the base name from the first listed report: without a comma, everything before
        // the last dot, so a/b/sales.jrf gives a/b/sales; with commas, the first entry up to its
        // first dot, so one.jrf,two.jrf gives one. A single path with no dot makes substring(0,
        // -1) throw.
        if (reportpath.lastIndexOf(",") < 0) {
            filename = reportpath.substring(0, reportpath.lastIndexOf("."));
        } else {
            String firstReport = reportpath.substring(0, reportpath.indexOf(","));
            filename = firstReport.indexOf(".") < 0 ? firstReport : firstReport.substring(0, firstReport.indexOf("."));
        }
        filename = PathUtil.normalizePath(filename);

        // Keeps only the part after the last slash, so a/b/sales becomes sales; a slash at index 0
        // alone is not stripped, because the test is greater than zero.
        if (filename.lastIndexOf('/') > 0) {
            filename = filename.substring(filename.lastIndexOf('/') + 1);
        }

        String eformsavepath = getParamOr(requestParams, "EFORMSAVEPATH", "");

        String savepath = null;
        String contentType = null;
        contentType = "hml";
        // The target file comes from EFORMSAVEPATH, and the format label handed to the viewer is
        // always hml, whatever the subtype.
        savepath = eformsavepath;
        File file = new File(savepath);
        if (config.logEnabled && config.isDebug) {
            sb.append(logger.format(logId, "UBISERVICE")).append("[I][REPORTEXPORT] > EXPORT FILE : " + savepath);
            logger.info(sb);

            sb.setLength(0);
        }
        // This check runs before file.delete below, so a path that fails it is never touched on
        // disk; the client receives ER0679 and the method returns.
        if (!isInsideDir(config.fileDir, savepath)) {
            err = "ER0679#Export path is outside the result folder";
            if (config.logEnabled) {
                sb.append(logger.format(logId, "UBISERVICE")).append("[E][REPORTEXPORT] > ERROR : " + err);
                logger.info(sb);

                sb.setLength(0);
            }
            sendResponse(socket, outputStream, err);
            return;
        }
        // Removes a file left by an earlier export at the same path before the viewer writes a new
        // one.
        if (file.exists()) file.delete();

        // 리포트 내보내기(다운로드)
        if (config.logEnabled) {
            sb.append(logger.format(logId, "UBISERVICE")).append("[I][REPORTEXPORT][UBIVIEWER] > START");
            logger.info(sb);

            sb.setLength(0);
        }

        // A fresh viewer is built per request and configured entirely through public fields and
        // setters before loadReport is called.
        UbiViewer viewer = new UbiViewer(false, false);
        viewer.logId = logId;
        viewer.isDebug = config.isDebug;
        viewer.isWatermarked = config.isWatermarked;
        viewer.logPrefix = "[EXPORT]";
        viewer.userHeader = userHeader;
        viewer.usefont2 = config.useFont2;
        viewer.setExportPassword(password);

        String streamData = getParam(requestParams, "STREAMDATA");

        boolean isEncrypt = false;
        if (!"".equals(encryption)) {
            try {
                isEncrypt = new Boolean(encryption).booleanValue();
            } catch (Exception e) {
                isEncrypt = false;
            }
        }
        boolean isEncrypt64 = false;
        if (!"".equals(encryption64)) {
            try {
                isEncrypt64 = new Boolean(encryption64).booleanValue();
            } catch (Exception e) {
                isEncrypt64 = false;
            }
        }
        // When both flags are set, the base64 variant wins: ISENCRYPT is cleared, so arg and
        // streamData are decoded only once, with decodeAndInflate.
        if (isEncrypt64) isEncrypt = false;
        if (isEncrypt64) {
            arg = StrUtil.decodeAndInflate(arg);
            streamData = StrUtil.decodeAndInflate(streamData);
        } else {
            if (isEncrypt) {
                arg = StrUtil.unicodeDecodeAndInflate(arg);
                streamData = StrUtil.unicodeDecodeAndInflate(streamData);
            }
        }

        viewer.resource = config.resource;
        viewer.fileURL = config.fileURL;
        viewer.reportName = config.extra;
        viewer.servletURL1 = "";
        viewer.servletURL2 = "";
        viewer.ubiServerURL = config.ubiServerURL;
        viewer.jrfFileDir = config.jrfDir + "/";
        viewer.jrfFileName = reportpath;
        viewer.arg = arg;
        // Non-empty STREAMDATA switches the viewer to local data and uses it as the data source;
        // otherwise the data source from the report configuration is used.
        if (!"".equals(streamData)) {
            viewer.servletURL2 = "";
            viewer.isLocalData = true;
            viewer.dataSource = streamData;
        } else {
            viewer.dataSource = config.dataSource;
        }
        viewer.clientHost = config.clientInfo;
        viewer.isLocalFile = config.isLocalFile;

        viewer.exectype = "TYPE6";
        viewer.coldim = config.columnSeparator;
        viewer.rowdim = config.rowSeparator;

        if (!sheetName.equals("")) {
            viewer.sheetName = sheetName;
        }
        try {
            viewer.adjustpage = adjustpageTmp;
            viewer.excelExportLineItem = exportLineItemTmp;
            viewer.isExportChartImage = isExportChartImageTmp;
            viewer.excelPrintPaperSize = printPaperSize;
            viewer.excelPrintfitWidth = printfitWidthTmp;
            viewer.excelPrintfitHeight = printfitHeightTmp;
            viewer.excelSheetPerReport = sheetPerReportTmp;
            viewer.excelSheetPerMasterPage = sheetPerMasterPageTmp;
            viewer.excelSheetPerPage = sheetPerPageTmp;

            viewer.excelOrgItemType = orgItemTypeTmp;
            viewer.excelSheetPerPageCount = sheetPerPageCountTmp;
            viewer.excelOrgItemType = orgItemTypeTmp;

            // hml설정
            viewer.hml_TableProtect = hmlTableProtectTmp;
            viewer.exportFormat = contentType;
            viewer.textWrap = hmlTextWrap;

            viewer.exportAsOrgImage = exportasorgimageTmp;
            // The export scale from EXPORTDS, default 1, reaches the viewer only when
            // EXPORTASORGIMAGE is false.
            if (!exportasorgimageTmp)
                viewer.exportScale = exportds;
        } catch (Exception e) {

        }

        // Sets the default export parameters, chosen by EXCELSKIPMASTERITEM, before the subtype
        // dispatch; a matching subtype below calls setExportParams again with its own format.
        if (skipMasterPageItemTmp) viewer.setExportParams("EXCEL_XML_NO_OMIT", savepath);
        else viewer.setExportParams("EXCEL_xml_no", savepath);
        viewer.setMultiLanguageSupport(config.enabledOption);

        // Subtype to format: 10 IMAGE, 11 PDF, 12 EXCEL_xml, 14 RTF, 16 PPTX, 17 HML, 18 DOCX, 19
        // EXCEL, 21 ODT, 22 ODS, 24 ODP. Any other value keeps the default set just above.
        if (reqSubType == 11) {
            viewer.setExportParams("PDF", savepath);
        } else if (reqSubType == 14) {
            viewer.setExportParams("RTF", savepath);
        } else if (reqSubType == 10) {
            // For tif images the TIFFTYPE compression value is passed as an extra argument; every
            // other image type uses the two-argument form.
            if (imagetype.equals("tif"))
                viewer.setExportParams("IMAGE", savepath, tiffCompress);
            else
                viewer.setExportParams("IMAGE", savepath);

            // UbiViewer setting
            viewer.setImageScale(imgScale);
            // Image exports are zipped, which is why a .zip suffix is added to filename after a
            // successful load.
            viewer.isZipExportFile = true;

            if (perPageTmp) viewer.isTiffPerPage = true;
        } else if (reqSubType == 17) {
            viewer.setExportParams("HML", savepath);
        } else if (reqSubType == 16) {
            viewer.setExportParams("PPTX", savepath);
        } else if (reqSubType == 18) {
            viewer.setExportParams("DOCX", savepath);
            viewer.docxTableFixed = docxTableFixedTmp;
        } else if (reqSubType == 21) {
            viewer.setExportParams("ODT", savepath);
        } else if (reqSubType == 22) {
            viewer.setExportParams("ODS", savepath);
        } else if (reqSubType == 12 || reqSubType == 19) {
            if (!"".equals(sheetName)) viewer.sheetName = sheetName;

            if (reqSubType == 19) {
                viewer.setExportParams("EXCEL", savepath);
            } else {
                viewer.setExportParams("EXCEL_xml", savepath);
            }
        } else if (reqSubType == 24)
            viewer.setExportParams("ODP", savepath);

        // A non-empty KEY is passed on as the viewer's session id; otherwise the viewer keeps its
        // own value.
        if (!StrUtil.isNull(key)) viewer.sessionid = key;

        // A configured fontPath always wins. Without one, Windows hosts set no font path, and
        // other hosts use sun.java2d.fontpath when set, or java.home/lib/fonts.
        if (StrUtil.isNull(serverConfig.fontPath)) {
            if (System.getProperty("os.name").indexOf("Win") != -1) {
            } else {
                String javaHome = "";
                String javaFontPath = "";

                if (StrUtil.toString(System.getProperty("sun.java2d.fontpath")).equals(""))
                    javaFontPath = PathUtil.normalizePath(System.getProperty("java.home")) + "/" + "lib" + "/" + "fonts";
                else javaFontPath = PathUtil.normalizePath(System.getProperty("sun.java2d.fontpath"));

                viewer.setFontPath(javaFontPath);

                if (config.logEnabled && config.isDebug) {
                    sb.append(logger.format(logId, "UBISERVICE")).append("[I][REPORTEXPORT][UBIVIEWER] > SET FONTPATH : " + PathUtil.normalizePath(System.getProperty("java.home")) + "/" + "lib" + "/" + "fonts");
                    logger.info(sb);

                    sb.setLength(0);
                }
            }
        } else {
            viewer.setFontPath(PathUtil.normalizePath(serverConfig.fontPath));
        }

        viewer.setFileDrmClassName(config.ubiTag);
        viewer.setHttpConnectionClassName(config.httpConnectionClassName);
        boolean isLoaded = false;

        // Only in stream mode is the viewer given the service logger's underlying logger.
        if(!socketMode){
            viewer.setLogger(logger.logger);
        }
        try {
            // The viewer writes to the same stream as this handler. Unless isOldIe reports an old
            // client agent, one zero byte is written and flushed, so the client receives data
            // before loadReport produces any.
            if(socketMode){
                viewer.socketOutput = socket.getOutputStream();
                if (!isOldIe(clientAgent)) {
                    byte[] buffer = new byte[1];
                    socket.getOutputStream().write(buffer);
                    socket.getOutputStream().flush();
                }
            } else {
                viewer.socketOutput = outputStream;
                if (!isOldIe(clientAgent)) {
                    byte[] buffer = new byte[1];
                    outputStream.write(buffer);
                    outputStream.flush();
                }
            }

            // Rendering happens here; a thrown exception becomes ER0677, and a normal return
            // leaves any failure text in getLastError.
            isLoaded = viewer.loadReport();

            err = viewer.getLastError();

        } catch (Exception e) {
            err = "ER0677#An unknown error occurred while creating file";
            if (config.logEnabled) {
                sb.append(logger.format(logId, "UBISERVICE")).append("[E][REPORTEXPORT][UBIVIEWER] > EXCEPTION : " + err + " - " + e.getMessage());
                logger.info(sb);

                sb.setLength(0);
            }
        }

        if (config.logEnabled) {
            sb.append(logger.format(logId, "UBISERVICE")).append("[I][REPORTEXPORT][UBIVIEWER] > END");
            logger.info(sb);

            sb.setLength(0);
        }

        // Any non-empty error, whether from the viewer or the exception above, is sent in place of
        // the load result.
        if (!"".equals(err)) {
            sendResponse(socket, outputStream, err);
        } else {
            // 리포트 다운로드
            if (config.logEnabled) {
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][REPORTEXPORT][RESPONSE] > START");
                logger.info(sb);

                sb.setLength(0);
            }

            try {
                // Only the name used in the failure log changes; the name is not written to the
                // client.
                if (reqSubType == 10) {
                    filename = filename + ".zip";
                }

                // On success the client receives the text true or false from loadReport, encoded
                // as UTF-8.
                if(socketMode){
                    socket.getOutputStream().write(("" + isLoaded).getBytes("UTF-8"));
                } else {
                    outputStream.write(("" + isLoaded).getBytes("UTF-8"));
                }
            } catch (Exception e) {
                err = "ER0678#Error sending export file name";
                if (config.logEnabled) {
                    sb.append(logger.format(logId, "UBISERVICE")).append("[E][REPORTEXPORT][RESPONSE] > EXCEPTION : " + err + " - " + e.getMessage() + " : " + filename);
                    logger.info(sb);

                    sb.setLength(0);
                }

                sendResponse(socket, outputStream, err);
            } finally {
                // The socket's output stream is closed only when no error occurred; in stream mode
                // socket is null, so outputStream is left open here.
                if("".equals(err)){
                    try {
                        if (socket != null && socket.getOutputStream() != null) {
                            socket.getOutputStream().close();
                        }
                    } catch (Exception e) {
                        if (config.logEnabled) {
                            sb.append(logger.format(logId, "UBISERVICE")).append("[E][EXPORT][RESPONSE] > OUTPUT STREAM EXCEPTION : " + e.getMessage());
                            logger.info(sb);
                            sb.setLength(0);
                        }
                    }
                }
            }
            if (config.logEnabled) {
                sb.append(logger.format(logId, "UBISERVICE")).append("[I][EXPORT][RESPONSE] > END");
                logger.info(sb);

                sb.setLength(0);
            }
        }
        // Written whenever logging is enabled, after success or failure, but not when the path
        // check returned early.
        if (config.logEnabled) {
            sb.append(logger.format(logId, "UBISERVICE")).append("[I][EXPORT] > END");
            logger.info(sb);

            sb.setLength(0);
        }

    }
}
