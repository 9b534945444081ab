/*
 * Runs a report server servlet. init fills a ServerConfig from the servlet context and init
 * parameters, loads its settings, configures logging, checks the license and, when the service
 * exec type is 0, starts an embedded UbiService4. doGet answers a request with no proc id with the
 * text "UbiServer" and hands diagnostic and proc-id requests to doPost. doPost reloads changed
 * settings, serves admin and diagnostic pages, rechecks the license, then dispatches on the proc
 * id to JrfSender, DataResponder, GatewayManager or a reflective meta-value hook, logging each
 * access with the code before '#' in its error message. writeConfig rewrites the settings XML file
 * from the admin form.
 */
package com.quadebex.server;

import report.server.config.LogConfig;

import diagnostics.AdminPage;
import app.diagnostics.DiagnosticPage;

import report2.ReportConstants;

import codec.Base64Encoder;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.Utility;
import com.quadebex.server.manager.DataResponder;
import com.quadebex.server.manager.GatewayManager;
import com.quadebex.server.manager.JrfSender;
import com.quadebex.server.manager.LicenseChecker;
import com.quadebex.server.manager.LogManager;
import com.quadebex.server.manager.ServerConfig;
import com.quadebex.service.UbiService4;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

/**
 * A single instance serves all requests, so serverConfig and service are shared by every request
 * thread after init.
 */
public class UbiServer4 extends HttpServlet implements ReportConstants {

	/** serialVersionUID */
	private static final long serialVersionUID = 6389791478749156451L;
	
	/** ServerConfig */
	private ServerConfig serverConfig = null;
	
	/**
	 * Set only by base64Encript when the exec type is 0, given to GatewayManager in the GATEWAY
	 * branch under the same condition, and stopped in destroy.
	 */
	private UbiService4 service = null;
	
	/**
	 * The order matters: the setters run before refreshSettings, getSettings is read only after
	 * it, and logging is set up before the license check so later calls have a configured
	 * LogManager.
	 */
	public final void init() {
		
		String path             = null;
		String configPath       = null;
		String libPath          = null;
		String serverInfo       = null;
		String IP               = null;
		String servletName 	   = null;

		serverConfig = new ServerConfig();
		// getRealPath returns null when the context path cannot be mapped to a file, so an empty
		// result falls back to the path of the "/" resource URL.
		try{ path = getServletContext().getRealPath("/"); } catch(Exception e){ e.printStackTrace(); }
		if(Utility.isEmpty(path)){
			try {path = getServletContext().getResource("/").getPath();} catch (Exception e) {}
		}
		
		serverConfig.setUbiPath( path );
		
		// Defaults to true when the init parameter is absent; Boolean parsing is true only for a
		// case-insensitive "true", so a value such as "yes" gives false.
		boolean isAbsolutePathSetting = true;
		try{ 
			String abPathParam = getServletConfig().getInitParameter("isAbsolutePath"); 
			if(abPathParam != null)
				isAbsolutePathSetting = new Boolean(abPathParam).booleanValue();
		} catch(Exception e){ isAbsolutePathSetting = true; }
		serverConfig.setAbsolutePath(isAbsolutePathSetting);
		
		
		// Missing init parameters leave configPath and libPath null and these nulls are stored as
		// they are.
		try{ configPath = getServletConfig().getInitParameter("propertyPath"); } catch(Exception e){ configPath = null; }
		serverConfig.setConfigPath( configPath );
		
		try{ libPath = getServletConfig().getInitParameter("libraryPath"); } catch(Exception e){ libPath = null;  }
		serverConfig.setLibPath( libPath );
		
		// The container's server info string, or "" when none, is what is passed to setLogPath.
		try{ serverInfo = getServletContext().getServerInfo(); } catch(Exception e){ serverInfo = null;  }
		serverInfo = Utility.nvl(serverInfo, "");
		serverConfig.setLogPath(serverInfo);
		
		// The local host name is stored through setXslPath and also passed to LogManager; if
		// lookup throws, null is stored.
		try{ IP = Utility.nvl(InetAddress.getLocalHost().getHostName(), ""); } catch(Exception e){ IP = null; }
		serverConfig.setXslPath(IP);
		
		// A null servlet name becomes "UbiServer"; the result is stored through setExtraPath.
		try{ servletName = Utility.nvl(getServletConfig().getServletName(), "UbiServer"); } catch(Exception e){ servletName = null; }
		serverConfig.setExtraPath(servletName);
		
		// Runs after every setter above, and every getSettings call below reads what it loads.
		serverConfig.refreshSettings();
		
		// log 초기화
		try {
			LogConfig serverLogConfig = serverConfig.getSettings().getLogInfo();
			// A positive server backup size selects configureLogging, which takes that size as an
			// extra argument; zero or negative uses configure without it.
			if (serverLogConfig.getServerBackupSize() > 0) {
				LogManager.configureLogging(serverLogConfig.getLogPath(),
						serverLogConfig.getBackupStyle(),
						serverLogConfig.getBackupPattern(),
						serverLogConfig.getBackupSize(),
						serverLogConfig.getTimeZone(),
						serverLogConfig.getServerBackupSize(),
						serverLogConfig.getLogType(), IP);
			} else {
				LogManager.configure(serverLogConfig.getLogPath(),
						serverLogConfig.getBackupStyle(),
						serverLogConfig.getBackupPattern(),
						serverLogConfig.getBackupSize(),
						serverLogConfig.getTimeZone(),
						serverLogConfig.getLogType(), IP);
			}
			
		} catch (Exception e) {
			// Logging failures are only printed, so init goes on to the license check.
			System.out.println("UbiServer Log Init Exception === " + e.getMessage());
		}

		// At startup the server name argument is null; doPost retries with the request's server
		// name while LicenseChecker.valid is false.
		try {
			//라이선스 확인.
			LicenseChecker.checkLicense(serverConfig.getSettings().getEnvironment().getLicensePath(),
					serverConfig.getXslPath(), null);
		} catch (Exception e) {
			// A failed check is only printed; requests are refused later in doPost while the
			// license stays invalid.
			System.out.println("UbiServer License Check Exception === " + e.getMessage());
		}
		
		// Starts the embedded service when the exec type is 0; see base64Encript.
		base64Encript();
	}

