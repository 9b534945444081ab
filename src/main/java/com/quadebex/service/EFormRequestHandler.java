/*
 * Serves one e-form request. It reads the request's parameters from a table, decodes the optional
 * compressed argument and stream data, and checks that the requested report files lie inside the
 * configured report directory. It then sets up a UbiViewer and runs its e-form export on a
 * ViewerRenderThread under a time limit. The viewer writes its output straight to the reply
 * stream, and the handler itself only ever writes error text that starts with "ER0". The reply
 * goes to a socket or to a caller-supplied stream, depending on the constructor, and run() sets
 * the ready flag at its start and the done flag when it finishes.
 */
package com.quadebex.service;

import report2.ReportConstants;

import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

public class EFormRequestHandler extends ResponseWriter implements Runnable {
	
	private Hashtable requestParams = null;
	private ServiceConfig server = null;
	private ServiceLogger logger = null;
	private Socket socket = null;
	private UbiViewer viewer = null;
	private OutputStream outputStream = null;
	private boolean socketMode = true;
	
	/**
	 * Socket mode: the viewer output and any error reply go to the socket's output stream, and
	 * outputStream stays null.
	 */
	public EFormRequestHandler(Socket socket, ServiceConfig server, Hashtable requestParams, ServiceLogger logger) {
		this.socket = socket;
		this.server = server;
		this.requestParams = requestParams;
		this.logger = logger;
		socketMode = true;
	}
	
	/**
	 * Stream mode: socket stays null, so every reply goes to outputStream, and the viewer also
	 * gets the service logger.
	 */
	public EFormRequestHandler(OutputStream outputStream, ServiceConfig server, Hashtable requestParams, ServiceLogger logger) {
		this.outputStream = outputStream;
		this.server = server;
		this.requestParams = requestParams;
		this.logger = logger;
		socketMode = false;
	}
	
