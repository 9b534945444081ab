/*
 * Handles one report request from a servlet: it checks the request type and license, reads and
 * cleans the request parameters, sets the response headers, and relays the result back to the HTTP
 * client. In remote mode the parameters are packed by buildParamBuffer into one delimited string,
 * written to a socket from ServerConnector by sendRequest, and the reply is streamed back by
 * sendResponse according to the request type. In local mode, which setService turns on,
 * collectParams puts the parameters into a Hashtable that goes to the UbiService4 instance
 * instead. A local request for a non-default service id whose file is not found locally is
 * forwarded by HTTP POST. responseData records the outcome in errorMessage and done, which
 * getErrorMessage and isResponseSent read afterwards, so create a new instance for each request.
 */
package com.quadebex.server.manager;

import report2.ReportConstants;

import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.Utility;
import com.quadebex.server.ReportConnection;
import com.quadebex.service.UbiService4;
import report.server.config.ServiceGroupConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

// 사용자 요청 및 데이터 처리를 수행하는 매니저 클래스
// Request and Process Manager
public class GatewayManager implements ServerConfigAccess, ReportConstants{

	// Socket Buffer Size
	private final int BUFFER_SIZE = 8192;
	
	// Header Length
	private final int HEADER_LENGTH = 7;
	
	// Client Address
	private final String KEY_CLIENT_ADDR = "CLIENTADDR";
	// Client Agent
	private final String KEY_CLIENT_AGENT = "CLIENTAGENT";
	// Image ID
	private final String KEY_IMAGE_ID = "IMAGEID";
	// Report Service ID
	private final String KEY_SERVICE_ID = "SERVICEID";
	// UrfType ID
	private final String KEY_URF_TYPE = "URFTYPE";
	// Session
	private final String KEY_SESSION = "SESSION";
	// PageNumber
	private final String KEY_PAGE_NUM = "PAGENUM";
	// ReqType
	private final String KEY_REQ_TYPE = "REQTYPE";
	// LogID
	private final String KEY_LOG_ID = "LOGID";

	// EFORM 문서 저장 경로
	private final String KEY_EFORM_SAVE_PATH = "EFORMSAVEPATH";
	// EFORM 문서의 report xml 정보
	private final String KEY_EFORM_REPORT_XML = "EFORMREPORTXML";
	
	// 유효하지 않은 요청
	private final int REQ_TYPE_NONE = -1;
	
	// 요청 타입
	private final int REQ_TYPE_0 = 0;
	
	/**
	 * Request types the gateway accepts; anything not listed in responseData's whitelist is reset
	 * to REQ_TYPE_NONE and rejected.
	 */
	private final int REQ_TYPE_2 = 2;
	
	private final int REQ_TYPE_3 = 3;
	
	private final int REQ_TYPE_10 = 10;
	
	private final int REQ_TYPE_11 = 11;
	
	private final int REQ_TYPE_12 = 12;
	
	private final int REQ_TYPE_13 = 13;
	
	private final int REQ_TYPE_14 = 14;
	
	private final int REQ_TYPE_15 = 15;
	
	private final int REQ_TYPE_16 = 16;
	
	private final int REQ_TYPE_17 = 17;
	
	private final int REQ_TYPE_18 = 18;
	
	private final int REQ_TYPE_19 = 19;
	
	private final int REQ_TYPE_20 = 20;
	
	private final int REQ_TYPE_21 = 21;
	
	private final int REQ_TYPE_22 = 22;
	
	private final int REQ_TYPE_23 = 23;
	
	private final int REQ_TYPE_24 = 24;
	
	// UrfSpace 명령
	private final int REQ_TYPE_50 = 50;
	
	private final int REQ_TYPE_60 = 60;
	
	private final int REQ_TYPE_61 = 61;
	
	/**
	 * Type 91 carries a page number after '#', for example "91#3", and is rejected when that
	 * number is missing or below 1.
	 */
	private final int REQ_TYPE_91 = 91;

	private final int REQ_TYPE_92 = 92;
	
	private final int REQ_TYPE_93 = 93;
	
	// 문서 파일 요청
	private final int REQ_TYPE_94 = 94;
	
	/**
	 * Types 93 and 99 are flushed to the client after each relayed chunk, so the client gets data
	 * as it arrives.
	 */
	private final int REQ_TYPE_99 = 99;
	
	/**
	 * Besides being a request type, this value is also the lowest page number accepted for type
	 * 91.
	 */
	private final int REQ_TYPE_1 = 1;
	
	// UbiService로 부터 받는 결과값의 형식
	private String urfType = "normal";

	// UbiService와 통신 Timeout 설정 시간
	private int socketTimeout = 1000 * 60 * 30;
	
	// Error Message
	private String errorMessage = "";
	
	// Unused Text
	private String unusedText = "";
	
	// g_bSend
	private boolean done = false;
	
	// ServerConfig
	private ServerConfig serverConfig;
	
	// ServiceGroupConfig
	private ServiceGroupConfig serviceConfig = null;
	
	// Log
	private boolean logEnabled = false;
	
	// Trace
	private boolean traceEnabled = false;
	
	// Verbose
	private boolean verboseEnabled = false;
	
	// LogID
	private String logId = "";
	
	// Log Tag
	private final String LOG_TAG = "GATE";
	
	// UbiService
	private UbiService4 service = null;
	
	// Local Mode
	private boolean localMode = false;
	
	/**
	 * Shared by all instances and changed only inside the synchronized nextSequence, so concurrent
	 * requests never get the same export sequence before it wraps.
	 */
	private static long sequenceCounter = 0L;
	
	/**
	 * Characters that isSafeUrl rejects in the export file name of a type 94 request, so only a
	 * bare file name with no path or wildcard gets through.
	 */
	private final String[] FORBIDDEN_CHARS = {"/","\\",":","*","?","<",">","|"};
	
	/**
	 * Takes the service settings and log switches from the server config once. When no service
	 * info is configured, urfType stays "normal", the 30-minute timeout stays in place, and
	 * responseData fails at once with ER0402.
	 */
	public GatewayManager(ServerConfig serverConfig, String logId) {
		this.serverConfig = serverConfig;
		
		// ServiceConfig 정보 설정
		this.serviceConfig = this.serverConfig.getSettings().getServiceInfo();
		// The configured connection time replaces the default 1000 * 60 * 30 = 1,800,000 ms read
		// timeout that sendResponse puts on the socket.
		if (this.serviceConfig != null) {
			this.urfType = this.serviceConfig.getUrfType(); 
			this.socketTimeout = this.serviceConfig.getConnectionTime();
		}
		
		// Log Enabled
		this.logEnabled = this.serverConfig.getSettings().getLogInfo().getUseLog();
		
		// Trace Enabled
		this.traceEnabled = this.serverConfig.getSettings().getLogInfo().getUseDebug();
		
		// Verbose Enabled
		this.verboseEnabled = this.serverConfig.getSettings().getLogInfo().getUseDetail();
		
		// Log ID
		this.logId = logId;
	}
	
	/**
	 * Switches the instance to local mode: parameters go to this service object in a Hashtable and
	 * no socket is opened. Call this before responseData, because responseData decides between
	 * table and buffer from localMode.
	 */
	public final void setService(UbiService4 service) {
		this.service = service;
		this.localMode = true;
	}
	
