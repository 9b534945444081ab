package com.quadebex.service;

import report2.ReportConstants;

import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Hashtable;

/**
 * {@code UrfRequestHandler} handles an {@code .urf} document creation request
 * and sends the result through the request's {@code Socket} or
 * {@code OutputStream}.
 */
public class UrfRequestHandler extends ResponseWriter implements Runnable {
    private Hashtable        params       = null;
    private ServiceConfig    config       = null;
    private ServiceLogger    logger       = null;
    private Socket           socket       = null;
    private UbiViewer        viewer       = null;
    private OutputStream     outputStream = null;
    private boolean          useSocket    = true;

    /**
     * Creates a handler that sends the response through the given socket.
     *
     * @param socket request socket
     * @param config service configuration
     * @param params parameters extracted from the request
     * @param logger service logger
     */
    public UrfRequestHandler(Socket socket, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        this.socket = socket;
        this.config = config;
        this.params = params;
        this.logger = logger;
        this.useSocket = true;
    }

    /**
     * Creates a handler that sends the response through the given output stream.
     *
     * @param outputStream output stream for the response
     * @param config service configuration
     * @param params parameters extracted from the request
     * @param logger service logger
     */
    public UrfRequestHandler(OutputStream outputStream, ServiceConfig config, Hashtable params, ServiceLogger logger) {
        this.outputStream = outputStream;
        this.config = config;
        this.params = params;
        this.logger = logger;
        this.useSocket = false;
    }