	@Override
	public final void run() {
		setReady(true);
		String result = "";
		// getParam returns "" for an absent key, which is why the checks below compare with "" and
		// not with null.
		String resId = getParam(requestParams, "RESID");
		String jrfFile = getParam(requestParams, "JRFFILE");
		
		// RESID must resolve to a configuration, because config is dereferenced below without a
		// null check.
		ReportConfig config = server.getResource(resId);
		
		String exectype = "TYPE6";
		String gatewayType = "1";
		String sessionid = getParam(requestParams, "KEY");
		String logId = getParamOr(requestParams, "LOGID", "");
		String arg = getParam(requestParams, "ARG");
		getParam(requestParams, "IMAGEID");
		String serviceId = getParam(requestParams, "SERVICEID");
		getParamOr(requestParams, "URFTYPE", "normal");
		getParam(requestParams, "REPORTTITLE");
		getParam(requestParams, "SHEETNAME");
		String isMultiReport = getParamOr(requestParams, "ISMULTIREPORT", "false");
		String multiCount = getParamOr(requestParams, "MULTICOUNT", "1");
		String isMultiReportPaging = getParamOr(requestParams, "ISMULTIREPORTPAGING", "true");
		String exportSeq = getParam(requestParams, "EXPORTSEQ");
		getParam(requestParams, "CLIENTAGENT");
		getParamOr(requestParams, "ISSTREAMING", "true");
		String masterFile = getParam(requestParams, "MASTERFILENAME");
		String clientType = getParam(requestParams, "CLIENTTYPE");
		getParam(requestParams, "REQSUBTYPE");
		String isBrivovik = getParamOr(requestParams, "ISVOICEYE", "false");
		String session = getParam(requestParams, "SESSION");
		String userHeader = getParam(requestParams, "USERHEADER");
		String streamData = getParam(requestParams, "STREAMDATA");
		String runtimeData = getParam(requestParams, "RUNTIMEDATA");
		String datasetInfos = getParam(requestParams, "DATASETINFOS");
		String isEncrypt = getParam(requestParams, "ISENCRYPT");
		String isEncrypt64 = getParam(requestParams, "ISENCRYPT64");
		getParamOr(requestParams, "ISEXPORTCHARTIMAGE", "true");
		getParamOr(requestParams, "EXCELADJUSTPAGE", "false");
		getParamOr(requestParams, "EXCELSHEETPERMASTERPAGE", "false");
		getParamOr(requestParams, "EXCELORGITEMTYPE", "false");
		String fontElement = getParam(requestParams, "FONTELEMENT");
		getParamOr(requestParams, "ISSVG", "false");
		getParamOr(requestParams, "ISREDBC", "false");
		getParamOr(requestParams, "ISEFORM", "false");
		String isPdfOutline2 = getParamOr(requestParams, "ISPDFOUTLINE", "false");
		String serviceApiUrl = getParam(requestParams, "SERVICEAPIURL");
		String serviceDatanodeName = getParam(requestParams, "SERVICEDATANODENAME");
		String isUrlImage = getParamOr(requestParams, "ISURLIMAGE", "true");
		
		// A flag is true only for the text "true" in any case; any other non-empty value gives
		// false.
		boolean authEncrypt = false;
		if (!isEncrypt.equals("")) {
			authEncrypt = new Boolean(isEncrypt).booleanValue();
		}
		
		boolean authEncrypt64 = false;
		if (!isEncrypt64.equals("")) {
			authEncrypt64 = new Boolean(isEncrypt64).booleanValue();
		}
		
		// The base64 form takes precedence: with ISENCRYPT=true and ISENCRYPT64=true, only
		// decodeAndInflate is applied.
		if (authEncrypt64) {
			authEncrypt = false;
		}
		
		if (authEncrypt64) {
			arg = StrUtil.decodeAndInflate(arg);
			streamData = StrUtil.decodeAndInflate(streamData);
		} else if (authEncrypt) {
			arg = StrUtil.unicodeDecodeAndInflate(arg);
			streamData = StrUtil.unicodeDecodeAndInflate(streamData);
		}
		
		boolean isMultiReport2 = false;
		int multiCount2 = 1;
		if (!isMultiReport.equals("")) {
			isMultiReport2 = new Boolean(isMultiReport).booleanValue();
		}
		if (!multiCount.equals("")) {
			// MULTICOUNT must be an integer; a value such as "2x" throws NumberFormatException out
			// of run.
			multiCount2 = new Integer(multiCount).intValue();
		}
		
		boolean isMultiReportPaging2 = true;
		if (!isMultiReportPaging.equals("")) {
			isMultiReportPaging2 = new Boolean(isMultiReportPaging).booleanValue();
		}
		
		boolean isBrivovik2 = false;
		if (!isBrivovik.equals("")) {
			isBrivovik2 = new Boolean(isBrivovik).booleanValue();
		}
		
		boolean isUrlImage2 = true;
		if (!"".equals(isUrlImage)) {
			try {
				isUrlImage2 = new Boolean(isUrlImage).booleanValue();
			} catch (Exception e) {}
		}
		
		boolean isPdfOutline3 = false;
		if (!"".equals(isPdfOutline2)) {
			try {
				isPdfOutline3 = new Boolean(isPdfOutline2).booleanValue();
			} catch (Exception e) {}
		}
		
		// Each occurrence of the two-character sequence is reduced to its first character.
		if (!"".equals(runtimeData) && runtimeData.indexOf("\037\003") != -1) {
			runtimeData = runtimeData.replaceAll("\037\003", "\037");
		}
		
		// Stream data gets the same reduction, but only for these two client types, and the type
		// is compared ignoring case here.
		if ("talrifen".equalsIgnoreCase(clientType) || "grid".equalsIgnoreCase(clientType)) {
			if (!"".equals(streamData) && streamData.indexOf("\037\003") != -1) {
				streamData = streamData.replaceAll("\037\003", "\037");
			}
		}
		
		// A single buffer is reused for every log entry; setLength(0) after each logger.info keeps
		// one entry's lines out of the next.
		StringBuffer tlog = new StringBuffer();
		if (config.logEnabled) {
			tlog.append("********************************************************************************").append(ReportConstants.LINE_SEPARATOR);
			tlog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > TYPE : EFORM").append(ReportConstants.LINE_SEPARATOR);
			tlog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > JRF : " + jrfFile).append(ReportConstants.LINE_SEPARATOR);
			tlog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > ARG : " + arg).append(ReportConstants.LINE_SEPARATOR);
			// the session key is masked so that it does not end up in the log
			tlog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > KEY : " + ("".equals(sessionid) ? "" : "****")).append(ReportConstants.LINE_SEPARATOR);
			tlog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > RESID : " + resId).append(ReportConstants.LINE_SEPARATOR);
			tlog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXPORTSEQ : " + exportSeq).append(ReportConstants.LINE_SEPARATOR);
			tlog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > SERVICEAPIURL : " + serviceApiUrl).append(ReportConstants.LINE_SEPARATOR);
			tlog.append(logger.format(logId, "UBISERVICE")).append("[I][REQ] > SERVICEDATANODENAME : " + serviceDatanodeName).append(ReportConstants.LINE_SEPARATOR);
			tlog.append(logger.format(logId, "UBISERVICE")).append("[I][EFORM] > START");
			logger.info(tlog);
			tlog.setLength(0);
		}
		
		String logFilePrefix = "";
		int idx = jrfFile.lastIndexOf(",");
		if (idx < 0) {
			logFilePrefix = jrfFile.substring(0, jrfFile.lastIndexOf("."));
		} else {
			logFilePrefix = jrfFile.substring(0, jrfFile.indexOf(","));
			if (logFilePrefix.indexOf(".") >= 0) logFilePrefix = logFilePrefix.substring(0, logFilePrefix.indexOf("."));
		}
		
		logFilePrefix = PathUtil.normalizePath(logFilePrefix);
		if (logFilePrefix.lastIndexOf(47) > 0)
			logFilePrefix = logFilePrefix.substring(logFilePrefix.lastIndexOf(47) + 1);
		
		boolean ready;
		File file2 = null;
		String missingPath = "";
		String upperJrfFile = jrfFile.toUpperCase();
		String upperJrfDir = config.jrfDir;
		upperJrfDir = upperJrfDir.toUpperCase();
		// Files are treated as remote when jrfDir is empty and jrfFile is an http(s) URL, or when
		// jrfDir itself is an http(s) URL.
		if (("".equals(config.jrfDir) && (upperJrfFile.indexOf("HTTP://") == 0 || upperJrfFile.indexOf("HTTPS://") == 0)) || upperJrfDir.indexOf("HTTP://") == 0 || upperJrfDir.indexOf("HTTPS://") == 0) {
			// remote report files are not checked on disk
			ready = true;
		} else if (isMultiReport2 || idx > 0) {
			// A comma after the first character marks a list: "a.jrf,b.jrf" checks two files, each
			// resolved against jrfDir.
			File jrfBase = new File(PathUtil.normalizePath(config.jrfDir) + "/");
			boolean inside = true;
			String[] files = jrfFile.split(",");
			// The loop stops at the first entry that is outside the directory or absent, and
			// missingPath keeps its absolute path for the log. ready reflects only the containment
			// check.
			for (int i = 0; i < files.length; i++) {
				file2 = new File(PathUtil.normalizePath(config.jrfDir) + "/" + files[i]);
				if (!isWithinDir(jrfBase, file2)) {
					inside = false;
					missingPath = file2.getAbsolutePath();
					break;
				}
				if (!file2.exists()) {
					missingPath = file2.getAbsolutePath();
					break;
				}
			}
			ready = inside;
		} else {
			// A single file needs both containment and existence. missingPath is set even when the
			// file is found, but it is logged only when ready is false.
			File jrfBase = new File(PathUtil.normalizePath(config.jrfDir) + "/");
			file2 = new File(PathUtil.normalizePath(config.jrfDir) + "/" + jrfFile);
			ready = isWithinDir(jrfBase, file2) && file2.exists();
			missingPath = file2.getAbsolutePath();
		}
		
		if (config.logEnabled && config.isDebug) {
			tlog.append(logger.format(logId, "UBISERVICE")).append("[I][EFORM] > JRF FILE : [" + config.jrfDir + "][" + jrfFile + "][" + ready + "]");
			logger.info(tlog);
			tlog.setLength(0);
		}
		
		if (ready) {
			if (config.logEnabled) {
				tlog.append(logger.format(logId, "UBISERVICE")).append("[I][EFORM][UBIVIEWER] > START");
				logger.info(tlog);
				tlog.setLength(0);
			}

			// A fresh viewer is built for each request, with its fields copied from the
			// configuration and from the decoded parameters.
			viewer = new UbiViewer(false, false);
			viewer.logId = logId;
			viewer.isDebug = config.isDebug;
			viewer.isWatermarked = config.isWatermarked;
			viewer.logPrefix = "[EFORM]";
			viewer.resource = config.resource;
			viewer.fileURL = config.fileURL;
			viewer.reportName = config.extra;
			viewer.servletURL1 = "";
			viewer.servletURL2 = "";
			viewer.ubiServerURL = config.ubiServerURL;
			// The directory gets a trailing slash, and the file name is passed unchanged, so it
			// may still be a comma list.
			viewer.jrfFileDir = config.jrfDir + "/";
			viewer.jrfFileName = jrfFile;
			viewer.arg = arg;
			// The literal text "null" counts as no stream data. Inline data sets isLocalData and
			// replaces the configured data source.
			if (streamData == null || streamData.equals("null") || streamData.equals("")) {
				viewer.dataSource = config.dataSource;
			} else {
				viewer.servletURL2 = "";
				viewer.isLocalData = true;
				viewer.dataSource = streamData;
			}
			viewer.isLocalFile = config.isLocalFile;
			viewer.exectype = exectype;
			viewer.coldim = config.columnSeparator;
			viewer.rowdim = config.rowSeparator;
			viewer.isMultiReport = isMultiReport2;
			viewer.multiCount = multiCount2;
			viewer.isMultiReportPaging = isMultiReportPaging2;
			viewer.session = session;
			viewer.sessionid = sessionid;
			viewer.userHeader = userHeader;
			viewer.gatewayProtocolType = gatewayType;
			viewer.serviceId = serviceId;
			viewer.isBrivovik = isBrivovik2;
			if (isBrivovik2) {
				viewer.brivovikClassName = config.brivovikClassName;
			}
			
			// The connection class is replaced only when one is configured.
			if (!"".equals(config.httpConnectionClassName)) {
				viewer.setHttpConnectionClassName(config.httpConnectionClassName);
			}
			viewer.fontElement = fontElement;
			
			viewer.masterFileDir = config.masterDir;
			viewer.masterFileName = masterFile;
			viewer.isRedbc = false;
			
			viewer.isEForm = true;
			viewer.isUrlImage = isUrlImage2;
			viewer.isPdfOutline = isPdfOutline3;
			viewer.clientHost = config.clientInfo;
			
			// An empty SERVICEAPIURL leaves the viewer's value untouched, while the data node name
			// is always copied.
			if (!"".equals(serviceApiUrl)) viewer.serviceApiUrl = serviceApiUrl;
			viewer.serviceDatanodeName = serviceDatanodeName;
			
			// Matching here is case-sensitive, unlike the check above. "grid" is mapped to
			// "talrifen", only that pair receives datasetInfos, and any other value leaves
			// clientType unassigned.
			if (clientType != null && !"".equals(clientType)) {
				if (clientType.equals("talrifen") || clientType.equals("grid")) {
					viewer.clientType = "talrifen";
					if (runtimeData != null && !runtimeData.equals("")) {
						viewer.isRuntimeReport = true;
						viewer.runtimeReportSrc = runtimeData;
					}
					viewer.datasetInfos = datasetInfos;
				} else if (clientType.equals("spreadjs")) {
					viewer.clientType = "spreadjs";
					if (runtimeData != null && !runtimeData.equals("")) {
						viewer.isRuntimeReport = true;
						viewer.runtimeReportSrc = runtimeData;
					}
				} else if (clientType.equals("html")) {
					viewer.clientType = "html";
					if (runtimeData != null && !runtimeData.equals("")) {
						viewer.isRuntimeReport = true;
						viewer.runtimeReportSrc = runtimeData;
					}
				}
			}
			
			// ready2 becomes false only on timeout, and it then suppresses the error reply below.
			boolean ready2 = true;
			if (!socketMode) viewer.setLogger(logger.logger);
			
			try {
				// The viewer writes its output directly to the reply stream, so on success the
				// handler has nothing left to send.
				viewer.isStreaming = false;
				viewer.isSvg = true;
				if (socketMode)
					viewer.socketOutput = socket.getOutputStream();
				else 
					viewer.socketOutput = outputStream;
			} catch (Exception e2) {
				// Because result is now non-empty, the render thread's own result is ignored
				// later, although the thread is still started.
				result = "ER0710#An unknown error occurred while creating eform";
				
				if (config.logEnabled) {
					tlog.append(logger.format(logId, "UBISERVICE")).append("[E][EFORM][UBIVIEWER] > EXCEPTION : " + result + " - " + e2.getMessage());
					logger.info(tlog);
					tlog.setLength(0);
				}
			}
			
			ViewerRenderThread renderThread = new ViewerRenderThread(this, viewer);
			renderThread.start();
			
			// The thread is joined in 5-second steps until it ends or the time limit passes. With
			// connectionTime 12000, the checks run at about 0, 5, 10 and 15 s, so the timeout is
			// detected at about 15 s.
			long ct = System.currentTimeMillis();
			try {
				while (true) {
					if (System.currentTimeMillis() - ct > this.server.connectionTime) {
						result = "ER0615#Error connection timeout" + " [" + this.server.connectionTime + "]";
						
						if (config.logEnabled) {
							tlog.append(logger.format(logId, "UBISERVICE")).append("[E][EFORM][UBIVIEWER] > ERROR : " + result);
							logger.info(tlog);
							tlog.setLength(0);
						}
						// The thread is interrupted and then forcibly stopped, and ready2=false
						// keeps a second error from being sent.
						renderThread.interrupt();
						renderThread.stop();
						
						ready2 = false;
						
						break;
					} else {
						renderThread.join(5000L);
						if (!renderThread.isAlive()) break;
					}
				}
				
				// The thread's result is used only if no earlier error was recorded.
				if ("".equals(result)) result = renderThread.getResult();
				
			} catch (Exception eError) {
				result = "ER0711#An unknown error occurred while making eform xml";
				
				if (config.logEnabled) {
					tlog.append(logger.format(logId, "UBISERVICE")).append("[E][EFORM][UBIVIEWER] > EXCEPTION : " + result + " - " + eError.getMessage());
					logger.info(tlog);
					tlog.setLength(0);
				}
			} finally {
				// References to the viewer and the thread are dropped and a collection is
				// requested once rendering is over.
				if (viewer != null) viewer = null;
				if (renderThread != null) renderThread = null;
				Runtime.getRuntime().gc();
			}
			
			if (config.logEnabled) {
				tlog.append(logger.format(logId, "UBISERVICE")).append("[I][EFORM][UBIVIEWER] > END");
				logger.info(tlog);
				tlog.setLength(0);
			}
			
			// An empty result means the viewer has already written the reply. A result not
			// starting with "ER0" is viewer error text: "bad font" is sent as "ER0711#bad font". A
			// result starting with "ER0" is sent as it is.
			if ("".equals(result) || result.indexOf("ER0") != 0) {
				try {
					// The prefixed error is sent only in socket mode, only when the socket is
					// still connected and only when there was no timeout.
					if (ready2 && socket != null && socket.isConnected() && !"".equals(result)) {
						if (config.logEnabled) {
							tlog.append(logger.format(logId, "UBISERVICE")).append("[E][EFORM] > ERROR : " + "ER0711#" + result);
							logger.info(tlog);
							tlog.setLength(0);
						}
						
						sendResponse(socket, outputStream, "ER0711#" + result);
					}
					if (socket != null) {
						// Closing the socket's output stream also closes the socket, which ends
						// the reply.
						socket.getOutputStream().close();
					}
				} catch (Exception e2) {
					
				}
			} else {
				sendResponse(socket, outputStream, result);
				if (config.logEnabled) {
					tlog.append(logger.format(logId, "UBISERVICE")).append("[I][EFORM] > END");
					logger.info(tlog);
					tlog.setLength(0);
				}
				// setDone is called before the early return, because the return skips the trailing
				// END log and setDone.
				setDone(true);
				return;
			}
		} else {
			
			result = "ER0201#Jrf file not found";
			
			if (config.logEnabled) {
				tlog.append(logger.format(logId, "UBISERVICE")).append("[E][EFORM] > ERROR : " + result + "[" + PathUtil.normalizePath(missingPath) + "]");
				logger.info(tlog);
				tlog.setLength(0);
			}
			// file2 is the last file that was checked, so the reply carries its bare name while
			// the log carries the full path.
			result = result + " [" + file2.getName() + "]";
			
			sendResponse(socket, outputStream, result);
		}
		
		if (config.logEnabled) {
			tlog.append(logger.format(logId, "UBISERVICE")).append("[I][EFORM] > END");
			logger.info(tlog);
			tlog.setLength(0);
		}
		setDone(true);
	}
	
	/**
	 * Both paths are made canonical, which resolves ".." and links, and the base gets a trailing
	 * separator. "/srv/jrf2/x" is therefore not inside "/srv/jrf", while the base itself counts as
	 * inside. An IOException gives false.
	 */
	private static boolean isWithinDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