	public final void destroy(){
		// service is null when the exec type was not 0 at init, and then nothing is stopped.
		if(service != null){
			service.stop();
		}
	}
	
	/**
	 * SneakyThrows lets the IO exceptions of getOutputStream and write leave doGet without a
	 * throws clause. The diagnostic parameters go to doPost only when the LogInfo info flag is on;
	 * with it off, for example ?admin=1, the request falls through to the proc-id check and, with
	 * no proc id, gets the banner.
	 */
	@SneakyThrows
	public final void doGet(HttpServletRequest request, HttpServletResponse response) {
		boolean info = serverConfig.getSettings().getLogInfo().getInfo();
		// 관리자 페이지 요청 처리
		if (request.getParameter("admin") != null && info) { doPost(request, response); }
		else if (request.getParameter("fontinfo") != null && info) { doPost(request, response); }
		else if (request.getParameter("hostname") != null && info) { doPost(request, response); }
		else if (request.getParameter("datasource") != null && info) { doPost(request, response); }
		else if (request.getParameter("urlcheck") != null && info) { doPost(request, response); }
		else if (request.getParameter("jarcheck") != null && info) { doPost(request, response); }
		else if (request.getParameter("javaenv") != null && info) { doPost(request, response); }

		else {

			// 알수없는 요청에 대한 서버 버전 리턴 처리
			String version = "";
			// The parameter name is the encoder output for "procid", the same name doPost reads
			// its proc id from.
			String procid = Utility.nvl(request.getParameter(new Base64Encoder().encode("procid".getBytes())), "");
			if (procid.equals("")) {
				// With no proc id the reply is the plain text "UbiServer", and the stream is
				// closed so nothing else is written.
				response.setCharacterEncoding("UTF-8");
				OutputStream os = response.getOutputStream();
				version = "UbiServer";
				os.write(version.getBytes());
				os.close();
				return;
			}
			else {
				doPost(request, response);
			}
		}
	}
	
	@SneakyThrows
	public final void doPost(HttpServletRequest request, HttpServletResponse response){
		
		// Checked on every POST so edits to the settings file take effect without a restart.
		if(serverConfig.isConfigModified()){
			// 설정이 수정된경우 다시 읽는다.
			serverConfig.refreshSettings();
		}
		
		StringBuffer logtext = new StringBuffer();
	    String logId = "logId";
		
		Base64Encoder encoder = new Base64Encoder();
		String logKey = "key";
		// request에서 logid를 받는다.
		logId = Utility.nvl(request.getParameter(encoder.encode(logId.getBytes())), "");
		// 입력받은 logid 값이 없으면 새로 생성한다.
		if("".equals(logId)){
			// Example: key=abc and exportseq=2 give "abc_2"; with both missing the result is "_".
			logKey = Utility.nvl(request.getParameter("key"),"") + "_" + Utility.nvl(request.getParameter("exportseq"),"");
		} else{
			// A supplied logId is decoded through Utility.decode and used as the log key directly.
			logKey = Utility.decode(logId);
		}
		
		
		// getSession creates a session when none exists, so anonymous requests still get a key
		// such as "<sessionId>_VIEWER".
		if (logKey.equals("_")) logKey = request.getSession().getId()+"_VIEWER";
		// gzip 설정 확인
		boolean isUseGzip = true;
		String reqType = Utility.nvl(request.getParameter("reqtype"), "");
		String jrfFile = Utility.nvl(request.getParameter("jrffile"), "");
		// Callers pass !isUseGzip to sendResponse, so a request without reqtype gets the
		// zero-byte-plus-deflate form and one with reqtype gets raw UTF-8 text.
		if (reqType.equals("")) { isUseGzip = false; }

		
		// In doPost the admin page is served without checking the info flag; only doGet applies
		// that flag.
		if (request.getParameter("admin") != null ) {
			// Defaults: cmd "login", view "basic", modify "".
			String cmd 		= Utility.nvl(request.getParameter("cmd"), "login");
			String view 	= Utility.nvl(request.getParameter("view"), "basic");
			String modify 	= Utility.nvl(request.getParameter("modify"), "");

			if (cmd.equals("property.save")) {
				HttpSession session = request.getSession();
				// Settings are saved only when the session attribute UBIADMIN equals "SUCCESS";
				// otherwise the save command just falls through to rendering the page.
				if ((String)session.getAttribute("UBIADMIN") != null && 
						((String)session.getAttribute("UBIADMIN")).equals("SUCCESS")) {
					// 설정정보 저장처리
					writeConfig(request, response, this.serverConfig.getJarVersion(), this.serverConfig.getConfigPath());
					// writeConfig overwrites the settings file, so this reload makes later
					// requests see the saved values.
					if(serverConfig.isConfigModified()){
						// 설정이 수정된경우 다시 읽는다.
						serverConfig.refreshSettings();
					}
				}
			}
			
			// The AdminPage object is not kept, so whatever it writes to the response happens in
			// its constructor.
			new AdminPage(serverConfig, cmd, view, modify, request, response);
			
			// Wrapping the response stream and closing it flushes and ends the response before
			// returning.
			PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));    	
			out.flush();	
			out.close();