    @Override
    public final void run() {
        setReady(true);
        String              response             = "";

        String              resourceId           = getParam(this.params, "RESID");
        String              jrfFileName          = getParam(this.params, "JRFFILE");
        ReportConfig        rConfig              = config.getResource(resourceId);


        String              gatewayProtocolType  = "1";    // gateway protocol type
        String              requestKey           = getParam(this.params, "KEY");

        String              logId                = getParamOr(this.params, "LOGID", "");
        String              arg                  = getParam(this.params, "ARG");
        getParam(this.params, "IMAGEID");
        String              serviceId            = getParam(this.params, "SERVICEID");
        String              urfType              = getParamOr(this.params, "URFTYPE", "normal");

        String              reportTitle          = getParam(this.params, "REPORTTITLE");
        String              sheetName            = getParam(this.params, "SHEETNAME");
        String              multiReportFlag      = getParamOr(this.params, "ISMULTIREPORT", "false");
        String              multiCountStr        = getParamOr(this.params, "MULTICOUNT", "1");
        String              multiPagingFlag      = getParamOr(this.params, "ISMULTIREPORTPAGING", "true");
        String              exportSeq            = getParam(this.params, "EXPORTSEQ");

        getParam(this.params, "CLIENTAGENT");

        String              streamingFlag        = getParamOr(this.params, "ISSTREAMING", "true");
        String              masterFileName       = getParam(this.params, "MASTERFILENAME");
        String              clientType           = getParam(this.params, "CLIENTTYPE");
        getParam(this.params, "REQSUBTYPE");
        String              brivovikFlag          = getParamOr(this.params, "ISVOICEYE", "false");

        String              session              = getParam(this.params, "SESSION");
        String              header               = getParam(this.params, "USERHEADER");
        String              data                 = getParam(this.params, "STREAMDATA");
        String              rt                   = getParam(this.params, "RUNTIMEDATA");
        String              datasetInfos         = getParam(this.params, "DATASETINFOS");

        String              encryptStr           = getParam(this.params, "ISENCRYPT");
        String              encrypt64Str         = getParam(this.params, "ISENCRYPT64");

        String              chartImageFlag       = getParamOr(this.params, "ISEXPORTCHARTIMAGE", "true");

        String              adjustpageFlag       = getParamOr(this.params, "EXCELADJUSTPAGE", "false");
        String              sheetperpageFlag     = getParamOr(this.params, "EXCELSHEETPERMASTERPAGE", "false");
        String              orgitemtypeFlag      = getParamOr(this.params, "EXCELORGITEMTYPE", "false");

        String              fontElement          = getParam(this.params, "FONTELEMENT");

        String              svgFlag              = getParamOr(this.params, "ISSVG", "false");
        String              redbcFlag            = getParamOr(this.params, "ISREDBC", "false");
        String              eformFlag            = getParamOr(this.params, "ISEFORM", "false");
        String              streamingServiceFlag = getParamOr(this.params, "ISSTREAMINGSERVICE", "false");
        String              pdfOutlineFlag       = getParamOr(this.params, "ISPDFOUTLINE", "false");

        String              serviceApiUrl        = getParam(this.params, "SERVICEAPIURL");
        String              serviceDatanodeName  = getParam(this.params, "SERVICEDATANODENAME");

        String              masterItemToImageStr = getParamOr(this.params, "MASTERITEMTOIMAGE", "false");
        String              urlImageFlag         = getParamOr(this.params, "ISURLIMAGE", "true");

        boolean             isMultiReport        = false;
        if(!"".equals(multiReportFlag)) {
            try { isMultiReport = (new Boolean(multiReportFlag)).booleanValue(); } catch(Exception e) {}
        }

        int                 multiCount           = 1;
        if(!"".equals(multiCountStr)) {
            try { multiCount = (new Integer(multiCountStr)).intValue(); } catch(Exception e) {}
        }

        boolean             isMultiReportPaging  = true;
        if(!"".equals(multiPagingFlag)) {
            try { isMultiReportPaging = (new Boolean(multiPagingFlag)).booleanValue(); } catch(Exception e) {}
        }

        boolean             isStreaming          = true;
        if(!"".equals(streamingFlag)) {
            try { isStreaming = (new Boolean(streamingFlag)).booleanValue(); } catch(Exception e) {}
        }

        boolean             isStreamingService   = false;
        if(!"".equals(streamingServiceFlag)) {
            try { isStreamingService = (new Boolean(streamingServiceFlag)).booleanValue(); } catch(Exception e) {}
        }

        boolean             isBrivovik            = false;
        if(!"".equals(brivovikFlag)) {
            try { isBrivovik = (new Boolean(brivovikFlag)).booleanValue(); } catch(Exception e) {}
        }

        if(!"".equals(rt) && rt.indexOf("\u001f\u0003") != -1) rt = rt.replaceAll("\u001f\u0003", "\u001f");
        if(("talrifen".equalsIgnoreCase(clientType) || "grid".equalsIgnoreCase(clientType)) && !"".equals(data)
           && data.indexOf("\u001f\u0003") != -1) data = data.replaceAll("\u001f\u0003", "\u001f");

        boolean             isEncrypt            = false;
        if(!"".equals(encryptStr)) {
            try { isEncrypt = (new Boolean(encryptStr)).booleanValue(); } catch(Exception e) {}
        }
        boolean             isEncrypt64          = false;
        if(!"".equals(encrypt64Str)) {
            try { isEncrypt64 = (new Boolean(encrypt64Str)).booleanValue(); } catch(Exception e) {}
        }
        if(isEncrypt64) isEncrypt = false;

        if(isEncrypt64) {
            arg  = StrUtil.decodeAndInflate(arg);
            data = StrUtil.decodeAndInflate(data);
        } else if(isEncrypt) {
            arg  = StrUtil.unicodeDecodeAndInflate(arg);
            data = StrUtil.unicodeDecodeAndInflate(data);
        }

        boolean             isSvg                = false;
        if(!"".equals(svgFlag)) {
            try { isSvg = (new Boolean(svgFlag)).booleanValue(); } catch(Exception e) {}
        }

        boolean             isUrlImage           = true;
        if(!"".equals(urlImageFlag)) {
            try { isUrlImage = (new Boolean(urlImageFlag)).booleanValue(); } catch(Exception e) {}
        }

        boolean             isExportChartImage   = false;
        if(!"".equals(chartImageFlag)) {
            try { isExportChartImage = (new Boolean(chartImageFlag)).booleanValue(); } catch(Exception e) {}
        }

        boolean             adjustpage           = false;
        if(!"".equals(adjustpageFlag)) {
            try { adjustpage = (new Boolean(adjustpageFlag)).booleanValue(); } catch(Exception e) {}
        }

        boolean             sheetperpage         = false;
        if(!"".equals(sheetperpageFlag)) {
            try { sheetperpage = (new Boolean(sheetperpageFlag)).booleanValue(); } catch(Exception e) {}
        }

        boolean             orgitemtype          = false;
        if(!"".equals(orgitemtypeFlag)) {
            try { orgitemtype = (new Boolean(orgitemtypeFlag)).booleanValue(); } catch(Exception e) {}
        }

        boolean             isRedbc              = false;
        if(!"".equals(redbcFlag)) {
            try { isRedbc = (new Boolean(redbcFlag)).booleanValue(); } catch(Exception e) {}
        }

        boolean             isEForm              = false;
        if(!"".equals(eformFlag)) {
            try { isEForm = (new Boolean(eformFlag)).booleanValue(); } catch(Exception e) {}
        }

        boolean             isPdfOutline         = false;
        if(!"".equals(pdfOutlineFlag)) {
            try { isPdfOutline = (new Boolean(pdfOutlineFlag)).booleanValue(); } catch(Exception e) {}
        }

        boolean             masterItemToImage    = false;
        if(!"".equals(masterItemToImageStr)) {
            try { masterItemToImage = (new Boolean(masterItemToImageStr)).booleanValue(); } catch(Exception e) {}
        }

        StringBuffer sbLog = new StringBuffer();

        // Request log

        if(rConfig.logEnabled) {
            sbLog.append("********************************************************************************").append(ReportConstants.LINE_SEPARATOR);
            sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > TYPE : URF").append(ReportConstants.LINE_SEPARATOR);
            sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > JRF : "+jrfFileName).append(ReportConstants.LINE_SEPARATOR);
            sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > ARG : "+arg).append(ReportConstants.LINE_SEPARATOR);
            sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > KEY : "+requestKey).append(ReportConstants.LINE_SEPARATOR);
            sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > RESID : "+resourceId).append(ReportConstants.LINE_SEPARATOR);
            sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXPORTSEQ : "+exportSeq);
            if(rConfig.isDebug) {
                sbLog.append(ReportConstants.LINE_SEPARATOR);
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > REDBC : "+isRedbc).append(ReportConstants.LINE_SEPARATOR);
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EFORM : "+isEForm).append(ReportConstants.LINE_SEPARATOR);
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > MULTIREPORT : "+isMultiReport).append(ReportConstants.LINE_SEPARATOR);
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > MULTICOUNT : "+multiCount).append(ReportConstants.LINE_SEPARATOR);
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > ISSTREAMING : "+isStreaming).append(ReportConstants.LINE_SEPARATOR);
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > MASTERFILE : "+masterFileName).append(ReportConstants.LINE_SEPARATOR);
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > TITLE : "+reportTitle).append(ReportConstants.LINE_SEPARATOR);
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > SHEET : "+sheetName).append(ReportConstants.LINE_SEPARATOR);
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > CLIENTTYPE : "+clientType).append(ReportConstants.LINE_SEPARATOR);
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > URFTYPE : "+urfType).append(ReportConstants.LINE_SEPARATOR);
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > ISVOICEYE : "+isBrivovik).append(ReportConstants.LINE_SEPARATOR);
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > ISPDFOUTLINE : "+isPdfOutline).append(ReportConstants.LINE_SEPARATOR);
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > MASTERITEMTOIMAGE : "+masterItemToImageStr).append(ReportConstants.LINE_SEPARATOR);
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > SERVICEAPIURL : "+serviceApiUrl).append(ReportConstants.LINE_SEPARATOR);
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > SERVICEDATANODENAME : "+serviceDatanodeName);

                if(!"".equals(session)) {
                    sbLog.append(ReportConstants.LINE_SEPARATOR);
                    sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > SESSION").append(ReportConstants.LINE_SEPARATOR);
                    sbLog.append("[").append(ReportConstants.LINE_SEPARATOR);
                    sbLog.append(session).append(ReportConstants.LINE_SEPARATOR);
                    sbLog.append("]");
                }

                if(rConfig.isWatermarked) {
                    if(!"".equals(data)) {
                        sbLog.append(ReportConstants.LINE_SEPARATOR);
                        sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > STREAM DATA").append(ReportConstants.LINE_SEPARATOR);
                        sbLog.append("[").append(ReportConstants.LINE_SEPARATOR);
                        sbLog.append(data).append(ReportConstants.LINE_SEPARATOR);
                        sbLog.append("]");
                    }
                    if(!"".equals(rt)) {
                        sbLog.append(ReportConstants.LINE_SEPARATOR);
                        sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > RUNTIME DATA").append(ReportConstants.LINE_SEPARATOR);
                        sbLog.append("[").append(ReportConstants.LINE_SEPARATOR);
                        sbLog.append(rt).append(ReportConstants.LINE_SEPARATOR);
                        sbLog.append("]");
                    }
                    if(!"".equals(datasetInfos)) {
                        sbLog.append(ReportConstants.LINE_SEPARATOR);
                        sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > DATASETINFOS").append(ReportConstants.LINE_SEPARATOR);
                        sbLog.append("[").append(ReportConstants.LINE_SEPARATOR);
                        sbLog.append(datasetInfos).append(ReportConstants.LINE_SEPARATOR);
                        sbLog.append("]");
                    }
                }
            }
            sbLog.append(ReportConstants.LINE_SEPARATOR);
            sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][URF] > START");
            logger.info(sbLog);
            sbLog.setLength(0);
        }