	// 사용자 요청에 따른 데이터 소스 읽어 오기
	public final boolean responseData(HttpServletRequest request, HttpServletResponse response)
	{
		// One buffer is reused for every log line; each write is followed by setLength(0) so later
		// messages do not repeat earlier text.
		StringBuffer logBuffer = new StringBuffer();
		int nReqType, nSubType;
		String reqType, reqLicenStrLicen, imgID, getSerID, jrfFile, reqSubType;
		String reqFileCookieNo, streamData, extension, saveFileName, downloadFileName;
		boolean result = false;
		String remoteAddr = "", userAgent = "";
		String sessionParam = "";

		if (logEnabled)
		{
			logBuffer.append("********************************************************************************").append(ReportConstants.LINE_SEPARATOR);
			logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > START");
			LogManager.logDebug(logBuffer);
			logBuffer.setLength(0);
		}

		// With no service config there is nowhere to send the request, so it stops before reading
		// any parameters. This error is logged even when logging is off.
		if(this.serviceConfig == null)
		{
			this.errorMessage = "ER0402#No UbiService information";
			logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : " + this.errorMessage);
			
			LogManager.logDebug(logBuffer);
			logBuffer.setLength(0);

			if (logEnabled)
			{
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
				LogManager.logDebug(logBuffer);
				logBuffer.setLength(0);
			}
			
			return false;
		}
		
		// 요청 파라미터 추출
		StringBuffer paramBuffer = null;
		// Exactly one of paramTable and paramBuffer is built, chosen by localMode, and every later
		// step that adds data checks localMode the same way.
		Hashtable paramTable = null;
		if (this.localMode) {
			paramTable = collectParams(request);
		} else {
			paramBuffer = buildParamBuffer(request);
		}

		nReqType = REQ_TYPE_NONE;
		// The raw reqtype is read again here, because the collected parameters have already split
		// a "91#n" value into two keys.
		reqType = request.getParameter("reqtype");
		
		nSubType = REQ_TYPE_NONE;
		int pageNum = REQ_TYPE_1;
		
		if(logEnabled)
		{
			// Only for the log, the URL-encoded "%23" is shown as '#'.
			logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > REQUEST TYPE : " + (reqType == null ? "" : reqType.replaceFirst("%23", "#")));
			LogManager.logDebug(logBuffer);
			logBuffer.setLength(0);
		}
		
		// 목차 데이터 요청이면 페이지 번호 값 확인
		if (!StrUtil.isNull(reqType))
		{
			String[] strReqType;
			try
			{
				// A reqtype such as "91%232" decodes to "91#2" and splits into {"91","2"}. A
				// decoding failure is rethrown unchecked to the servlet.
				strReqType = URLDecoder.decode(reqType, "UTF-8").split("#");
			}
			catch(Exception e)
			{
				throw rethrow(e);
			}
			
			try
			{
				// Any parse failure, including an empty first part or an index error from a value
				// of only '#', leaves the type at REQ_TYPE_NONE, and the request is rejected
				// below.
				nReqType = Integer.parseInt(Utility.nullToEmpty(strReqType[0]));
			}
			catch(Exception e)
			{
				nReqType = REQ_TYPE_NONE;
			}
			
			if (nReqType == REQ_TYPE_91) {
				try
				{
					// "91" without a second part throws an index error and leaves the subtype at
					// REQ_TYPE_NONE (-1), so the page check below rejects it.
					nSubType = Integer.parseInt(Utility.nullToEmpty(strReqType[1]));
				}
				catch(Exception e)
				{
					nSubType = REQ_TYPE_NONE;
				}

				if (nSubType < REQ_TYPE_1) {
					this.errorMessage = "";
					if (logEnabled)
					{
						logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : " + this.errorMessage).append(LINE_SEPARATOR);
						logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
						LogManager.logDebug(logBuffer);
						logBuffer.setLength(0);
					}
					
					return false;
				}
			}
		}
		
		// Check Urfspace Command. : Insert / Update / Delete
		if(nReqType == REQ_TYPE_50 || nReqType == REQ_TYPE_60 || nReqType == REQ_TYPE_61)
		{
			if(!LicenseChecker.trial)
			{
				this.errorMessage = "ER0110#Invalid license file to use eform.";
				// Print Error
				if(logEnabled)
				{
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : " + this.errorMessage).append(LINE_SEPARATOR);
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
					LogManager.logDebug(logBuffer);
					logBuffer.setLength(0);
				}
				
				return false;
			}
		}
		else if(
				nReqType == REQ_TYPE_0
				|| nReqType == REQ_TYPE_2
				|| nReqType == REQ_TYPE_3
				|| nReqType == REQ_TYPE_10
				|| nReqType == REQ_TYPE_11
				|| nReqType == REQ_TYPE_12
				|| nReqType == REQ_TYPE_13
				|| nReqType == REQ_TYPE_14
				|| nReqType == REQ_TYPE_15
				|| nReqType == REQ_TYPE_17
				|| nReqType == REQ_TYPE_16
				|| nReqType == REQ_TYPE_18
				|| nReqType == REQ_TYPE_19
				|| nReqType == REQ_TYPE_20
				|| nReqType == REQ_TYPE_21
				|| nReqType == REQ_TYPE_22
				|| nReqType == REQ_TYPE_23
				|| nReqType == REQ_TYPE_24
				|| nReqType == REQ_TYPE_91
				|| nReqType == REQ_TYPE_93
				|| nReqType == REQ_TYPE_94
				|| nReqType == REQ_TYPE_99
				|| nReqType == REQ_TYPE_1)
		{
			if(!LicenseChecker.unlimited)
			{
				this.errorMessage = "ER0111#Invalid license file to use report.";
				// Print Error
				if(logEnabled)
				{
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : " + this.errorMessage).append(LINE_SEPARATOR);
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
					LogManager.logDebug(logBuffer);
					logBuffer.setLength(0);
				}
				return false;
			}
		}
		
		// check request type
		if (nReqType == REQ_TYPE_0
		|| nReqType == REQ_TYPE_2
		|| nReqType == REQ_TYPE_3
		|| nReqType == REQ_TYPE_10
		|| nReqType == REQ_TYPE_11
		|| nReqType == REQ_TYPE_12
		|| nReqType == REQ_TYPE_13
		|| nReqType == REQ_TYPE_14
		|| nReqType == REQ_TYPE_15
		|| nReqType == REQ_TYPE_16
		|| nReqType == REQ_TYPE_17
		|| nReqType == REQ_TYPE_18
		|| nReqType == REQ_TYPE_19
		|| nReqType == REQ_TYPE_20
		|| nReqType == REQ_TYPE_21
		|| nReqType == REQ_TYPE_22
		|| nReqType == REQ_TYPE_23
		|| nReqType == REQ_TYPE_24
		|| nReqType == REQ_TYPE_50
		|| nReqType == REQ_TYPE_60
		|| nReqType == REQ_TYPE_61
		|| nReqType == REQ_TYPE_91
		|| nReqType == REQ_TYPE_93
		|| nReqType == REQ_TYPE_94
		|| nReqType == REQ_TYPE_99
		|| nReqType == REQ_TYPE_1
		)
		{
			// No action.
		}
		else
		{
			nReqType = REQ_TYPE_NONE;
		}
		
		// 요청 타입이 없을 경우 유효하지 않은 요청으로 처리
		if (nReqType == REQ_TYPE_NONE)
		{
			this.errorMessage = "";
			if (logEnabled)
			{
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : " + this.errorMessage).append(LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
				LogManager.logDebug(logBuffer);
				logBuffer.setLength(0);
			}
			
			return false;
		}

		// These raw values are URL-decoded inside the try below; until then they may still hold
		// percent escapes.
		reqSubType = Utility.nullToEmpty(request.getParameter("reqsubtype"));
		jrfFile = Utility.nullToEmpty(request.getParameter("jrffile"));
		imgID = Utility.nullToEmpty(request.getParameter("imageid"));
		getSerID = Utility.nullToEmpty(request.getParameter("serviceid"));
		downloadFileName = Utility.nullToEmpty(request.getParameter("reporttitle"));
		reqFileCookieNo = Utility.nullToEmpty(request.getParameter("filecookieno"));
		/** 스트림 처리를 위한 사용자 데이터 **/
		streamData = Utility.nullToEmpty(request.getParameter(""));
		/** 외부 파일 실행을 위한 사용자 데이터 **/
		saveFileName = Utility.nullToEmpty(request.getParameter("exportfilename"));
		String eformSavePath = Utility.nullToEmpty(request.getParameter("eformsavepath"));
		String eformReportXml = Utility.nullToEmpty(request.getParameter("eformreportxml"));
		
		String exportSeq = "";
		// Only the interactive type 0 filters the export sequence here and, when it is absent,
		// draws a new one from the shared counter. The new value is then put into the parameters
		// so the service and the response header agree on it.
		if (nReqType == REQ_TYPE_0) {
			exportSeq = filterParam(Utility.nullToEmpty(request.getParameter("exportseq")));

			if (exportSeq.equals("")) {
				exportSeq = nextSequence() + "";
				if (this.localMode) {
					// In local mode the key is stored upper-cased, the same way collectParams
					// stores the other keys.
					paramTable.put("EXPORTSEQ", exportSeq);
				} else {
					String search = "";
					String append = exportSeq;
							
					int index = paramBuffer.indexOf(search);
					paramBuffer.replace(index, index + search.length(), search + append);
				}
			}
		} else {
			// For other types the value is taken as given; the isNumericString check before
			// sending clears it if it contains non-digit characters.
			exportSeq = Utility.nullToEmpty(request.getParameter("exportseq"));
		}
		
		try
		{
			// UTF-8 String Decoding
			reqSubType = URLDecoder.decode(reqSubType, "UTF-8");
			jrfFile = URLDecoder.decode(jrfFile, "UTF-8");
			imgID = URLDecoder.decode(imgID, "UTF-8");

			if (logEnabled && traceEnabled)
			{
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > IMAGE ID > [" + imgID + "]");
				LogManager.logDebug(logBuffer);
				logBuffer.setLength(0);
			}

			// The image id is escaped first and then must end in a known image extension;
			// otherwise it is cleared, which makes a type 3 request fail further down.
			imgID = filterParam(imgID);	
			// 사용자가 넣은 ImageID가 이미지 파일의 유효성 검증
			if (!isImageFile(imgID))
			{
				imgID = "";
			}

			// Each decode can throw; the outer catch rethrows that to the caller instead of
			// returning false.
			getSerID = URLDecoder.decode(getSerID, "UTF-8");
			downloadFileName = URLDecoder.decode(downloadFileName, "UTF-8");
			reqFileCookieNo = URLDecoder.decode(reqFileCookieNo, "UTF-8");
			/** 스트림 처리를 위한 사용자 데이터 **/
			streamData = URLDecoder.decode(streamData, "UTF-8");
			/** 외부 파일 실행을 위한 사용자 데이터 **/
			saveFileName = URLDecoder.decode(saveFileName, "UTF-8");
			eformSavePath = URLDecoder.decode(eformSavePath, "UTF-8");
			eformReportXml = URLDecoder.decode(eformReportXml, "UTF-8");

			// Jrf 파일 이름 확인 (확장명 포함된 상태)
			if ("".equals(jrfFile))
			{
				this.errorMessage = "ER0404#Jrf file name is empty";
				// Print Error
				if (logEnabled)
				{
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : " + this.errorMessage).append(LINE_SEPARATOR);
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
					LogManager.logDebug(logBuffer);
					logBuffer.setLength(0);
				}
				
				return false;
			}

			// The jrf name needs a dot that is not its last character: "sales.jrf" passes, while
			// "sales." and "sales" fail.
			if (jrfFile.lastIndexOf(".") >= 0 && jrfFile.length() != jrfFile.lastIndexOf(".") + 1)
			{
			}
			else
			{
				this.errorMessage = "" + jrfFile + "]";
				if (logEnabled)
				{
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : " + this.errorMessage).append(LINE_SEPARATOR);
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
					LogManager.logDebug(logBuffer);
					logBuffer.setLength(0);
				}

				return false;
			}
			
			reqLicenStrLicen = "";
			
			// The download name is the reporttitle parameter when given, otherwise the jrf name
			// without its extension, so "sales.jrf" gives "sales". It is URL-encoded because it
			// goes into the Content-Disposition header.
			String fileName = "";
			if (!downloadFileName.equals("")) {
				fileName = downloadFileName;
			} else {
				fileName = jrfFile.substring(0, jrfFile.lastIndexOf("."));
			}
			String attachFileName = URLEncoder.encode(fileName, "UTF-8"); // java.net.URLEncoder.

			// CORS
			response.setHeader("Access-Control-Allow-Origin", "*");
		    response.setHeader("Access-Control-Allow-Headers", "origin, x-requested-with, content-type, accept");
		    response.setHeader("Access-Control-Allow-Credentials", "true");
		    
		    response.setHeader("Access-Control-Expose-Headers", "exportseq");
			
			if (nReqType == REQ_TYPE_0)
			{
				// Interactive results are XML. With the gzip result type the body comes already
				// compressed from the service, and sendResponse removes this header again when the
				// service replies with an error header.
				response.setContentType("text/xml; charset=UTF-8");
				
				// 필요시 리턴 타입을 gzip으로 설정
				if (this.urfType.equals("gzip"))
				{
					response.setHeader("Content-Encoding", "gzip");
				}
			}
			else if (nReqType == REQ_TYPE_91) {
				
				response.setContentType("text/xml; charset=UTF-8");
				
				// 필요시 리턴 타입을 gzip으로 설정
				if (this.urfType.equals("gzip"))
				{
					response.setHeader("Content-Encoding", "gzip");
				}
			}
			else if (nReqType == REQ_TYPE_2)
			{
				// Type 2 sends PDF inline with no attachment header; sendResponse sets its
				// Content-Length from a length prefix in the stream.
				response.setContentType("application/pdf"); // return pdf 
			}
			else if (nReqType == REQ_TYPE_3 || nReqType == REQ_TYPE_10)
			{
				// Type 3 cannot be served without a valid image id, while type 10 sends a PNG
				// without one.
				if (nReqType == REQ_TYPE_3 && imgID.equals(""))
				{
					this.errorMessage = "";
					// Print Error
					if (logEnabled)
					{
						logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : " + this.errorMessage).append(LINE_SEPARATOR);
						logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
						LogManager.logDebug(logBuffer);
						logBuffer.setLength(0);
					}
					
					return false;
				}
				
				response.setContentType("image/png");      // return png
			}
			else if (nReqType == REQ_TYPE_11)
			{
				applyEncoding(response, "UTF-8");

				response.setContentType("application/octet-stream");
				// Type 11 is a PDF download, so ".pdf" is added to the name: "sales" becomes
				// "sales.pdf".
				response.setHeader("Content-Disposition", "attachment; filename=" + "\"" + attachFileName + ".pdf" + "\"" + ";");
			}
			else if (nReqType == REQ_TYPE_14)
			{
				applyEncoding(response, "UTF-8");
				
				response.setContentType("application/octet-stream");
				response.setHeader("Content-Disposition", "attachment; filename=" + "\"" + attachFileName + "" + "\"" + ";");
			}
			else if (nReqType == REQ_TYPE_15)
			{
				applyEncoding(response, "UTF-8");
				
				response.setContentType("application/octet-stream");
				response.setHeader("Content-Disposition", "attachment; filename=" + "\"" + attachFileName + "" + "\"" + ";");
			}
			else if (nReqType == REQ_TYPE_17)
			{
				applyEncoding(response, "UTF-8");
				
				response.setContentType("application/octet-stream");
				response.setHeader("Content-Disposition", "attachment; filename=" + "\"" + attachFileName + "" + "\"" + ";");
			}
			else if (nReqType == REQ_TYPE_16)
			{
				applyEncoding(response, "UTF-8");
				
				response.setContentType("application/octet-stream");
				response.setHeader("Content-Disposition", "attachment; filename=" + "\"" + attachFileName + "" + "\"" + ";");
			}
			else if (nReqType == REQ_TYPE_18)
			{
				applyEncoding(response, "UTF-8");
				
				response.setContentType("application/octet-stream");
				response.setHeader("Content-Disposition", "attachment; filename=" + "\"" + attachFileName + "" + "\"" + ";");
			}
			else if (nReqType == REQ_TYPE_12 || nReqType == REQ_TYPE_13 || nReqType == REQ_TYPE_19)
			{
				applyEncoding(response, "UTF-8");
				
				response.setContentType("application/octet-stream");
				// Type 19 downloads under a ".cell" name and is then handled exactly as type 12,
				// both in the forwarding check and in sendResponse, which has no branch of its own
				// for 12.
				if (nReqType == REQ_TYPE_19) {
					nReqType = REQ_TYPE_12;
					response.setHeader("Content-Disposition", "attachment; filename=" + "\"" + attachFileName + "" + ".cell" + "\"" + ";");
				} else {
					response.setHeader("Content-Disposition", "attachment; filename=" + "\"" + attachFileName + "" + "\"" + ";");
				}
			}
			else if (nReqType == REQ_TYPE_21)
			{
				applyEncoding(response, "UTF-8");
				
				response.setContentType("application/octet-stream");
				response.setHeader("Content-Disposition", "attachment; filename=" + "\"" + attachFileName + "" + "\"" + ";");
			}
			else if (nReqType == REQ_TYPE_22 || nReqType == REQ_TYPE_23)
			{
				applyEncoding(response, "UTF-8");
				
				response.setContentType("application/octet-stream");
				response.setHeader("Content-Disposition", "attachment; filename=" + "\"" + attachFileName + "" + "\"" + ";");
			}
			else if (nReqType == REQ_TYPE_24) {

				applyEncoding(response, "UTF-8");
				
				response.setContentType("application/octet-stream");
				response.setHeader("Content-Disposition", "attachment; filename=" + "\"" + attachFileName + "" + "\"" + ";");
			}
			else if (nReqType == REQ_TYPE_20)
			{
				applyEncoding(response, "UTF-8");
				
				response.setContentType("application/octet-stream");
				// Type 20 adds ".csv" to the download name.
				response.setHeader("Content-Disposition", "attachment; filename=" + "\"" + attachFileName + ".csv" + "\"" + ";");
			}
			else if (nReqType == REQ_TYPE_94) {

				// Type 94 serves a file by its exportfilename; a name with any forbidden character
				// gets an XML error and returns false before anything else is written.
				if (!isSafeUrl(saveFileName)) {

					response.setContentType("text/xml; charset=UTF-8");
					
					this.errorMessage = "ER0406#UbiServer URL has a forbidden string";
					// Print Error
					if(logEnabled)
					{
						logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > ERROR : " + this.errorMessage + " - " + saveFileName).append(LINE_SEPARATOR);
						logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
						LogManager.logDebug(logBuffer);
						logBuffer.setLength(0);
					}
					
					return false;
				}
				
				// The extension runs from the last dot, so "out.xlsx" gives ".xlsx". A name
				// without a dot makes substring throw, and the outer catch rethrows that to the
				// caller.
				extension = saveFileName.substring(saveFileName.lastIndexOf('.'));
				String attFileName = saveFileName;
				
				// Subtype "19" forces ".cell", the same as request type 19.
				if ("19".equals(reqSubType)) {
					extension = ".cell";
				}
				
				// 파일 명 변경
				if (!downloadFileName.equals("")) {
					// A reporttitle replaces the base name but keeps the extension: "Q1" and
					// "out.xlsx" give "Q1.xlsx". With no title, a forced ".cell" gives "out.cell".
					attFileName = downloadFileName + extension;
				} else if (".cell".equals(extension)) {
					attFileName = saveFileName.substring(0, saveFileName.lastIndexOf('.')) + extension;
				}
				
				// Subtype "2" is sent inline as PDF. Every other subtype becomes an attachment
				// whose name is URL-encoded with '+' turned into %20, so spaces survive in the
				// saved name.
				if("2".equals(reqSubType))
					response.setContentType("application/pdf"); // return pdf
				else {
					attachFileName = URLEncoder.encode(attFileName, "UTF-8").replaceAll("\\+", "%20"); // java.net.URLEncoder.
					applyEncoding(response, "UTF-8");
					
					response.setContentType("application/octet-stream");
					response.setHeader("Content-Disposition", "attachment; filename=" + "\"" + attachFileName + "\"" + ";");
				}
			}
			// UrfSpace Command
			else if (nReqType == REQ_TYPE_50 || nReqType == REQ_TYPE_60 || nReqType == REQ_TYPE_61)
			{
				// 실행 결과는 문자열이므로.
				response.setContentType("text/xml; charset=UTF-8");
			}
			
			// Send Data
			ReportConnection reportServer = null;
			
			// 로컬 모드의 대화형 요청은 기본 서비스 ID 사용
			if(localMode && nReqType == REQ_TYPE_0)
			{
				// In local mode an interactive request always goes to the default service,
				// whatever serviceid the client sent.
				getSerID = this.serviceConfig.getDefaultKey();
			}
			
			// 로컬 모드에서 기본 서비스가 아닌 서비스 ID가 요청되면 해당 서버로 요청을 중계
			if (localMode && (nReqType != REQ_TYPE_0 && nReqType != REQ_TYPE_50 && nReqType != REQ_TYPE_60 && nReqType != REQ_TYPE_61) && !StrUtil.isNull(getSerID) && !getSerID.equals(this.serviceConfig.getDefaultKey()))
			{
				String imgRelID = Utility.nullToEmpty(request.getParameter("resid"));
				String strKey = Utility.nullToEmpty(request.getParameter("key"));
				imgRelID = URLDecoder.decode(imgRelID, "UTF-8");
				String imgKey = URLDecoder.decode(strKey, "UTF-8");
				if (!this.service.reportFileExists(imgRelID, jrfFile, imgKey, exportSeq)) {

					ServerConnector machine = new ServerConnector();
					String serverAddr = machine.lookupLabel(getSerID, this.serviceConfig.getServiceServers());
					
					if(!StrUtil.isNull(serverAddr))
					{
						result = false;
						
						boolean requestHttps = false;
						// Any "https" in the address, in any case, selects an HttpsURLConnection.
						if (serverAddr.toLowerCase().indexOf("https") != -1) {
							requestHttps = true;
						}
						
						URL url = new URL(serverAddr); 
					    HttpURLConnection conn = null;
					    
					    if (requestHttps) {
					    	conn = (HttpsURLConnection)url.openConnection(); 
					    } else {
					    	conn = (HttpURLConnection)url.openConnection(); 
					    }
					    
					    if(conn != null)
					    {

							// Only String-valued session attributes are forwarded, each as a
							// request header of the same name. getSession(false) avoids creating a
							// session that does not exist.
							HttpSession httpSession = request.getSession(false);
							if (httpSession != null) {
								Enumeration attributeNames = httpSession.getAttributeNames();
								
								String sessionValue = "";
								String key;
								boolean first = true;
								
								while (attributeNames.hasMoreElements()) {
									key = (String)attributeNames.nextElement();
									
									if (httpSession.getAttribute(key).getClass() ==  java.lang.String.class) {
										conn.setRequestProperty(key, httpSession.getAttribute(key).toString());
										
										if(logEnabled && traceEnabled)
										{
											if(first) {
												first = false;
											} else {
												logBuffer.append(LINE_SEPARATOR);
											}
											
											logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > SESSION : [" + key  + ":" + httpSession.getAttribute(key).toString() + "]");
										}
									}
								}
								
								if(logEnabled && traceEnabled && logBuffer.length() > 0)
								{
									LogManager.logDebug(logBuffer);
									logBuffer.setLength(0);
								}
							}

					    	conn.setDoOutput(true);
							conn.setDoInput(true);
							conn.setUseCaches(false);
					    	conn.setRequestMethod("POST");
					    	conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					    	
					    	int BUFFER_SIZE = 8192;
					    	int nResult = 0;
					    	DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
					    	Map<String, String[]> parameterMap = request.getParameterMap();
					    	Set<String> parameterKeys = parameterMap.keySet();
							Iterator<String> iterator = parameterKeys.iterator();
							String result1 = "";
					        String key = "";
					        String value = "";
							StringBuffer postData = new StringBuffer();
							
							// Only the first value of each parameter is forwarded, re-encoded as a
							// form body such as "a=1&b=2&" with a trailing '&'. Because URL
							// encoding leaves only ASCII, writeBytes keeps every character.
							while(iterator.hasNext()) {
					        	key = iterator.next();
					        	value = parameterMap.get(key)[0];
					        	value = Utility.nullToEmpty(value);
					        	postData.append(URLEncoder.encode(key, "UTF-8") +"="+ URLEncoder.encode(value, "UTF-8") + "&");
					        }
					        
							outStream.writeBytes(postData.toString());
							outStream.flush();
							outStream.close();
					        
							ServletOutputStream output = response.getOutputStream();
							InputStream input = conn.getInputStream();
							
					    	try {
					    		byte[] resBody = null;
					    		// The remote reply is copied in 8 KB chunks. Types 91 and 93 are
					    		// flushed after every chunk so the client can show partial output.
					    		while((nResult = input.read((resBody = new byte[BUFFER_SIZE]), 0, BUFFER_SIZE)) != -1)
					    		{
			    					output.write(resBody, 0, nResult);
					    			
			    					if (nReqType == REQ_TYPE_91 || nReqType == REQ_TYPE_93) {
				    					output.flush();
				    				}
					    		}
					    	} catch(Exception e){
					    		// A relay failure returns false without setting errorMessage.
					    		e.printStackTrace();
					    		return false;
					    	} finally {
					    		if(input != null) { try { input.close(); input = null; } catch(Exception ee) {} }
					    		if(output != null) { try { output.close(); output = null; } catch(Exception ee) {} }
					    	}
							
							result = true;
					    } else {
					    	result = false;
					    }
					    
					    // The proxied result is returned directly and skips the socket and
					    // local-service steps below.
					    return result;
					}
				}
			}
			
			boolean status = false;
			
			if(logEnabled && traceEnabled)
			{
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > UBISERVICE ID : " + getSerID
				                                 + "[ " + "Active("   + (this.serviceConfig.getServiceServers() == null ? "0" : this.serviceConfig.getServiceServers().length + "") + "), "
				                                 + "Standby("  + (this.serviceConfig.getStandbyServers() == null ? "0" : this.serviceConfig.getStandbyServers().length + "") + ")"
				                                 + " ]");
				LogManager.logDebug(logBuffer);
				logBuffer.setLength(0);
			}
			
			if (!this.localMode) {
				// Only remote mode opens a socket, using the requested id together with the active
				// and standby server lists.
				reportServer = ServerConnector.connect(getSerID, this.serviceConfig.getServiceServers(), this.serviceConfig.getStandbyServers());
			}
			
			if(reportServer != null)
			{
				// The id is replaced with the name of the server actually reached, so the
				// forwarded SERVICEID matches the connection.
				getSerID = reportServer.getServerName();
				if(logEnabled && traceEnabled)
				{
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > UBISERVICE IP : " + reportServer.getServerHost() + ", UBISERVICE PORT : " + reportServer.getPortNumber());
					LogManager.logDebug(logBuffer);
					logBuffer.setLength(0);
				}
			}
			
			// The error applies in remote mode with no socket, or in local mode without a service.
			// Local mode with a service goes on with reportServer left null.
			if(reportServer == null && (!this.localMode || this.service == null))
			{
				this.errorMessage = "ER0403#Can not connect to UbiService [" + getSerID + "]";
				if(logEnabled)
				{
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > UBISERVICE CONNECT ERROR : " + this.errorMessage);
					LogManager.logDebug(logBuffer);
					logBuffer.setLength(0);
				}
			}
			else
			{
				this.errorMessage = "";
				
				// String-valued session attributes are concatenated into one SESSION parameter for
				// the service; other attribute types are skipped.
				HttpSession httpSession = request.getSession(false);
				if (httpSession != null) {
					Enumeration httpSessionEnum = httpSession.getAttributeNames(); 
					String sessionKey = "";
					boolean first = true;
					
					while (httpSessionEnum.hasMoreElements()) {
						sessionKey = (String)httpSessionEnum.nextElement();
						if (httpSession.getAttribute(sessionKey).getClass() ==  java.lang.String.class) {
							sessionParam = sessionParam + sessionKey + "" + httpSession.getAttribute(sessionKey).toString() + "";
							
							if(logEnabled && traceEnabled)
							{
								if(first) {
									first = false;
								} else {
									logBuffer.append(LINE_SEPARATOR);
								}
								
								logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > SESSION : [" + sessionKey  + ":" + httpSession.getAttribute(sessionKey).toString() + "]");
							}
						}
					}
					
					if(logEnabled && traceEnabled && logBuffer.length() > 0)
					{
						LogManager.logDebug(logBuffer);
						logBuffer.setLength(0);
					}
				}

				// Make Header
				remoteAddr = request.getRemoteAddr();
				userAgent = request.getHeader("User-Agent");
				
				// attach information to Client stringBuffer
				if (this.localMode) {
					// The same extra fields are added on both paths: as Hashtable entries in local
					// mode, or as delimited pairs in the string.
					paramTable.put(KEY_IMAGE_ID, imgID);
					paramTable.put(KEY_SERVICE_ID, getSerID);

					// urfType 설정.
					paramTable.put(KEY_URF_TYPE, this.urfType);
	
					paramTable.put(KEY_SESSION, sessionParam);
	
					paramTable.put(KEY_CLIENT_ADDR, remoteAddr);
					paramTable.put(KEY_CLIENT_AGENT, userAgent);
					
					// logID
					paramTable.put(KEY_LOG_ID, this.logId);

					// eform 요구정보
					paramTable.put(KEY_EFORM_SAVE_PATH, eformSavePath);
					paramTable.put(KEY_EFORM_REPORT_XML, eformReportXml);
				} else {
					appendParam(paramBuffer, KEY_IMAGE_ID, imgID);
					appendParam(paramBuffer, KEY_SERVICE_ID, getSerID);
					
					// urfType 설정.
					appendParam(paramBuffer, KEY_URF_TYPE, this.urfType);
	
					appendParam(paramBuffer, KEY_SESSION, sessionParam);
	
					appendParam(paramBuffer, KEY_CLIENT_ADDR, remoteAddr);
	
					appendParam(paramBuffer, KEY_CLIENT_AGENT, userAgent);
					
					// logID
					appendParam(paramBuffer, KEY_LOG_ID, this.logId);

					// eform 요구정보
					appendParam(paramBuffer, KEY_EFORM_SAVE_PATH, eformSavePath);
					appendParam(paramBuffer, KEY_EFORM_REPORT_XML, eformReportXml);

					// Add End Signal - 요청 정보의 마지막임을 표시
					paramBuffer.append(REQUEST_END);
				}
				
				if ("true".equals(streamData))
				{
					// A stream request of type 0 is sent as SVG, replacing the XML content type
					// set earlier.
					if (nReqType == REQ_TYPE_0 || nReqType == REQ_TYPE_92) {
						response.setContentType("image/svg+xml");
					}
				}

				try
				{
					// 다운로드 명령문의 export seq 파라미터가 숫자형식인지 확인
					if (!isNumericString(exportSeq)) {
						exportSeq = "";
					}
					
					if (this.localMode) {
						// The exportseq header is set before the service writes, because headers
						// cannot change once the output is committed.
						response.setHeader("exportseq", exportSeq);
						this.service.handleRequest(response.getOutputStream(), paramTable);
					} else {
						// UbiService로 데이터 전송 요청하고 그 응답을 받아 client로 중계
						if (sendRequest(reportServer, paramBuffer))
						{
							response.setHeader("exportseq", exportSeq);
							status = sendResponse(reportServer, response.getOutputStream(), nReqType, response);
						}
	
						if (status)
						{
							// done is set only on this remote path, after a successful relay, so
							// isResponseSent stays false in local mode.
							done = true;
						}
					}
				}
				catch (Exception e)
				{
					// Any failure while calling the service or relaying the reply is reported as
					// ER0419 and makes the method return false; it is not rethrown.
					this.errorMessage = "ER0419#Unknown error during processing for request";
					if (logEnabled)
					{
						logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER] > UBISERVICE EXECUTE EXCEPTION : " + this.errorMessage + " - " + e.getMessage());
						LogManager.logDebug(logBuffer);
						logBuffer.setLength(0);
					}
				}
				finally
				{
					if(reportServer != null)
					{
						try
						{
							// The socket is closed whether or not the relay succeeded.
							reportServer.close();
							
							if(logEnabled && traceEnabled && verboseEnabled)
							{
								logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SOCKET CLOSE] > ISBOUND : " + reportServer.isBound()).append(ReportConstants.LINE_SEPARATOR);
								logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SOCKET CLOSE] > ISCONNECTED : " + reportServer.isConnected()).append(ReportConstants.LINE_SEPARATOR);
								logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SOCKET CLOSE] > ISCLOSED : " + reportServer.isClosed());
							
								LogManager.logDebug(logBuffer);
								logBuffer.setLength(0);
							}
						}
						catch(Exception e){}
					}
				}	
			}
		}
		catch(Exception e)
		{
			// Exceptions outside the inner try, such as decoding or header errors, are rethrown
			// unchanged.
			throw rethrow(e);
		}
		
		if(logEnabled)
		{
			logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER] > END");
			LogManager.logDebug(logBuffer);
			logBuffer.setLength(0);
		}

		// Success depends only on errorMessage, which sendRequest and sendResponse can also set,
		// for example from an error header in the service's reply.
		if (Utility.isEmptyString(this.errorMessage))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	// Data Send : query, serviceID ==> UbiService
	private boolean sendRequest(Socket socket, StringBuffer strBuffer) {
		// The result stays true unless the socket write throws.
		boolean bWrite = true;
		StringBuffer logBuffer = new StringBuffer();
		
		if (logEnabled) {
			logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST] > START");
		}
		
		if (logEnabled) {
			if (socket != null) {
				if (traceEnabled) {
					logBuffer.append(ReportConstants.LINE_SEPARATOR);
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST] > SOCKET CONNECTED : " + socket.isConnected());
				}
			} else {
				logBuffer.append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST] > SOCKET IS NULL");
			}
		}
		
		// The socket option getters can throw, and with a null socket they throw as well; both
		// cases are caught here so that diagnostics never stop the send.
		try {
			if (logEnabled && traceEnabled && verboseEnabled) {
				logBuffer.append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST] > KEEPALIVE : " + socket.getKeepAlive()).append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST] > TCPNODELAY : " + socket.getTcpNoDelay()).append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST] > ISBOUND : " + socket.isBound()).append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST] > ISCONNECTED : " + socket.isConnected()).append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST] > ISCLOSED : " + socket.isClosed()).append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST] > ISINPUTSHUTDOWN : " + socket.isInputShutdown()).append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST] > ISOUTPUTSHUTDOWN : " + socket.isOutputShutdown()).append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST] > OOBINLINE : " + socket.getOOBInline());
			}
		} catch (Exception e) {
			if (logEnabled) {
				logBuffer.append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER][SEND REQUEST] > EXCEPTION : " + this.errorMessage + " - " + e.getMessage());
			}
		}

		if (logEnabled) {
			LogManager.logDebug(logBuffer);
			logBuffer.setLength(0);
		}

		if (logEnabled) {
			logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST][SOCKET WRITE] > START").append(ReportConstants.LINE_SEPARATOR);
		}

		BufferedWriter writer = null;

		try {
			// The whole request is written as UTF-8 and flushed. The writer is deliberately left
			// open, because closing it would close the socket before the reply is read. A null
			// socket fails here and returns false.
			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
			writer.write(strBuffer.toString());
			writer.flush();
		} catch (Exception e) {
			bWrite = false;
			this.errorMessage = "ER0407#An unknown error occurred while sending request data";
			if (logEnabled) {
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER][SEND REQUEST][SOCKET WRITE] > EXCEPTION : " + this.errorMessage + " - " + e.getMessage()).append(ReportConstants.LINE_SEPARATOR);
			}
		}

		if (logEnabled) {
			logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND REQUEST][SOCKET WRITE] > END");
			LogManager.logDebug(logBuffer);
			logBuffer.setLength(0);
		}

		return bWrite;
	}

	// Data Send : reqType ==> client
	private boolean sendResponse(Socket socket, ServletOutputStream outPut, int reqType, HttpServletResponse response)
	{
		// Streams the service's reply to the client with framing that depends on reqType. The
		// result stays true unless a read or write throws, which also sets an ER04xx message.
		boolean bSend = true;
		StringBuffer logBuffer = new StringBuffer();
		
		if (logEnabled)
		{
			logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > START");
		}
		
		if(logEnabled)
		{
			if(socket != null)
			{
				if(traceEnabled)
				{
					logBuffer.append(ReportConstants.LINE_SEPARATOR);
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > UBISERVICE INFO : " + socket.getInetAddress() + "[" + socket.getPort() + "]").append(ReportConstants.LINE_SEPARATOR);
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > SOCKET CONNECTED : " + socket.isConnected());
				}
			}
			else
			{
				logBuffer.append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > SOCKET IS NULL");
			}
		}
		
		if(logEnabled)
		{
			if(outPut != null)
			{
				if(traceEnabled)
				{
					logBuffer.append(ReportConstants.LINE_SEPARATOR);
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > OUTPUTSTREAM : " + outPut.getClass().toString());
				}
			}
			else
			{
				logBuffer.append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > OUTPUTSTREAM IS NULL");
			}
		}
		
		try
		{
			if(logEnabled && traceEnabled && verboseEnabled)
			{
				logBuffer.append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > KEEPALIVE : " + socket.getKeepAlive()).append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > TCPNODELAY : " + socket.getTcpNoDelay()).append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > ISBOUND : " + socket.isBound()).append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > ISCONNECTED : " + socket.isConnected()).append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > ISCLOSED : " + socket.isClosed()).append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > ISINPUTSHUTDOWN : " + socket.isInputShutdown()).append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > ISOUTPUTSHUTDOWN : " + socket.isOutputShutdown()).append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > OOBINLINE : " + socket.getOOBInline());
			}
		}
		catch(Exception e)
		{
			if(logEnabled)
			{
				logBuffer.append(ReportConstants.LINE_SEPARATOR);
				logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER][SEND RESPONSE] > EXCEPTION : " + this.errorMessage + " - " + e.getMessage());
			}
		}
		
		if(logEnabled)
		{
			LogManager.logDebug(logBuffer);
			logBuffer.setLength(0);
		}

		if(logEnabled)
		{
			logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE][OUTPUT WRITE] > START (" + reqType + ")");
		}
		
		// Type 1 reads a 7-byte header first. If it is 7 long and ends in '#', it is kept as the
		// error message, and it is forwarded to the client either way.
		if(reqType == REQ_TYPE_1)
		{
			BufferedInputStream reader = null;
			BufferedOutputStream writer = null;
			
			try
			{
				// Socket Time Out 설정
				socket.setSoTimeout(this.socketTimeout);
				
				byte[] buffer = null;
				int readCount = 0;
				
				// 응답 헤더 읽기
				buffer = new byte[HEADER_LENGTH];
				reader = new BufferedInputStream(socket.getInputStream());
				writer = new BufferedOutputStream(outPut);
				
				// Response Stream Reading
				readCount = reader.read(buffer, 0, HEADER_LENGTH);
				String message = new String(buffer);
				if(message != null && message.length() == HEADER_LENGTH && message.indexOf("") == 0 && message.indexOf("#") == (HEADER_LENGTH - 1))
				{
					this.errorMessage = message;
				}
				
				writer.write(buffer, 0, readCount);
				
				// Socket Read & Write
				while((readCount = reader.read((buffer = new byte[BUFFER_SIZE]), 0, BUFFER_SIZE)) != -1)
				{
					writer.write(buffer, 0, readCount);
				}
			}
			catch(Exception e)
			{
				bSend = false;
				
				this.errorMessage = "ER0408#An unknown error occurred while sending response data";
				if(logEnabled)
				{
					logBuffer.append(ReportConstants.LINE_SEPARATOR);
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER][SEND RESPONSE] > EXCEPTION : " + this.errorMessage + " - " + e.getMessage());
				}
			}
			finally
			{
				if(reader != null) { try { reader.close(); reader = null; } catch(Exception ee) {} }
				// Closing the writer also closes the servlet output stream, so nothing more can be
				// written to the response.
				if(writer != null) { try { writer.close(); writer = null; } catch(Exception ee) {} }
			}
		}
		else if(reqType == REQ_TYPE_0)
		{
			BufferedReader reader = null;
			BufferedWriter writer = null;
			BufferedInputStream inputStream = null;
			BufferedOutputStream outputStream = null;
			
			try
			{
				// Socket Time Out 설정
				socket.setSoTimeout(this.socketTimeout);
				
				// gzip 형식이면 바이트 단위로 전달
				if(this.urfType.equals("gzip"))
				{
					byte[] buffer = null;
					// 응답 헤더 읽기
					buffer = new byte[HEADER_LENGTH];
					inputStream = new BufferedInputStream(socket.getInputStream());
					outputStream = new BufferedOutputStream(outPut);
					
					// Response Stream Reading
					int readCount = inputStream.read(buffer, 0, HEADER_LENGTH);
					String message = new String(buffer);
					if(message != null && message.length() == HEADER_LENGTH && message.indexOf("") == 0 && message.indexOf("#") == (HEADER_LENGTH - 1))
					{
						this.errorMessage = message;
						
						// An error header means the body is plain text, so the gzip
						// Content-Encoding set earlier is removed.
						response.setHeader("Content-Encoding", "");
					}
					
					outputStream.write(buffer, 0, readCount);

					// Socket Read & Write
					while((readCount = inputStream.read((buffer = new byte[BUFFER_SIZE]), 0, BUFFER_SIZE)) != -1)
					{
						outputStream.write(buffer, 0, readCount);
					}
				}
				else
				{
					char[] buffer = null;
					// 응답 헤더 읽기
					buffer = new char[HEADER_LENGTH];
					reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					writer = new BufferedWriter(new OutputStreamWriter(outPut, "UTF-8"));
					
					// Response Stream Reading
					int readCount = reader.read(buffer, 0, HEADER_LENGTH);
					String message = new String(buffer);
					if(message != null && message.length() == HEADER_LENGTH && message.indexOf("") == 0 && message.indexOf("#") == (HEADER_LENGTH - 1))
					{
						this.errorMessage = message;
					}
					
					writer.write(buffer, 0, readCount);

					// Socket Read & Write
					while((readCount = reader.read((buffer = new char[BUFFER_SIZE]), 0, BUFFER_SIZE)) != -1)
					{
						writer.write(buffer, 0, readCount);
					}
				}
			}
			catch(Exception e)
			{
				bSend = false;
				
				this.errorMessage = "ER0409#An unknown error occurred while sending response data";
				if(logEnabled)
				{
					logBuffer.append(ReportConstants.LINE_SEPARATOR);
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER][SEND RESPONSE] > EXCEPTION : " + this.errorMessage + " - " + e.getMessage());
				}
			}
			finally
			{
				if(reader != null) { try { reader.close(); reader = null; } catch(Exception ee) {} }
				if(writer != null) { try { writer.close(); writer = null; } catch(Exception ee) {} }
				if(inputStream != null) { try { inputStream.close(); inputStream = null; } catch(Exception ee) {} }
				if(outputStream != null) { try { outputStream.close(); outputStream = null; } catch(Exception ee) {} }
			}
		}
		else if(reqType == REQ_TYPE_91)
		{			
			BufferedInputStream reader = null;
			BufferedOutputStream writer = null;
			
			try
			{
				// Socket Time Out 설정
				socket.setSoTimeout(this.socketTimeout);
				
				// gzip 형식이면 응답 헤더 확인
				if(this.urfType.equals("gzip"))
				{
					byte[] buffer = null;
					// 응답 헤더 읽기
					buffer = new byte[HEADER_LENGTH];
					reader = new BufferedInputStream(socket.getInputStream());
					writer = new BufferedOutputStream(outPut);
					
					int readCount = reader.read(buffer, 0, HEADER_LENGTH);
					String message = new String(buffer);
					if(message != null && message.length() == HEADER_LENGTH && message.indexOf("") == 0 && message.indexOf("#") == (HEADER_LENGTH - 1))
					{
						this.errorMessage = message;
						
						response.setHeader("Content-Encoding", "");
					}
					
					writer.write(buffer, 0, readCount);
					
					// Socket Read & Write
					while((readCount = reader.read((buffer = new byte[BUFFER_SIZE]), 0, BUFFER_SIZE)) != -1)
					{
						writer.write(buffer, 0, readCount);
					}
				}
				else
				{
					byte[] buffer = null;
					
					reader = new BufferedInputStream(socket.getInputStream());
					writer = new BufferedOutputStream(outPut);
					
					// Socket Read & Write
					int readCount;
					while((readCount = reader.read((buffer = new byte[BUFFER_SIZE]), 0, BUFFER_SIZE)) != -1)
					{
						String message = new String(buffer);
						
						if(message.indexOf("") == 0)
						{
							this.errorMessage = message.substring(message.indexOf(""), message.indexOf("") + HEADER_LENGTH);
						}
						
						writer.write(buffer, 0, readCount);
					}
				}
			}
			catch(Exception e)
			{
				bSend = false;
				
				this.errorMessage = "ER0411#An unknown error occurred while sending response data";
				if(logEnabled)
				{
					logBuffer.append(ReportConstants.LINE_SEPARATOR);
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER][SEND RESPONSE] > EXCEPTION : " + this.errorMessage + " - " + e.getMessage());
					LogManager.logDebug(logBuffer);
					logBuffer.setLength(0);
				}
			}
			finally
			{
				if(reader != null) { try { reader.close(); reader = null; } catch(Exception ee) {} }
				if(writer != null) { try { writer.close(); writer = null; } catch(Exception ee) {} }
			}
		}
		else if(reqType == REQ_TYPE_2 || reqType == REQ_TYPE_3 || reqType == REQ_TYPE_10) // PDF, image Data
		{
			BufferedInputStream reader = null;
			BufferedOutputStream writer = null;
			
			try
			{
				// Socket Time Out 설정
				socket.setSoTimeout(this.socketTimeout);
				
				byte[] buffer = null;
				int readSize = 0;
				
				// Socket Reader & Writer
				reader = new BufferedInputStream(socket.getInputStream());
				writer = new BufferedOutputStream(outPut);
				
				// For PDF the first 4 bytes are a big-endian length, since ByteBuffer defaults to
				// big-endian: bytes 00 00 10 00 give 4096, which is sent as Content-Length.
				if (reqType == REQ_TYPE_2)
				{
					// PDF의 Content Length를 구함
					buffer = new byte[4];
					int contentLength;

					reader.read(buffer, 0, 4);
					
					if(new String(buffer).equals(""))
					{
						writer.write(buffer, 0, 4);
					}
					else
					{
						// byte to int
						contentLength = ByteBuffer.wrap(buffer).getInt();
						response.setContentLength(contentLength);
					}
				}
				else if (reqType == REQ_TYPE_3)
				{
					// 응답 헤더 읽기
					buffer = new byte[6];
					
					// Response Stream Reading
					reader.read(buffer, 0, 6);
					String message = new String(buffer);
					// An image reply starts with the 6-byte marker "%IMAGE" and then a 4-byte
					// length. Any other prefix is passed on to the client as part of the body.
					if(message.equals("%IMAGE"))
					{
						buffer = new byte[4];
						reader.read(buffer, 0, 4);
						
						// byte to int
						int contentLength = ByteBuffer.wrap(buffer).getInt();
						response.setContentLength(contentLength);
					}
					else
					{
						if(message.indexOf("") == 0)
						{
							this.errorMessage = message + "#";
							response.setHeader("Content-Encoding", "");
							writer.write(buffer, 0, 6);
						}
						else
						{
							writer.write(buffer, 0, 6);
						}
					}
				}
				
				// Socket Read & Write
				while((readSize = reader.read((buffer = new byte[BUFFER_SIZE]), 0, BUFFER_SIZE)) != -1)
				{
					writer.write(buffer, 0, readSize);
				}
			}
			catch(Exception e)
			{
				bSend = false;
				this.errorMessage = "ER0410#An unknown error occurred while sending response data";

				if(logEnabled)
				{
					logBuffer.append(ReportConstants.LINE_SEPARATOR);
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER][SEND RESPONSE] > EXCEPTION : " + this.errorMessage + " - " + e.getMessage());
				}
			}
			finally
			{
				if(reader != null) { try { reader.close(); reader = null; } catch(Exception ee) {} }
				if(writer != null) { try { writer.close(); writer = null; } catch(Exception ee) {} }
			}
		}
		else
		{
			// All other types are copied unchanged in 8 KB chunks.
			BufferedInputStream reader = null;
			BufferedOutputStream writer = null;
			
			try
			{
				// Socket Time Out 설정
				socket.setSoTimeout(this.socketTimeout);
				
				// Socket Read & Write
				byte[] buffer = null;
				int readCount;
				reader = new BufferedInputStream(socket.getInputStream());
				writer = new BufferedOutputStream(outPut);
				
				while((readCount = reader.read((buffer = new byte[BUFFER_SIZE]), 0, BUFFER_SIZE)) != -1)
				{
					String message = new String(buffer);
					if(message.indexOf("") == 0)
					{
						this.errorMessage = message.substring(message.indexOf(""), message.indexOf("") + HEADER_LENGTH);
					}
					
					writer.write(buffer, 0, readCount);
					
					if(reqType == REQ_TYPE_93 || reqType == REQ_TYPE_99)
					{
						writer.flush();
					}
				}
				
			}
			catch(Exception e)
			{
				bSend = false;
				this.errorMessage = "ER0411#An unknown error occurred while sending response data";
				
				if(logEnabled)
				{
					logBuffer.append(ReportConstants.LINE_SEPARATOR);
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[E][GATEWAY MANAGER][SEND RESPONSE] > EXCEPTION : " + this.errorMessage + " - " + e.getMessage());
					LogManager.logDebug(logBuffer);
					logBuffer.setLength(0);
				}
			}
			finally
			{
				if(reader != null) { try { reader.close(); reader = null; } catch(Exception ee) {} }
				if(writer != null) { try { writer.close(); writer = null; } catch(Exception ee) {} }
			}
		}
		
		if(logEnabled)
		{
			logBuffer.append(ReportConstants.LINE_SEPARATOR);
			logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE][OUTPUT WRITE] > END (" + reqType + ")").append(ReportConstants.LINE_SEPARATOR);
			logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > END");
			
			LogManager.logDebug(logBuffer);
			logBuffer.setLength(0);
		}
		
		return bSend;
	}
	
	// 요청 파라미터를 UbiService 전송용 문자열로 변환
	public final StringBuffer buildParamBuffer(HttpServletRequest request)
	{
		// Only the first value of each parameter is used. It is URL-decoded, and if decoding fails
		// the raw value is kept.
		Map<String, String[]> parameterMap = request.getParameterMap();
		Set<String> parameterKeys = parameterMap.keySet();
		Iterator<String> iterator = parameterKeys.iterator();
		StringBuffer logBuffer = new StringBuffer();
        String strKey = "";
        String value = "";
        StringBuffer strBuffer = new StringBuffer();

        String reqType = "";
        
        int nReqType = REQ_TYPE_NONE;
		int nSubType = 0;
        
        while(iterator.hasNext())
        {
        	strKey = iterator.next();
        	value = parameterMap.get(strKey)[0];
	        value = Utility.nullToEmpty(value);
	        // UTF-8 String Decoding
			try { value = URLDecoder.decode(value, "UTF-8"); } catch(Exception e) {}
	        
	        // Only reqtype has special handling. A value with '#' after position 0, such as
	        // "91#5", becomes REQTYPE=91 and PAGENUM=5. Any other reqtype, including a non-91
	        // value with '#', is kept whole.
	        if (strKey.compareToIgnoreCase("reqtype") == 0) {
	        	if (value.indexOf('#') > 0) {
	        		String[] strReqType = value.split("#");
	        		nReqType = REQ_TYPE_NONE;
	        		try
					{
						nReqType = Integer.parseInt(Utility.nullToEmpty(strReqType[0]));
					}
					catch(Exception e)
					{
						nReqType = REQ_TYPE_NONE;
					}
	
					if (nReqType == REQ_TYPE_91) {
						nSubType = 0;
						try
						{
							// A missing or non-numeric page part leaves PAGENUM at 0; responseData
							// rejects such a request before the buffer is sent.
							nSubType = Integer.parseInt(Utility.nullToEmpty(strReqType[1]));
						}
						catch(Exception e) {}

						appendParam(strBuffer, KEY_REQ_TYPE, "" + nReqType);
						appendParam(strBuffer, KEY_PAGE_NUM, "" + nSubType);
						continue;
					}
	        	}
	        	
	        	appendParam(strBuffer, KEY_REQ_TYPE, value);
	        } else {
	        	// Every other key is upper-cased, so "jrffile" reaches the service as JRFFILE.
	        	appendParam(strBuffer, strKey.toUpperCase(), value);
	        }
        	
        	if(strKey.toUpperCase().equals("REQTYPE"))
        	{
        		reqType = value;
        	}
        }
        
        // Full parameter dumps are written only for interactive requests with every log level on.
        // Stream data is printed in brackets on lines of its own because it can be long.
        if(this.logEnabled && this.traceEnabled && this.verboseEnabled && reqType.equals("0"))
        {
        	value = "";
	        for(String key : parameterKeys)
	        {
	        	value = parameterMap.get(key)[0];
		        value = Utility.nullToEmpty(value);
		        // UTF-8 String Decoding
				try { value = URLDecoder.decode(value, "UTF-8"); } catch(Exception e) {}
				
				if(key.toUpperCase().equals("STREAMDATA") && !value.equals(""))
				{
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][REQUEST INFO] > " + key.toUpperCase()).append(ReportConstants.LINE_SEPARATOR).append("[").append(ReportConstants.LINE_SEPARATOR).append(value).append(ReportConstants.LINE_SEPARATOR).append("]");
				}
				else
				{
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][REQUEST INFO] > " + key.toUpperCase() + " : " + value);
				}
				LogManager.logDebug(logBuffer);
				logBuffer.setLength(0);
	        }
        }

		return strBuffer;
	}

	/**
	 * Does the same parsing as buildParamBuffer but fills a Hashtable for the local service. The
	 * keys are upper-cased, so a later put with the same upper-cased key replaces the earlier
	 * value.
	 */
	public final Hashtable collectParams(HttpServletRequest request)
	{
		Hashtable paramTable = new Hashtable();
		Map<String, String[]> parameterMap = request.getParameterMap();
		Set<String> parameterKeys = parameterMap.keySet();
		Iterator<String> iterator = parameterKeys.iterator();
		StringBuffer logBuffer = new StringBuffer();
        String strKey = "";
        String value = "";

        String reqType = "";
        
        int nReqType = REQ_TYPE_NONE;
		int nSubType = 0;
        
        while(iterator.hasNext())
        {
        	strKey = iterator.next();
        	value = parameterMap.get(strKey)[0];
	        value = Utility.nullToEmpty(value);
	        // UTF-8 String Decoding
			try { value = URLDecoder.decode(value, "UTF-8"); } catch(Exception e) {}
	        
	        if (strKey.compareToIgnoreCase("reqtype") == 0) {
	        	if (value.indexOf('#') > 0) {
	        		String[] strReqType = value.split("#");
	        		nReqType = REQ_TYPE_NONE;
	        		try
					{
						nReqType = Integer.parseInt(Utility.nullToEmpty(strReqType[0]));
					}
					catch(Exception e)
					{
						nReqType = REQ_TYPE_NONE;
					}
	
					if (nReqType == REQ_TYPE_91) {
						nSubType = 0;
						try
						{
							nSubType = Integer.parseInt(Utility.nullToEmpty(strReqType[1]));
						}
						catch(Exception e) {}

						// As in the string form, "91#5" becomes REQTYPE 91 and PAGENUM 5, so both
						// modes give the service the same keys.
						paramTable.put(KEY_REQ_TYPE, "" + nReqType);
						paramTable.put(KEY_PAGE_NUM, "" + nSubType);
						continue;
					}
	        	}
	        	
	        	paramTable.put(KEY_REQ_TYPE, value);
	        } else {
	        	paramTable.put(strKey.toUpperCase(), value);
	        }
        	
        	if(strKey.toUpperCase().equals("REQTYPE"))
        	{
        		reqType = value;
        	}
        }
        
        if(this.logEnabled && this.traceEnabled && this.verboseEnabled && reqType.equals("0"))
        {
        	value = "";
	        for(String key : parameterKeys)
	        {
	        	value = parameterMap.get(key)[0];
		        value = Utility.nullToEmpty(value);
		        // UTF-8 String Decoding
				try { value = URLDecoder.decode(value, "UTF-8"); } catch(Exception e) {}
				
				if(key.toUpperCase().equals("STREAMDATA") && !value.equals(""))
				{
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][REQUEST INFO] > " + key.toUpperCase()).append(ReportConstants.LINE_SEPARATOR).append("[").append(ReportConstants.LINE_SEPARATOR).append(value).append(ReportConstants.LINE_SEPARATOR).append("]");
				}
				else
				{
					logBuffer.append(LogManager.format(logId, LOG_TAG)).append("[I][GATEWAY MANAGER][REQUEST INFO] > " + key.toUpperCase() + " : " + value);
				}
				LogManager.logDebug(logBuffer);
				logBuffer.setLength(0);
	        }
        }

		return paramTable;
	}
	
	/**
	 * Writes one pair as the name wrapped in two control-character markers, followed by the raw
	 * value. The service reads pairs until the REQUEST_END marker.
	 */
	private void appendParam(StringBuffer buffer, String name, String value) {
		buffer.append("\u001b[\u001d").append(name).append("\u001b]\u001d").append(value);
	}
	
	/**
	 * Returns 0, 1, 2 and so on. Once the counter reaches Long.MAX_VALUE it goes back to 0 before
	 * returning, so the increment never overflows into negative numbers.
	 */
	private static synchronized long nextSequence() {
		if (sequenceCounter > 9223372036854775806L) {
			sequenceCounter = 0;
		}
		
		return sequenceCounter++;
	}
	
	// 파일명 인코딩 변환은 수행하지 않음
	private void applyEncoding(HttpServletResponse response, String encoding) {
	}
	
	// Error Message를 반환한다.
	// Return Error Message
	public final String getErrorMessage()
	{
		return this.errorMessage;
	}
	
	// UbiService 응답을 사용자에게 전송했는지의 여부를 반환한다.
	public final boolean isResponseSent()
	{
		return this.done;
	}
	
	// 문자열 내에 허용되지 않는 데이터 포함 여부 확인
	private boolean isSafeUrl(String url) {
		// Every character is tested: "report.pdf" passes, while "a/b.pdf" and "c:x.pdf" fail.
		boolean result = true;

		for(int ii = 0; ii < FORBIDDEN_CHARS.length; ii++) {
			if (url.indexOf(FORBIDDEN_CHARS[ii]) != -1) {
				result = false;
			}
		}
		
		return result;
	}
	
	// 전달받은 파라미터에 대한 유효성 체크
	private boolean isNumericString(String source) {
		// Stops at the first non-digit: "123" passes, "12a" fails at 'a'.
		boolean result = true;
		
		for (int ii = 0; ii < source.length(); ii++) {
            result = isDigit(source.charAt(ii)); 
            
            if (result == false) {
                break;
            }
		}
		
		return result;
	}
	
	// 전달받은 문자열이 숫자인지 확인
	private boolean isDigit(char source) {
		// Only ASCII '0' to '9' count; other Unicode digits are rejected.
		if (source >= '0' && source <= '9') {
			return true;
		} else {
			return false;
		}
	}
	
	// 이미지 파일 확장명의 유효성 체크
	private boolean isImageFile(String imageName)
	{
		StringBuffer logBuffer = new StringBuffer();
		if(this.logEnabled && this.traceEnabled)
        {
			logBuffer.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][CheckImage] > IMAGE ID : [" + imageName + "]").append(ReportConstants.LINE_SEPARATOR);
        }
		
		boolean result = false;
		// An empty id never counts as an image.
		if (imageName.length() == 0)
		{
			return false;
		}

		String lowerImageName = imageName.toLowerCase();

		// The extension is whatever follows the last dot, compared in lower case, so "Logo.PNG"
		// passes. Without a dot the whole name is the extension, so a name of just "png" also
		// passes.
		String extension = lowerImageName.substring(lowerImageName.lastIndexOf(".") + 1, lowerImageName.length());

		if ("png".equals(extension) || "jpg".equals(extension) || "jpeg".equals(extension) || "bmp".equals(extension) || "gif".equals(extension))
		{
			result = true;
		}

		if(this.logEnabled && this.traceEnabled)
        {
			logBuffer.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][CheckImage] > RESULT : " + result);
			LogManager.logDebug(logBuffer);
			logBuffer.setLength(0);
        }
		
		return result;
	}

	// 전달받은 문자열 내에 XSS에 악용될 수 있는 문자를 변환하여 반환
	private String filterParam(String param)
	{
		// Escapes characters that could break HTML or XML before the value is logged or reused. A
		// null input returns null.
		String filterdParam = null;
		
		if (param != null)
		{
			StringBuffer logBuffer = new StringBuffer();
			if(this.logEnabled && this.traceEnabled)
	        {
				logBuffer.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][CheckWebFilter] > Parameter : [" + param + "]").append(ReportConstants.LINE_SEPARATOR);
	        }
			
			StringBuffer sb = new StringBuffer();
			
			for (int ii = 0; ii < param.length(); ii++)
			{
				char curChar = param.charAt(ii);
				
				switch (curChar)
				{
					case '<':
						sb.append("");
						break;
					case '>':
						sb.append("");
						break;
					// Quotes become entities: a"b becomes a&quot;b, so the value cannot end an
					// attribute.
					case '"':
						sb.append("&quot;");
						break;
					case '\'':
						sb.append("&apos;");
						break;
					case '&':
						sb.append("");
						break;
					case '/':
						sb.append("");
						break;
					default:
						sb.append(curChar);
				}
			}
			
			filterdParam = sb.toString();

			if(this.logEnabled && this.traceEnabled)
	        {
				logBuffer.append(LogManager.format(this.logId, LOG_TAG)).append("[I][GATEWAY MANAGER][CheckWebFilter] > Filterd Parameter : [" + filterdParam + "]");
				// The filtered value is logged only when filtering changed something.
				if (!param.equals(filterdParam)) {
					LogManager.logDebug(logBuffer);
					logBuffer.setLength(0);
				}
	        }
		}
		
		return filterdParam;
	}

	// 검사 예외를 선언 없이 그대로 다시 던진다
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Because of erasure the cast to T is not checked, so a checked exception leaves the
		// method without being declared. Callers write "throw rethrow(e)" so the compiler treats
		// the call as ending the path.
		throw (T) thrown;
	}
}