			return;
		}

		// Each diagnostic page is served only when the info flag is on, and the first matching
		// parameter in the order below wins.
		boolean info = serverConfig.getSettings().getLogInfo().getInfo();
		if ( request.getParameter("fontinfo") != null && info ) {
			//fontinfo 페이지 출력.
			new DiagnosticPage(serverConfig, "fontinfo", request, response);
			PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));    	
			out.flush();	
			out.close();
			return;
		}

        if ( request.getParameter("hostname") != null && info ) {
        	//hostname 페이지 출력.
        	new DiagnosticPage(serverConfig, "hostname", request, response);
			PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));    	
			out.flush();	
			out.close();
        	return;
		}

		if ( request.getParameter("urlcheck") != null && info ) {
			//urlcheck 페이지 출력.
			new DiagnosticPage(serverConfig, "urlcheck", request, response);
			PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));    	
			out.flush();	
			out.close();
			return;
		}

		if ( request.getParameter("javaenv") != null && info ) {
			//javaenv 페이지 출력.
			new DiagnosticPage(serverConfig, "javaenv", request, response);
			PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));    	
			out.flush();	
			out.close();
			return;
		}

		if ( request.getParameter("jarcheck") != null && info ){
			//jarcheck 페이지 출력.
			new DiagnosticPage(serverConfig, "jarcheck", request, response);
			PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));    	
			out.flush();	
			out.close();
			return;
		}

		if ( request.getParameter("datasource") != null && info ){
			//datasource 페이지 출력.
			new DiagnosticPage(serverConfig, "datasource", request, response);
			PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));    	
			out.flush();	
			out.close();
			return;
		}

		// 라이선스가 유효하지 않으면 다시 검사한다.
		if(!LicenseChecker.valid) {
			try {
				String serverName = request.getServerName();
				LicenseChecker.checkLicense(serverConfig.getSettings().getEnvironment().getLicensePath(), 
						 	serverConfig.getXslPath(), serverName);
			} catch (Exception e) {
				LogManager.logError("License Check Exception === " + e.getMessage());
			}
			
			if(!LicenseChecker.valid){
				// An invalid license sends the checker's static error message, and no access log
				// line is written.
				sendResponse( response, LicenseChecker.errorMessage, !isUseGzip);
				return;
			}
		}
		
		// process variables
		String resultDescription = "SUCSS";
		String embLinkErrorMessage = "";
		String errorMessage = "";
		
		String idKey             = "id";
	    String procIdKey         = "procid";
	    String fileNameKey =     "filename";
	    String titleKey =        "title";
	    String jrfFileNameKey =     "jrfFileName";

	    // value 값이 들어간 파라미터는 항상 왼쪽에 !!!
		String key             = encoder.encode(idKey.getBytes());
		String procKey         = encoder.encode(procIdKey.getBytes());
		String fileNameVKey =		encoder.encode(fileNameKey.getBytes());
		String titleVKey =     encoder.encode(titleKey.getBytes());
		String jrfFileNameVKey =		encoder.encode(jrfFileNameKey.getBytes());
		
		// step 0. initialize
		long start = System.currentTimeMillis();
		
		String id              = Utility.nvl(request.getParameter(key), "");
		String procId             = Utility.nvl(request.getParameter(procKey), "");
		String fileName    =     Utility.nvl(request.getParameter(fileNameVKey), "");
		String title       =     Utility.nvl(request.getParameter(titleVKey), "");
		
		String remoteIP = Utility.nvl(request.getRemoteAddr(), "");
		String jrfFileName =     Utility.nvl(request.getParameter(jrfFileNameVKey), "");
		// Only the file name values are decoded; id, proc id and title are used as received.
		if(!fileName.equals("")) { fileName = Utility.decode(fileName); }
		if(!jrfFileName.equals("")) { jrfFileName = Utility.decode(jrfFileName); }

		// id 가 없으면 새로 생성한다.
		if (id==null || id.equals("")) { id = timestamp(); }
		String logFileName = "";
		// The file name for the access log comes from the raw jrffile parameter first, then the
		// decoded filename, then the decoded jrfFileName.
		if(!jrfFile.equals("")) { logFileName = jrfFile; }
		else if(!fileName.equals("")) { logFileName = fileName; }
		else if(!jrfFileName.equals("")) { logFileName = jrfFileName; }
		//print시 "/" 뒷부분만 남기고 path정보 제거
		if(logFileName.lastIndexOf("/") > 0) {
			logFileName = logFileName.substring(logFileName.lastIndexOf("/")+1, logFileName.length());
		}
		// print시 "\" 뒷부분만 남기고 path정보 제거
		if(logFileName.lastIndexOf("\\") > 0) {
			// Runs after the '/' step, so "c:\r/x\a.jrf" first becomes "x\a.jrf" and then "a.jrf".
			logFileName = logFileName.substring(logFileName.lastIndexOf("\\")+1, logFileName.length());
		}
		
		// Only the URL escape for a comma is undone here; other escapes stay in the logged name.
		logFileName = logFileName.replaceAll("%2C", ",");
		
			
		// step 1. check procId
		if (StrUtil.isNull(procId)) {
			// An empty proc id is answered with error code ER0901 and nothing is logged.
			sendResponse(response, "ER0901#No request type", !isUseGzip);
			return;
		}
		
		String responseCode = null;
		
		if (procId.equals("FORM")) {
			JrfSender jrfSender = new JrfSender(serverConfig, fileName , logKey);
			try {
				// A false return means failure; the servlet writes the status message only when
				// the sender has not already written a response.
				if (jrfSender.responseData(request, response) == false) {
					resultDescription = "ERROR";
					errorMessage = jrfSender.getStatusMessage();
					if(!jrfSender.isSent()){
						sendResponse(response, errorMessage, !isUseGzip);
					}
				}
			} catch (Exception e) {
				resultDescription = "ERROR";
				errorMessage = "ER0299#" + "An unknown error occurred in " + procId + " Process - " + e.getMessage();
				// An exception is answered with ER0299 whether or not the sender had already
				// written part of a response.
				sendResponse(response, errorMessage, !isUseGzip);
			}
			
			// The response code is the text before the first '#': "ER0299#An unknown..." gives
			// "ER0299", and a message with no '#' gives "".
			if(errorMessage.indexOf("#") != -1){
				responseCode = errorMessage.substring(0, errorMessage.indexOf("#"));
			}
			else{
				responseCode = "";
			}
			
			LogManager.logAccess(logKey, "FORM", resultDescription, start, 0, logFileName, reqType, remoteIP, responseCode);

		} else if (procId.equals("DATA")) {
			  // Unlike FORM and GATEWAY, DATA errors are not sent by the servlet here; they only
			  // set the log result and response code.
			  DataResponder dataResponder = new DataResponder(serverConfig, logKey);
			  try {
				  dataResponder.responseData(request, response);
				  errorMessage = dataResponder.getErrorMessage();
				  if (errorMessage.length() > 0) { 
					  resultDescription = "ERROR";
				  } else {
					  resultDescription = "SUCSS";
				  }
			  }
			  catch(Exception e2) {
				  resultDescription = "ERROR";
				  // An exception is recorded as ER0399 with the proc id in the text.
				  errorMessage = "ER0399#" + "An unknown error occurred in " + procId + " Process - " + e2.getMessage();
			  }
			  
			  if(errorMessage.indexOf("#") != -1){
					responseCode = errorMessage.substring(0, errorMessage.indexOf("#"));
				}
				else{
					responseCode = "";
				}
			  LogManager.logAccess(logKey, "DATA", resultDescription, start, 0, logFileName, reqType, remoteIP, responseCode);

		} else if (procId.equals("DATA2")) {
			  DataResponder dataResponder = new DataResponder(serverConfig, logKey);
			  try {
				  // DATA2 calls writeReport instead of responseData but is logged under the same
				  // "DATA" label with the same ER0399 code.
				  dataResponder.writeReport(request, response);
				  errorMessage = dataResponder.getErrorMessage();
				  if (errorMessage.length() > 0) { 
					  resultDescription = "ERROR";
				  } else {
					  resultDescription = "SUCSS";
				  }
			  }
			  catch(Exception e2) {
				  resultDescription = "ERROR";
				  errorMessage = "ER0399#" + "An unknown error occurred in DATA Process - " + e2.getMessage();
			  }
			  
			  if(errorMessage.indexOf("#") != -1){
					responseCode = errorMessage.substring(0, errorMessage.indexOf("#"));
				}
				else{
					responseCode = "";
				}
			  LogManager.logAccess(logKey, "DATA", resultDescription, start, 0, logFileName, reqType, remoteIP, responseCode);

		} else if (procId.equals("GATEWAY")) {
		    GatewayManager gatewayManager = new GatewayManager(serverConfig,logKey);
		    
		    // With exec type 0 the gateway uses the embedded service started in init.
		    if(serverConfig.getSettings().getServiceInfo().getExecType() == 0){
		    	gatewayManager.setService(service);
		    }
		    
		    try {
		    	if (gatewayManager.responseData(request, response) == false) {
		    		resultDescription = "ERROR";
		    		errorMessage = gatewayManager.getErrorMessage();
		    		if(!gatewayManager.isResponseSent()){
		    			sendResponse(response, errorMessage, !isUseGzip);
		    		}
		    	}
		    } catch (Exception e) {
		    	resultDescription = "ERROR";
		    	errorMessage = "ER0499#An unknown error occurred in GATEWAY Process - " + e.getMessage();
		    	sendResponse(response, errorMessage, !isUseGzip);
		    }

			// 로그메시지 만들기.
			if (reqType.indexOf("%23") != -1) {
				// The reqtype is cut at the first "%23" before logging, so "3%23abc" is logged as
				// "3".
				reqType = reqType.substring(0, reqType.indexOf("%23"));
			}

			if(errorMessage.indexOf("#") != -1){
				responseCode = errorMessage.substring(0, errorMessage.indexOf("#"));
			}
			else{
				responseCode = "";
			}
			
			// Request types 3 and 91 are logged only when useLog, useDebug and useDetail are all
			// on; every other type is always logged.
			if (reqType.equals("3") || reqType.equals("91")) {
				//viewer 요청은 debug, detail 로 설정된 경우에 실행.
				if(serverConfig.getSettings().getLogInfo().getUseLog() 
						&& serverConfig.getSettings().getLogInfo().getUseDebug() 
						&& serverConfig.getSettings().getLogInfo().getUseDetail()){
					LogManager.logAccess(logKey, "GATE", resultDescription, start, 0, logFileName, reqType, remoteIP, responseCode);
				}
			} else {
				LogManager.logAccess(logKey, "GATE", resultDescription, start, 0, logFileName, reqType, remoteIP, responseCode);
			}

		} else if (procId.equals("METAVALUENLS")) {
			//client 에서 요청온 인자에 대한 메타값을 넘겨준다.
			writeMetaValue(request, response, logKey);
		} else if (procId.equals("DRM")) {
			String drmMessage = null;
			String processId = Utility.nullToEmpty(request.getParameter("ProcessID"));
			Utility.nullToEmpty(request.getParameter("ReportID"));
			if (!processId.equals("version")) {
			}
			if (!processId.equals("REPORTINFO") && (Utility.isEmpty(processId) || processId.equals("null"))) {
				drmMessage = Utility.defaultIfEmpty(drmMessage, "Unknown request.");
			}
			if (!Utility.isEmpty(drmMessage)) {
			}
		} else if (procId.equals("PROPS")) {
		}
	}

	/**
	 * In the raw form the Content-Encoding header is set to "" and the UTF-8 bytes are written as
	 * they are. In the compressed form a single 0 byte is written first, then a zlib-format
	 * DeflaterOutputStream at best compression, not gzip framing.
	 */
	private void sendResponse( HttpServletResponse response, String data, boolean isUseGzip ) {
		ServletOutputStream os = null;
		DeflaterOutputStream dos = null;
		try {
			os = response.getOutputStream();

			byte zib = (byte)0;
			if(!isUseGzip){
				response.setHeader("Content-Encoding", "");
				os.write( data.getBytes("UTF-8") );
			}
			else{
				os.write( new byte[]{zib}, 0, 1 );
				dos = new DeflaterOutputStream(os, new Deflater(Deflater.BEST_COMPRESSION));
				dos.write( data.getBytes("UTF-8") );
			}

		} catch (Exception e) {
			// Write errors are only printed; the streams are still closed below.
			e.printStackTrace();
		}
		// dos is closed before os so the deflater writes its final block and trailer before the
		// underlying stream closes.
		if(dos != null){try{dos.close();}catch(Exception e){}}
		if(os != null){try{os.close();}catch(Exception e){}}
	}
	
	/**
	 * 현재 시각(ms)을 문자열로 반환한다.
	 */
	public final static synchronized String timestamp() { 
		// Two calls in the same millisecond return the same string, even though the method is
		// synchronized.
		long time = System.currentTimeMillis(); 
		Long timevalue = new Long(time);
		return timevalue.toString();
	}
	
	/**
	 * Loads the class named by the settings' MetaValueNls entry, creates it with its no-arg
	 * constructor, calls getMetaValuenls(String, String) on the decoded arg1 and arg2, and writes
	 * the result as a zlib stream with no leading 0 byte, unlike sendResponse.
	 */
	@SneakyThrows
	private void writeMetaValue(HttpServletRequest request, HttpServletResponse response, String logKey){
		ServletOutputStream output = response.getOutputStream();
		DeflaterOutputStream dos = null;
		
		boolean isLog = serverConfig.getSettings().getLogInfo().getUseLog();
		boolean isDeBug = serverConfig.getSettings().getLogInfo().getUseDebug();
		boolean isDetail = serverConfig.getSettings().getLogInfo().getUseDetail();
		
		StringBuffer logtext = new StringBuffer();
		
		String metanames = "";
		
		String arg1 = request.getParameter("arg1");
		String arg2 = request.getParameter("arg2");
		String decarg1 = Utility.decode(arg1);
		String decarg2 = Utility.decode(arg2);
		
		// The arguments are logged only when useLog, useDebug and useDetail are all on.
		if (isLog && isDeBug && isDetail) {
			logtext.append(LogManager.format(logKey, "METAVALUENLS")).append("[I] ARG INFO : " +"["+decarg1+", "+decarg2+"]");
			LogManager.logDebug(logtext); logtext.setLength(0);;				
		}
		
		Object instance = null;
		Object result = null;
		Method method = null;
		
		String classname = "";
		// Without a user class setting the class name stays "", and then nothing is written and
		// the output is left open.
		if(serverConfig.getSettings().getUserClass() != null){
			classname = serverConfig.getSettings().getUserClass().getMetaValueNlsClassName();
		}
		
		
		if(!"".equals(classname)){
			// Created before the reflective steps so that, even if they fail, the close below
			// still ends the response with an empty compressed stream.
			dos = new DeflaterOutputStream(output, new Deflater(Deflater.BEST_COMPRESSION));	
			
			Class<?> cls = null;
			try {
				cls = Class.forName(classname);
				if(cls != null){
					instance = (Object) cls.newInstance();
					method = cls.getMethod("getMetaValuenls", new Class[]{String.class, String.class});
				}
				if(method != null){
					result = method.invoke(instance, new Object[]{decarg1,decarg2});
					if(result != null){
						// A null result leaves metanames as "", so an empty compressed payload is
						// written.
						metanames = result.toString();
					}
					dos.write(metanames.getBytes("UTF-8"));
				}
								
			} catch (Exception e) {
				cls = null;
				instance = null;
				method = null;
				// Load or call failures are logged only when useLog is on; the client gets no
				// error text.
				if (isLog) {
					logtext.append(LogManager.format(logKey, "METAVALUENLS")).append("[E] METAVALUENLS CLASS LOAD EXCEPTION : " +"["+classname+"] "+e.getMessage());
					LogManager.logDebug(logtext); logtext.setLength(0);;
				}
			}
			
			if(dos != null){try{dos.close();dos= null;}catch(Exception e){}}
			if(output != null){try{output.close();}catch(Exception e){}}
		}
		
	}
	
	/**
	 * Builds a new JDOM document from the admin form only, so any settings not in the form are not
	 * carried over, and writes it over the file at propertypath. Data sources and services are
	 * rebuilt from parallel lists matched by index.
	 */
	private void writeConfig(HttpServletRequest request, HttpServletResponse response, String version, String propertypath) {
		Element serverElement = null;		// UbiServer Element
		Document doc = null;
		Element serviceInfoElement = null;	// UbiServiceInfo Element
		int i = 1;
		
		Element dataSourceElement = null;
		int j=1;
		
		Element serviceElement = null;
		int k=1;
		
		Element environmentElement = null;
		Element logInfoElement = null;
		Element resourcesElement = null;
		
		Enumeration enums = null;
		
		List idList = new ArrayList();;
		List typeList = new ArrayList();
		List nameList = new ArrayList();
		List vendorList = new ArrayList();
		List driverList = new ArrayList();
		List urlList = new ArrayList();
		List pwdList = new ArrayList();
		List charsetList = new ArrayList();

		
		List ipList = new ArrayList();
		List portList = new ArrayList();
		
		
		List usrList = new ArrayList();
		
		String licensePath;
		String admin;
		
		licensePath = Utility.nullToEmpty(request.getParameter("licensePath"));
		// License, xsl and log paths each pass through Utility.getUbiPath before they are stored.
		licensePath = Utility.getUbiPath(licensePath);
		
		
		String savehash = serverConfig.getSettings().getEnvironment().getAdmin();
		
		// A non-empty admin value is stored through StrUtil.base64Encript. An empty one keeps the
		// saved value, or a fixed literal when none is saved.
		if(!request.getParameter("admin").equals("")){
			admin =StrUtil.base64Encript(request.getParameter("admin"));
		}else{
			if(savehash != null && !savehash.equals("")){
				admin =	serverConfig.getSettings().getEnvironment().getAdmin();
			}else{
				admin = "YWRtcEBzc3dkIQ==";
			}
		}
		String adminImgUrl = Utility.nullToEmpty(request.getParameter("adminImgUri"));
		String xslPath = Utility.nullToEmpty(request.getParameter("xslPath"));
		xslPath = Utility.getUbiPath(xslPath);
		// When absent or empty the OS charset defaults to "KSC5601".
		String osCharset = Utility.defaultIfEmpty(request.getParameter("osCharset"), "KSC5601");
		String logPath = Utility.nullToEmpty(request.getParameter("logPath"));
		logPath = Utility.getUbiPath(logPath);
		String timeZone = Utility.nullToEmpty(request.getParameter("timeZone"));
		int rowSize = 1;
		// A missing or unparsable rowSize becomes 1, and a negative one is also reset to 1.
		try{rowSize = Integer.parseInt(Utility.nullToEmpty(request.getParameter("rowSize")));}catch(Exception e){rowSize = 1;}finally{if(rowSize<0){rowSize = 1;}}						
		String backupStyle = Utility.nullToEmpty(request.getParameter("backupStyle"));
		String backupPatternDate = Utility.nullToEmpty(request.getParameter("backupPatternDate"));

		int backupPatternSize = 1;
		// A parse failure gives 1 but a negative value gives 0, so the two fallbacks differ.
		try{backupPatternSize = Integer.parseInt(Utility.nullToEmpty(request.getParameter("backupPatternSize")));
		}catch(Exception e){backupPatternSize = 1;}finally{if(backupPatternSize<0){backupPatternSize = 0;}}
		
		String backupPatternUnit = Utility.nullToEmpty(request.getParameter("backupPatternUnit"));
		String backupPattern = backupPatternDate;
		// For the "file" style (any case) the pattern is size plus unit, for example 10 and "MB"
		// give "10MB"; any other style uses the date pattern.
		if (backupStyle.equalsIgnoreCase("file")) {
			backupPattern = backupPatternSize + backupPatternUnit;
		}
		int backupSize = 0;
		// backupSize defaults to 0 when empty, and negatives are clamped to 0.
		try{backupSize = Integer.parseInt(Utility.defaultIfEmpty(request.getParameter("backupSize"),"0"));}catch(Exception e){backupSize = 0;}finally{if(backupSize<0){backupSize = 0;}}
		
		String useLog = Utility.nullToEmpty(request.getParameter("useLog"));
		String info = Utility.nullToEmpty(request.getParameter("info"));
		
		String ubiserviceUrfType = Utility.nullToEmpty(request.getParameter("ubiserviceUrfType"));	   
		int connectionTime = 0;
		// A bad connectionTime becomes 0; negative values are stored as given.
		try{connectionTime = Integer.parseInt(Utility.nullToEmpty(request.getParameter("connectionTime")));}catch(Exception e){connectionTime = 0;}
		
		String useDebug = Utility.nullToEmpty(request.getParameter("useDebug"));
		String useDetail = Utility.nullToEmpty(request.getParameter("useDetail"));
		
		
		enums = request.getParameterNames();
		String paramName = "";

		// The currently loaded data sources, used to fill in a URL or password left blank in the
		// form.
		Hashtable dss = serverConfig.getSettings().getResources().getDataSources();
		
		// 입력받은 파라미터를 처리하기위한 곳
		while(enums.hasMoreElements()){
			paramName = (String)enums.nextElement();
			 
			// Parameter names come in any order, but each list keeps the order of its own values,
			// and that order is the index used to pair fields.
			String[] values = request.getParameterValues(paramName);
			int length = values.length;
			
			 if("dataSourceID".equals(paramName)){
				 for(i = 0; i< values.length; i++){
					 idList.add(values[i]);
					 }
			 }
			 else if(paramName.equals("connType")){
				 for(i = 0; i< values.length; i++){
					 typeList.add(values[i]);
					 }
			 }
			 else if(paramName.equals("dataSourceName")){
				 for(i = 0; i< values.length; i++){
					 nameList.add(values[i]);
					 }
			 }
			 else if(paramName.equals("dbVendor")){
				 for(i = 0; i< values.length; i++){
					 vendorList.add(values[i]);
					 }
			 }
			 else if(paramName.equals("dbDriver")){ 
				 for(i = 0; i< values.length; i++){
					 driverList.add(values[i]);
					 }
			 }
			 else if("dbUrl".equals(paramName)){ //url
				String[] dsIds = request.getParameterValues("dataSourceID");
				
				// request에서 넘어온 DB url값이 유효하지 않으면
				// 그냥 DataSources에 들어있는 url을 사용한다.
				for(i = 0; i< values.length; i++){
					if(values[i].equals("") && dsIds != null && i < dsIds.length && dss.get(dsIds[i]) != null){
						urlList.add(serverConfig.getSettings().getResources().getDataSource(dsIds[i]).getUrl());
					}
					else {
						urlList.add(values[i]);
					}
				}
				
			 }
			 else if(paramName.equals("dbCharset")){ 
				 for(i = 0; i< values.length; i++){
					 charsetList.add(values[i]);
					 }
			 }
			 else if(paramName.equals("dbName")){ 
				 for(i = 0; i< values.length; i++){
					 usrList.add(values[i]);
					 }
			 }
			 else if("dbPw".equals(paramName)){ //pw
				String[] dsIds = request.getParameterValues("dataSourceID");
				
				// request에서 넘어온 DB password값이 유효하지 않으면
				// 그냥 DataSources에 들어있는 password를 사용한다.
				for(i = 0; i< values.length; i++){
					if (values[i].equals("") && dsIds != null && i < dsIds.length && dss.get(dsIds[i]) != null) {
						pwdList.add(serverConfig.getSettings().getResources().getDataSource(dsIds[i]).getPassword());
					}
					else {
						pwdList.add(values[i]);
					}
				}
				

			 }
			
			 // UbiService 관련 정보
			 else if(paramName.equals("ubiserviceIp")){ //ip
				 for(i = 0; i< values.length; i++){
						ipList.add(values[i]);
				}
			 }
			 else if(paramName.equals("ubiservicePort")){ //port
				 for(i = 0; i< values.length; i++){
					portList.add(values[i]);
				}
			 }
		}
		
		// UbiServer list
		doc = new Document(serverElement = new Element("UbiServer"));
		// version is the jar version passed in by doPost.
		serverElement.setAttribute("version", version);
		// UbiServer_Infos Comments
		serverElement.addContent(new Comment("UbiServer Infos"));		
		// Environment list
		serverElement.addContent(environmentElement = new Element("Environment"));	
		environmentElement.setAttribute("licensePath", licensePath);	
		environmentElement.setAttribute("admin", admin);	
		environmentElement.setAttribute("adminImgUri", adminImgUrl);			
		environmentElement.setAttribute("xslPath", xslPath);	
		environmentElement.setAttribute("osCharset", osCharset);	
		// 로그정보
		serverElement.addContent(logInfoElement = new Element("LogInfo"));	
		logInfoElement.setAttribute("logPath", logPath);	
		logInfoElement.setAttribute("timeZone", timeZone);	
		logInfoElement.setAttribute("rowSize", String.valueOf(rowSize));	
		logInfoElement.setAttribute("backupStyle", backupStyle);	
		logInfoElement.setAttribute("backupSize", String.valueOf(backupSize));
		logInfoElement.setAttribute("backupPattern", backupPattern);	
		logInfoElement.setAttribute("useLog", useLog);	
		logInfoElement.setAttribute("useDebug", useDebug);	
		logInfoElement.setAttribute("useDetail", useDetail);	
		logInfoElement.setAttribute("info", info);			
		
		// DB connection
		serverElement.addContent(new Comment("DB Connection 정의"));	
		serverElement.addContent(resourcesElement = new Element("Resources"));			
		// The counters k and j both advance once per row, so both equal i + 1. Every parallel list
		// needs at least idList.size() entries, or get throws IndexOutOfBoundsException, which is
		// not caught in this method.
		for(i = 0; i<idList.size(); i++){
			dataSourceElement = new Element("DataSource");				
			dataSourceElement.setAttribute("id", idList.get(k-1).toString());			
			k++;			
			dataSourceElement.setAttribute("type", typeList.get(j-1).toString());	
			// Only the "direct" type stores vendor, driver, URL, username and password; other
			// types store just the data source name. Both store a charset.
			if(!typeList.get(j-1).toString().equals("direct")){
			dataSourceElement.setAttribute("dataSourceName", nameList.get(j-1).toString());
			}
			else if(typeList.get(j-1).toString().equals("direct")){
			dataSourceElement.setAttribute("vendor", vendorList.get(j-1).toString());	
			dataSourceElement.setAttribute("driverClassName", driverList.get(j-1).toString());
			dataSourceElement.setAttribute("url", urlList.get(j-1).toString());	
			dataSourceElement.setAttribute("username", usrList.get(j-1).toString());	
			dataSourceElement.setAttribute("password", pwdList.get(j-1).toString());	
			}
			dataSourceElement.setAttribute("charset", charsetList.get(j-1).toString());	
			j++;	
			resourcesElement.addContent(dataSourceElement);			
		
		}
		
		
	// UbiService infos
	serverElement.addContent(new Comment("UbiService Infos"));			
	serverElement.addContent(serviceInfoElement = new Element("UbiServiceInfo"));	
	serviceInfoElement.setAttribute("urftype", ubiserviceUrfType);	
	serviceInfoElement.setAttribute("connectionTime", String.valueOf(connectionTime));	

	
	// Each service pairs ip i with port i, so portList must hold at least as many entries as
	// ipList.
	for(i = 0; i<ipList.size(); i++){
		serviceInfoElement.addContent(serviceElement = new Element("UbiService"));				
		serviceElement.setAttribute("ip", ipList.get(i).toString());			
		serviceElement.setAttribute("port", portList.get(i).toString());	
		
	}

		OutputStreamWriter os = null;
		FileOutputStream stream = null ;
		
		try {
			// Pretty-printed with tab indents as UTF-8; failures are only printed, so the caller's
			// reload still runs.
			XMLOutputter outputter = new XMLOutputter(org.jdom.output.Format.getPrettyFormat().setIndent("\t"));
			stream = new FileOutputStream(propertypath);
			os = new OutputStreamWriter(stream,"UTF-8");
			outputter.output(doc, os);
			os.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Runs only when the exec type is 0. The directory is the config path cut at its last '/'
	 * (character 47): "/opt/ubi/UbiServer.xml" gives "/opt/ubi", and a path with no '/' is used
	 * whole.
	 */
	private void base64Encript(){
		if(serverConfig.getSettings().getServiceInfo().getExecType() == 0){
			String startPath = serverConfig.getConfigPath();
			int endIdx = startPath.lastIndexOf(47);
			if(endIdx >= 0){
				startPath = startPath.substring( 0 , endIdx );
			}
			
			// Creates and starts the service at most once per servlet instance, with the library
			// path from the init parameter.
			if(service == null){
				service = new UbiService4();
				service.startWithConfig(startPath, serverConfig.getLibPath());
			}

		}
	}
}