        // Resolve output-relative paths

        int tempIndex = -1;
        String jrfName = "";
        try {
            tempIndex = jrfFileName.lastIndexOf(",");
            if(tempIndex < 0) {
                jrfName = jrfFileName.substring(0, jrfFileName.lastIndexOf("."));
            } else {
                jrfName = jrfFileName.substring(0, jrfFileName.indexOf(","));
                if(jrfName.indexOf(".") >= 0) jrfName = jrfName.substring(0, jrfName.indexOf("."));
            }
            jrfName = PathUtil.normalizePath(jrfName);
            if(jrfName.lastIndexOf("/") >= 0) jrfName = jrfName.substring(jrfName.lastIndexOf("/") + 1);
        } catch (Exception e) {
            response = "ER0611#"+"Invalid jrf file name ["+ jrfFileName +"]";
            if(rConfig.logEnabled) {
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[E][URF] > EXCEPTION : "+response+" - "+e.getMessage());
                logger.info(sbLog);
                sbLog.setLength(0);
            }
            sendResponse(socket, outputStream, response);
            if(rConfig.logEnabled) {
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][URF] > END");
                logger.info(sbLog);
                sbLog.setLength(0);
            }
            setDone(true);
            return;
        }

        String outPath     = PathUtil.normalizePath(rConfig.fileDir +"/"+resourceId+"/"+requestKey.trim()) +"/"+jrfName+"/"+exportSeq;
        if(!isWithinDir(rConfig.fileDir +"/"+resourceId, outPath)) {
            response = "ER0613#"+"Urf directory creation failed";
            if(rConfig.logEnabled) {
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[E][URF] > ERROR : "+response+" - "+outPath);
                logger.info(sbLog);
                sbLog.setLength(0);
            }
            sendResponse(socket, outputStream, response);
            if(rConfig.logEnabled) {
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][URF] > END");
                logger.info(sbLog);
                sbLog.setLength(0);
            }
            setDone(true);
            return;
        }
        String s3BasePath  = "/results" +"/"+resourceId+"/"+requestKey.trim()+"/"+jrfName+"/"+exportSeq+"/"+"urf";
        String exportType  = "urf";

        boolean isFileExist = false;
        String localFilePath = "";

        String jrfDirUpper = jrfFileName.toUpperCase();
        String resDirUpper = rConfig.jrfDir.toUpperCase();
        if(("".equals(rConfig.jrfDir) && (jrfDirUpper.indexOf("HTTP://") == 0 || jrfDirUpper.indexOf("HTTPS://") == 0)) || (resDirUpper.indexOf("HTTP://") == 0 || resDirUpper.indexOf("HTTPS://") == 0)) {
            isFileExist = true;
        } else {
            if(!rConfig.isLocalFile) {
                isFileExist = true;
            } else {
                if(isMultiReport || tempIndex > 0) {
                    String jrfFileNames[] = jrfFileName.split(",");
                    File jrfFile = null;
                    for(int i = 0; i < jrfFileNames.length; i++) {
                        jrfFile = new File(PathUtil.normalizePath(rConfig.jrfDir) +"/"+jrfFileNames[i]);
                        if(!(isFileExist = jrfFile.exists() && isWithinDir(PathUtil.normalizePath(rConfig.jrfDir), jrfFile.getPath()))) {
                            localFilePath = jrfFile.getAbsolutePath();
                            break;
                        }
                    }
                } else {
                    File jrfFile = new File(PathUtil.normalizePath(rConfig.jrfDir) +"/"+jrfFileName);
                    isFileExist = jrfFile.exists() && isWithinDir(PathUtil.normalizePath(rConfig.jrfDir), jrfFile.getPath());
                    localFilePath = jrfFile.getAbsolutePath();
                }
            }
        }

        if(rConfig.logEnabled) {
            sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][URF] > JRF FILE : ["+rConfig.jrfDir+"]["+jrfFileName+"]["+rConfig.isLocalFile+"]");
            logger.info(sbLog);
            sbLog.setLength(0);
        }

        OutputStream os  = null;
        if(isFileExist) {
            String exportFilePath = outPath +"/"+exportType+"/"+jrfName+".urf";
            String xmlFilePath    = outPath +"/"+exportType+"/"+jrfName+".xml";
            String xmlInfoPath    = outPath +"/"+exportType+"/"+jrfName+".xmlinfo";

            File tempFile = new File(exportFilePath);
            if(tempFile.exists()) tempFile.delete();
            tempFile = new File(xmlFilePath);
            if(tempFile.exists()) tempFile.delete();
            if(isStreaming) {
                tempFile = new File(xmlInfoPath);
                if(tempFile.exists()) tempFile.delete();
            }

            File uploadDir = new File(outPath +"/"+exportType);
            if(!uploadDir.exists()) {
                if(!uploadDir.mkdirs()) {
                    response = "ER0613#"+"Urf directory creation failed";
                    if(rConfig.logEnabled) {
                        sbLog.append(logger.format(logId, "UBISERVICE")).append("[E][URF] > ERROR : "+response+" - "+PathUtil.normalizePath(uploadDir.getAbsolutePath()));
                        logger.info(sbLog);
                        sbLog.setLength(0);
                    }
                    sendResponse(socket, outputStream, response);
                    if(rConfig.logEnabled) {
                        sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][URF] > END");
                        logger.info(sbLog);
                        sbLog.setLength(0);
                    }
                    setDone(true);
                    return;
                }
            }

            if(rConfig.logEnabled) {
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][URF][UBIVIEWER] > START");
                logger.info(sbLog);
                sbLog.setLength(0);
            }

            viewer = new UbiViewer(false, false);
            viewer.logId                      = logId;
            viewer.isDebug                    = rConfig.isDebug;
            viewer.isWatermarked              = rConfig.isWatermarked;
            viewer.logPrefix                  = "[URF]";
            viewer.resource                   = rConfig.resource;
            viewer.fileURL                    = rConfig.fileURL;
            viewer.reportName                 = rConfig.extra;
            viewer.servletURL1                = "";
            viewer.servletURL2                = "";
            viewer.ubiServerURL               = rConfig.ubiServerURL;
            viewer.jrfFileDir                 = rConfig.jrfDir + "/";
            viewer.jrfFileName                = jrfFileName;
            viewer.arg                        = arg;
            if(!"".equals(data)) {
                viewer.servletURL2            = "";
                viewer.isLocalData            = true;
                viewer.dataSource             = data;
            } else {
                viewer.dataSource             = rConfig.dataSource;
            }
            viewer.isLocalFile                = rConfig.isLocalFile;
            viewer.exectype                   = "TYPE6";
            viewer.coldim                     = rConfig.columnSeparator;
            viewer.rowdim                     = rConfig.rowSeparator;
            viewer.usefont2                   = rConfig.useFont2;
            viewer.isMultiReport              = isMultiReport;
            viewer.multiCount                 = multiCount;
            viewer.isMultiReportPaging        = isMultiReportPaging;
            viewer.session                    = session;
            viewer.sessionid                  = requestKey;
            viewer.userHeader                 = header;
            viewer.gatewayProtocolType        = gatewayProtocolType;
            viewer.serviceId                  = serviceId;
            viewer.isBrivovik                  = isBrivovik;
            if(isBrivovik) {
                viewer.brivovikClassName       = rConfig.brivovikClassName;
            }
            if(!"".equals(rConfig.httpConnectionClassName)) {
                viewer.setHttpConnectionClassName(rConfig.httpConnectionClassName);
            }
            viewer.fontElement                = fontElement;
            viewer.masterFileDir              = rConfig.masterDir;
            viewer.masterFileName             = masterFileName;
            viewer.isRedbc                    = isRedbc;
            viewer.isEForm                    = isEForm;
            viewer.isUrlImage                 = isUrlImage;
            viewer.limitedPage                = rConfig.bufferSize;
            viewer.clientHost                 = rConfig.clientInfo;
            viewer.isPdfOutline               = isPdfOutline;
            viewer.masterItemToImage          = masterItemToImage;
            if(!"".equals(serviceApiUrl)) {
                viewer.serviceApiUrl          = serviceApiUrl;
            }
            viewer.serviceDatanodeName        = serviceDatanodeName;

            if(!"".equals(clientType)) {
                if(clientType.equals("talrifen") || clientType.equals("grid")) {
                    viewer.clientType = "talrifen";
                    if(!"".equals(rt)) {
                        viewer.isRuntimeReport = true;
                        viewer.runtimeReportSrc = rt;
                    }
                    viewer.datasetInfos = datasetInfos;
                } else if(clientType.equals("xframe")) {
                    viewer.clientType = "xframe";
                    if(!"".equals(rt)) {
                        viewer.isRuntimeReport = true;
                        viewer.runtimeReportSrc = rt;
                    }
                    viewer.datasetInfos = datasetInfos;
                } else if(clientType.equals("spreadjs")) {
                    viewer.clientType = "spreadjs";
                    if(!"".equals(rt)) {
                        viewer.isRuntimeReport = true;
                        viewer.runtimeReportSrc = rt;
                    }
                } else if(clientType.equals("html")) {
                    viewer.clientType = "html";
                    if(!"".equals(rt)) {
                        viewer.isRuntimeReport = true;
                        viewer.runtimeReportSrc = rt;
                    }
                }
            }
            try {
                viewer.isExportChartImage     = isExportChartImage;
                viewer.excelSheetPerMasterPage= sheetperpage;
                viewer.adjustpage             = adjustpage;
                viewer.excelOrgItemType       = orgitemtype;
            } catch(Exception e) {}
            viewer.isPageBreak                = isStreamingService;

            if("gzip".equals(urfType)) {
                if(isStreaming) viewer.setExportParams("URFIPGA", exportFilePath);
                else            viewer.setExportParams("URFIGA", exportFilePath);
            } else {
                if(isStreaming) viewer.setExportParams("URFIPA", exportFilePath);
                else            viewer.setExportParams("URFIA", exportFilePath);
            }

            if(!useSocket) viewer.setLogger(logger.logger);

            int offsetIndex                   = 0;
            boolean shouldCreate              = true;

            long offset  = 0;
            long endOffset = 0;

            if(isStreaming || isSvg) {
                try {
                    // Stream the document straight to the client output
                    viewer.isStreaming = true;

                    viewer.isSvg = isSvg;
                    viewer.isUrlImage = isUrlImage;
                    if(useSocket)   viewer.socketOutput = socket.getOutputStream();
                    else            viewer.socketOutput = outputStream;
                } catch(Exception e) {
                    response = "ER0614#"+"An unknown error occurred while creating urf";
                    if(rConfig.logEnabled) {
                        sbLog.append(logger.format(logId, "UBISERVICE")).append("[E][URF][UBIVIEWER] > EXCEPTION : "+response+" - "+e.getMessage());
                        logger.info(sbLog);
                        sbLog.setLength(0);
                    }
                }
            }

            ReportThread reportThread = new ReportThread(this, viewer, isStreaming);
            reportThread.start();

            try {
                long startTime        = System.currentTimeMillis();
                while(reportThread != null) {
                    long stopTime     = System.currentTimeMillis();
                    long elapsedTime  = stopTime - startTime;
                    if(elapsedTime > config.connectionTime) {
                        response = "ER0615#"+"Error connection timeout ["+config.connectionTime+"]";
                        if(rConfig.logEnabled) {
                            sbLog.append(logger.format(logId, "UBISERVICE")).append("[E][URF][UBIVIEWER] > ERROR : "+response);
                            logger.info(sbLog);
                            sbLog.setLength(0);
                        }
                        reportThread.interrupt();
                        reportThread.stop();
                        shouldCreate = false;
                        break;
                    } else {
                        reportThread.join(5000);
                        if(reportThread == null || !reportThread.isAlive()) {
                            break;
                        }
                    }
                }
                if("".equals(response)) response = reportThread.getResult();
            } catch(Exception e) {
                response = "ER0616#"+"An unknown error occurred while creating urf";
                if(rConfig.logEnabled) {
                    sbLog.append(logger.format(logId, "UBISERVICE")).append("[E][URF][UBIVIEWER] > EXCEPTION : "+response+" - "+e.getMessage());
                    logger.info(sbLog);
                    sbLog.setLength(0);
                }
            } finally {
                if(viewer != null) viewer = null;
                if(reportThread    != null) reportThread = null;
                Runtime.getRuntime().gc();
            }

            if(rConfig.logEnabled) {
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][URF][UBIVIEWER] > END");
                logger.info(sbLog);
                sbLog.setLength(0);
            }

            // Check Process Result
            if(!"".equals(response) && response.indexOf("ER0") == 0) {
                sendResponse(socket, outputStream, response);
                if(rConfig.logEnabled) {
                    sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][URF] > END");
                    logger.info(sbLog);
                    sbLog.setLength(0);
                }
                setDone(true);
                Thread.currentThread().interrupt();
                return;
            }

            // Upload to S3
            if(config.useS3) {
                if(rConfig.logEnabled && rConfig.isDebug) {
                    sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][URF][S3] > START").
                          append(ReportConstants.LINE_SEPARATOR);
                    sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][URF][S3] > LOCAL PATH : "+outPath+"/"+exportType).
                          append(ReportConstants.LINE_SEPARATOR);
                    sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][URF][S3] > S3 PATH : "+s3BasePath);
                    logger.info(sbLog);
                    sbLog.setLength(0);
                }

                try {
                    File xmlFile = new File(xmlFilePath);
                    if(xmlFile.exists()) {
                        Method method = config.taskClass.getMethod(
                            "fileUploadAll", new Class[] {String.class, String.class, String.class});
                        if(method != null) {
                            method.invoke(config.taskTarget, new Object[] {config.bucketName, s3BasePath, (outPath+"/"+exportType)});
                        }
                    } else {
                        if(rConfig.logEnabled) {
                            sbLog.append(logger.format(logId, "UBISERVICE")).append("[E][URF][S3] > UPLOAD ERROR : URF NOT EXISTS");
                            logger.info(sbLog);
                            sbLog.setLength(0);
                        }
                    }
                } catch(Exception e) {
                    if(rConfig.logEnabled) {
                        sbLog.append(logger.format(logId, "UBISERVICE")).append("[E][URF][S3] > UPLOAD EXCEPTION : "+e.getMessage());
                        logger.info(sbLog);
                        sbLog.setLength(0);
                    }
                }

                if(rConfig.logEnabled) {
                    sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][URF][S3] > END");
                    logger.info(sbLog);
                    sbLog.setLength(0);
                }
            }

            // Response to Client

            if(rConfig.logEnabled) {
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][URF][RESPONSE] > START");
                logger.info(sbLog);
                sbLog.setLength(0);
            }

            BufferedWriter         out = null;
            FileInputStream         fis = null;
            try {
                String sb = "";

                if((!isStreaming && shouldCreate
                    && socket != null && socket.isConnected() && !socket.getKeepAlive())
                   || (!useSocket && outputStream != null)) {
                    File xmlFile = new File(xmlFilePath);
                    if(xmlFile.exists()) {

                        if(!isStreaming && "gzip".equals(urfType)) {
                            if(xmlFile.length() == 0) {
                                response = "ER0617#"+"Urf contents is none";
                                if(rConfig.logEnabled) {
                                    sbLog.append(logger.format(logId, "UBISERVICE")).append("[E][URF][RESPONSE] > ERROR : "+response+" - File size : "+xmlFile.length());
                                    logger.info(sbLog);
                                    sbLog.setLength(0);
                                }
                                sendResponse(socket, outputStream, response);
                            } else {
                                int readCount = 0;
                                byte chunk[] = null;
                                fis = new FileInputStream(xmlFilePath);
                                if(useSocket) os  = new BufferedOutputStream(socket.getOutputStream());
                                else          os  = new BufferedOutputStream(outputStream);
                                while((readCount = fis.read(chunk = new byte[1024 * 1024], 0, (1024 * 1024))) != -1)
                                    os.write(chunk, 0, readCount);
                                os.flush();
                            }
                        } else {
                            response = "";
                            if(isStreaming && offsetIndex == 1) {
                                sb = readFileRange(xmlFilePath, offset, endOffset);
                            } else {
                                sb = readFileText(xmlFilePath);
                            }

                            if(null == sb || sb.trim().equals("")) {
                                response = "ER0617#"+"Urf contents is none";
                                if(rConfig.logEnabled) {
                                    sbLog.append(logger.format(logId, "UBISERVICE")).append("[E][URF][RESPONSE] > ERROR : "+response+" - "+xmlFilePath);
                                    logger.info(sbLog);
                                    sbLog.setLength(0);
                                }
                                sendResponse(socket, outputStream, response);
                            } else {
                                sendBody(socket, outputStream, sb);
                            }
                        }
                    } else {
                        response = "ER0618#"+"Urf file not found";
                        if(rConfig.logEnabled) {
                            sbLog.append(logger.format(logId, "UBISERVICE")).append("[E][URF][RESPONSE] > ERROR : "+response+" - "+xmlFilePath);
                            logger.info(sbLog);
                            sbLog.setLength(0);
                        }
                        sendResponse(socket, outputStream, response);
                    }
                }
            } catch(Exception e) {
                response = "ER0619#"+"An unknown error occurred while sending urf";
                if(rConfig.logEnabled) {
                    sbLog.append(logger.format(logId, "UBISERVICE")).append("[E][URF][RESPONSE] > EXCEPTION : "+response+" - "+e.getMessage());
                    logger.info(sbLog);
                    sbLog.setLength(0);
                }
                sendResponse(socket, outputStream, response);
            } finally {
                if(out != null) { try { out.close(); out = null; } catch(Exception e) {} }
                if(os != null) { try { os.close(); os = null; } catch(Exception e) {} }
                if(fis != null) { try { fis.close(); fis = null; } catch(Exception e) {} }
            }

            if(rConfig.logEnabled) {
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][URF][RESPONSE] > END");
                logger.info(sbLog);
                sbLog.setLength(0);
            }
        } else {
            response = "ER0612#"+"Jrf file not found ["+ jrfFileName + "]";
            if(rConfig.logEnabled) {
                sbLog.append(logger.format(logId, "UBISERVICE")).append("[E][URF] > ERROR : "+response+" - "+PathUtil.normalizePath(localFilePath));
                logger.info(sbLog);
                sbLog.setLength(0);
            }
            sendResponse(socket, outputStream, response);
        }

        if(rConfig.logEnabled) {
            sbLog.append(logger.format(logId, "UBISERVICE")).append("[I][URF] > END");
            logger.info(sbLog);
            sbLog.setLength(0);
        }
        setDone(true);
    }

    private static boolean isWithinDir(String baseDir, String path) {
        try {
            String base = new File(baseDir + "/").getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if(!base.endsWith(File.separator)) base = base + File.separator;
            return (target + File.separator).startsWith(base);
        } catch(Exception e) {
            return false;
        }
    }
}
