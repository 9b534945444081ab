/*
 * A report servlet that builds its server settings at startup and then dispatches each request by
 * a Base64-named "procid" parameter to form, data, gateway or meta-value handlers. init fills a
 * ServerConfig from the servlet context and init parameters, loads settings, configures logging,
 * checks the license, and for exec type 0 starts an embedded UbiService4 that destroy later stops.
 * doGet forwards diagnostic and admin requests (only when analysis info is on) and any request
 * with a non-empty procid to doPost, and answers every other GET with a plain banner. doPost
 * reloads changed settings, derives a log key, issues or checks a session token, serves admin and
 * diagnostic pages, rechecks the license, then runs one handler and writes an access log line.
 * Failures reach the client through writeResponse, as raw UTF-8 or as a zero byte followed by
 * deflated text; the serverManager and service fields are shared by all requests.
 */
package com.quadebex.server;

import report.server.config.LogConfig;

import report2.ReportConstants;

import diagnostics.AdminPage;
import app.diagnostics.DiagnosticPage;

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
import com.quadebex.service.UbiService4;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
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

/**
 * The container's single servlet instance holds the two fields below, so every request reads and
 * refreshes the same settings object and uses the same embedded service.
 */
public class UbiServer4Token extends HttpServlet implements ReportConstants {
    private static final long serialVersionUID = 6389791478749156451L;
    /**
     * Created in init and never replaced; doPost calls refreshSettings on it whenever
     * isConfigModified reports a change, so handlers always see the current file.
     */
    private com.quadebex.server.manager.ServerConfig serverManager = null;
    /**
     * Stays null unless exec type was 0 when startService ran; doPost hands it to GatewayManager
     * under the same condition and destroy stops it.
     */
    private com.quadebex.service.UbiService4 service = null;

    /* (non-Javadoc)
     * @see javax.servlet.GenericServlet#init()
     */
    public final void init() {
    	// These locals only carry values into the ServerConfig setters; the server info string is
    	// stored through setLogPath and the host name through setXslPath, and getXslPath later
    	// feeds the license check.
    	String sPath = null;
    	String cPath = null;
    	String lPath = null;
    	String xPath = null;
    	String locIp = null;
    	String extraPath = null;

    	serverManager = new com.quadebex.server.manager.ServerConfig();

		// 현재 실행경로 체크
		try{
			// getRealPath returns null when the web application cannot be mapped to a directory,
			// so an empty result falls back to the URL path of the root resource below.
			sPath = getServletContext().getRealPath("/");
		}catch(Exception e){
			e.printStackTrace();
		}
		if(Utility.isEmpty(sPath)){
			try{
				// Any failure here is swallowed and leaves sPath null or empty, which is then
				// passed on unchanged to setUbiPath.
				sPath = getServletContext().getResource("/").getPath();
			}catch(Exception ex){
			}
		}
		serverManager.setUbiPath(sPath);

		// 절대경로 사용 여부 체크
		boolean isPath = true;
		// Absolute paths default to true; Boolean's string constructor yields true only for "true"
		// in any letter case, so a value such as "yes" turns the setting off.
		try{
			String strPath = getServletConfig().getInitParameter("isAbsolutePath");
			if(strPath != null) isPath = new Boolean(strPath).booleanValue();
		}catch(Exception e){}
		serverManager.setAbsolutePath(isPath);

		// 설정 파일 경로 체크
		try{
			// propertyPath is stored even when the init parameter is absent, so the config path
			// can be null here; startService later reads it back with getConfigPath.
			cPath = getServletConfig().getInitParameter("propertyPath");
		}catch(Exception e){}
		serverManager.setConfigPath(cPath);

		// lib 경로 체크
		try{
			lPath = getServletConfig().getInitParameter("libraryPath");
		}catch(Exception e){}
		serverManager.setLibPath(lPath);

		//서버 정보 체크
		try{
			// The container's server info string goes through setLogPath, with an empty string
			// when it cannot be read.
			xPath = getServletContext().getServerInfo();
		}catch(Exception e){}
		serverManager.setLogPath(Utility.nvl(xPath, ""));

		//서버 로컬 정보 체크
		try{
			// If the local host name cannot be resolved locIp stays null, and that null is passed
			// both to setXslPath and to the logging setup below.
			locIp = Utility.nvl(InetAddress.getLocalHost().getHostName(), "");
		}catch(Exception e){}
		serverManager.setXslPath(locIp);

		//서블릿 이름 체크
		try{
			// The servlet name defaults to "UbiServer" when the container returns none.
			extraPath = Utility.nvl(getServletConfig().getServletName(), "UbiServer");
		}catch(Exception e){}
		serverManager.setExtraPath(extraPath);

		// 설정 값 로드
		serverManager.refreshSettings();

		// 로깅 설정
		try{
			// The refreshSettings call just above must run first, because getSettings supplies the
			// log configuration read here.
			LogConfig logConfig = serverManager.getSettings().getLogInfo();

			String path = logConfig.getLogPath();
			String backupStyle = logConfig.getBackupStyle();
			String backupPattern = logConfig.getBackupPattern();
			int size = logConfig.getBackupSize();
			String timeZone = logConfig.getTimeZone();
			int backupFileSize = logConfig.getServerBackupSize();
			String logType = logConfig.getLogType();

			// A positive server backup size selects configureLogging, which takes that extra size
			// argument; zero or a negative value uses the plain configure call instead.
			if(backupFileSize > 0){
				LogManager.configureLogging(path, backupStyle, backupPattern, size, timeZone, backupFileSize, logType, locIp);
			}else{
				LogManager.configure(path, backupStyle, backupPattern, size, timeZone, logType, locIp);
			}
		}catch(Exception e){
			// A logging setup failure is only printed, so init still goes on to the license check
			// and the service start.
			System.out.println("UbiServer Log Init Exception === " + e.getMessage());
		}

		// 라이센스 체크
		try{
			// At startup no request exists yet, so the server name is passed as null; doPost
			// repeats the check with the request's server name while LicenseChecker.valid stays
			// false.
			LicenseChecker.checkLicense(serverManager.getSettings().getEnvironment().getLicensePath(), serverManager.getXslPath(), null);
		}catch(Exception e){
			System.out.println("UbiServer License Check Exception === " + e.getMessage());
		}
		
		// UbiService 시작
		startService();
    }

    /**
     * destroy method
     */
    public final void destroy() {
    	// Only a service that startService actually created is stopped.
    	if(service != null)	service.stop();
    }

    /**
	 * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
	 */
	public final void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        
		// 분석정보 조회
        boolean isAnalInfo = serverManager.getSettings().getLogInfo().getInfo();
        
        // 관리자 관련
		if(request.getParameter("admin") != null && isAnalInfo == true)
			doPost(request, response);
		//포트기본 서체 정보 요청여부 체크
		else if(request.getParameter("fontinfo") != null && isAnalInfo == true)
			doPost(request, response);
		//호스트명 정보 요청여부 체크
		else if(request.getParameter("hostname") != null && isAnalInfo == true)
			doPost(request, response);
		//데이터소스 정보 요청여부 체크
		else if(request.getParameter("datasource") != null && isAnalInfo == true)
			doPost(request, response);
		//URL체크 관련
		else if(request.getParameter("urlcheck") != null && isAnalInfo == true)
			doPost(request, response);
		//jar체크 관련
		else if(request.getParameter("jarcheck") != null && isAnalInfo == true)
			doPost(request, response);
		//포트기본 javaenv 정보 요청여부 체크
		else if(request.getParameter("javaenv") != null && isAnalInfo == true)
			doPost(request, response);
		// Check Valid Request
		else {
			// Reached when none of the diagnostic or admin parameters applies or analysis info is
			// off; the parameter name is the Base64 encoding of the literal "procid", computed on
			// each call.
			String strProcId = new codec.Base64Encoder().encode( (new String("procid")).getBytes());
			String strProcIdParameter = Utility.nvl(request.getParameter(strProcId), "");
			
			// Request가 Parameter가 없을 경우.. 정보성 메시지 출력
			if( "".equals(strProcIdParameter) ) {
				// With no procid value the client gets a short banner and doPost never runs.
				// setCharacterEncoding affects only the writer, so the bytes written to the raw
				// stream below use the platform default charset.
				response.setCharacterEncoding("UTF-8");
		        OutputStream out = response.getOutputStream();
		        String sendMessage = "UbiServer";
		        out.write(new String(sendMessage).getBytes());
		        out.close();
				return;
			}
			// Service Start
			else {doPost(request, response);}
		}
	}

    /**
     * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
     */
    public final void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Reloading here, before anything reads settings, means a config file edited while running
        // takes effect on the next request.
        if(serverManager.isConfigModified()){
        	serverManager.refreshSettings();
        }
        StringBuffer sb = new StringBuffer();
        
        // BASE64
        String key = null;
        codec.Base64Encoder base64En = new codec.Base64Encoder();
        // The key names this request in access and debug logs and is handed to every handler. A
        // non-empty logId is decoded and used directly; otherwise it is built from key and
        // exportseq, for example key "A" and exportseq "3" give "A_3", and both missing give "_",
        // which the session id replaces below.
        String strLogId = new codec.Base64Encoder().encode( (new String("logId")).getBytes());
        String logId = Utility.nvl(request.getParameter(strLogId), "");
        
        if("".equals(logId)){
        	key = Utility.nvl(request.getParameter("key"), "") + "_" + Utility.nvl(request.getParameter("exportseq"), "");
        }else{
        	key = Utility.decode(logId);
        }       
        
        // 키 정보가 없으면 세션 ID로 대체
        if(key.equals("_"))
        	key = request.getSession().getId() + "_VIEWER"; 

        // An empty reqtype clears this flag, which makes writeResponse send its message compressed
        // instead of as raw text.
        boolean isRealTimeGate = true;
        String requestType = Utility.nvl(request.getParameter("reqtype"), "");
       
        // A plain, non-encoded report file name; when present it takes priority when reportName is
        // chosen further down.
        String jrf = Utility.nvl(request.getParameter("jrffile"), "");
       
        String strProcId = base64En.encode( (new String("procid")).getBytes());
        String procId = Utility.nvl(request.getParameter(strProcId), "");
        
        if("".equals(requestType)) {
        	isRealTimeGate = false;
        }
        
        // getSession with no argument creates a session when none exists, so the token lookup
        // below always has a session to read.
        HttpSession session = request.getSession();
      	String sessionToken = (String) session.getAttribute("ubiToken");
        String useUbiToken = Utility.nvl(request.getParameter("useUbiToken"), "");
        String inputToken = Utility.nvl(request.getParameter("ubiToken"), "");
       
        // Token 사용시 Authentication 인증 유무 
        if (procId.equals("TOKEN")) {
        	// A TOKEN request with reqtype "-1" and useUbiToken "true" and no token yet gets 32
        	// random bytes, Base64 encoded into a 44-character string, stored under "ubiToken" and
        	// written back.
        	if (requestType.equals("-1") && useUbiToken.equals("true") && sessionToken == null) { // 얘 구분 안해주면 토큰 값이 무한 갱신 됨
        		SecureRandom random = new SecureRandom();
        		byte [] salt = new byte [32]; 
        		random.nextBytes(salt); 
        		String newToken = base64En.encode(salt);
        		session.setAttribute("ubiToken", newToken);
        		response.getWriter().write(newToken);
        		return;
        	}
        	// 세션에 이미 발급된 토큰 반환
        	else if (requestType.equals("-1") && useUbiToken.equals("true")) { 
        		// A later "-1" request in the same session receives the already stored token
        		// unchanged.
        		response.getWriter().write(sessionToken);
        		return;
        	}
        	// Case. Enable Token
        	else if (useUbiToken.equals("true")) {
        		// Any other TOKEN request with tokens enabled must send a URL-encoded token equal
        		// to the session one; if the session holds none, even an empty input fails the
        		// equals check. A request that passes falls through, and no dispatch branch
        		// further down handles TOKEN.
        		if (!inputToken.equals("")) inputToken = URLDecoder.decode(inputToken, "UTF-8");        		
        		if (!inputToken.equals(sessionToken)) { response.getWriter().write("ER8888#TOKEN INVALID"); return; }
        	}
        }
        
        // Check Valid Gateway Request
        if(procId.equals("GATEWAY") && !requestType.equals("1") && !requestType.equals("3")){
            // Gateway requests other than types "1" and "3" need the session token as well;
            // inputToken is still undecoded here because the TOKEN branch only runs for procid
            // TOKEN.
            if (!inputToken.equals("")) inputToken = URLDecoder.decode(inputToken, "UTF-8");   
        	if (!inputToken.equals(sessionToken)) { response.getWriter().write("ER8888#TOKEN INVALID"); return; }
        }
        
        // 관리자 요청
        if(request.getParameter("admin") != null){
        	// Missing cmd and view default to "login" and "basic"; the "modify" value is passed to
        	// AdminPage as a file path.
        	String cmd = Utility.nvl(request.getParameter("cmd"), "login");
        	String view = Utility.nvl(request.getParameter("view"), "basic");
        	String filepath = Utility.nvl(request.getParameter("modify"), "");
        	
        	// 설정 정보 저장
            if(cmd.equals("property.save")){
            	// The settings file is rewritten only when the session attribute UBIADMIN equals
            	// "SUCCESS"; afterwards the file change is detected and settings are reloaded
            	// before the page is built.
            	if ((String) session.getAttribute("UBIADMIN") != null && ((String) session.getAttribute("UBIADMIN")).equals("SUCCESS")) {
	            	String jarV = serverManager.getJarVersion();	
	            	String confPath = serverManager.getConfigPath();	       
	            	// 설정 파일 저장 수행
	           		this.saveProperties(request, response, jarV, confPath);	
	           		if(serverManager.isConfigModified()){
			        	serverManager.refreshSettings();
			        }  	
            	}           	
            }      
            
		    // The AdminPage instance is not kept; it receives the response and the command.
		    new AdminPage(serverManager, cmd, view, filepath, request, response);  
		    
		    // writer.flush() 호출 후, writer.close() 호출
		    // flush() : 스트림의 버퍼 비우기, write()를 수행해도 출력스트림에 출력되지 않을 수 있음.
		    // close() : 스트림 닫기, 내부적으로 flush()호출
	        PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));
	        // Wrapping the output stream in a new writer only to flush and close it ends the
	        // response after the page has written to it.
	        out.flush();
	        out.close();  
            
            return;
		}
		
        // Read again because the settings may have been refreshed above; diagnostic pages are
        // served only while this flag is on.
        boolean isAnalInfo = serverManager.getSettings().getLogInfo().getInfo();
        //포트기본 서체 정보 요청
        if(request.getParameter("fontinfo") != null && isAnalInfo){
        	// Each diagnostic type passes its name to DiagnosticPage and then closes the stream.
        	// When several parameters are present, the first in the order fontinfo, hostname,
        	// urlcheck, javaenv, jarcheck, datasource wins.
        	DiagnosticPage dp = new DiagnosticPage(serverManager, "fontinfo", request, response);
        	
		    // writer.flush() 호출 후, writer.close() 호출
		    // flush() : 스트림의 버퍼 비우기, write()를 수행해도 출력스트림에 출력되지 않을 수 있음.
		    // close() : 스트림 닫기, 내부적으로 flush()호출
	        PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));
	        out.flush();
	        out.close();  

          return;
        }       
        
        //호스트명 정보 요청
        if(request.getParameter("hostname") != null && isAnalInfo){
        	DiagnosticPage dp = new DiagnosticPage(serverManager, "hostname", request, response);

		    // writer.flush() 호출 후, writer.close() 호출
		    // flush() : 스트림의 버퍼 비우기, write()를 수행해도 출력스트림에 출력되지 않을 수 있음.
		    // close() : 스트림 닫기, 내부적으로 flush()호출
	        PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));
	        out.flush();
	        out.close();  

          return;
        }        
        //URL 체크
        if(request.getParameter("urlcheck") != null && isAnalInfo){
        	DiagnosticPage dp = new DiagnosticPage(serverManager, "urlcheck", request, response);
        	
		    // writer.flush() 호출 후, writer.close() 호출
		    // flush() : 스트림의 버퍼 비우기, write()를 수행해도 출력스트림에 출력되지 않을 수 있음.
		    // close() : 스트림 닫기, 내부적으로 flush()호출
	        PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));
	        out.flush();
	        out.close();  

          return;
        }       
        //포트기본 javaenv 정보 요청
        if(request.getParameter("javaenv") != null && isAnalInfo){
        	DiagnosticPage dp = new DiagnosticPage(serverManager, "javaenv", request, response);
        	
		    // writer.flush() 호출 후, writer.close() 호출
		    // flush() : 스트림의 버퍼 비우기, write()를 수행해도 출력스트림에 출력되지 않을 수 있음.
		    // close() : 스트림 닫기, 내부적으로 flush()호출
	        PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));
	        out.flush();
	        out.close();  

          return;
        }        
        //JAR 파일 체크
        if(request.getParameter("jarcheck") != null && isAnalInfo){
        	DiagnosticPage dp = new DiagnosticPage(serverManager, "jarcheck", request, response);
        	
		    // writer.flush() 호출 후, writer.close() 호출
		    // flush() : 스트림의 버퍼 비우기, write()를 수행해도 출력스트림에 출력되지 않을 수 있음.
		    // close() : 스트림 닫기, 내부적으로 flush()호출
	        PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));
	        out.flush();
	        out.close();  

          return;
        }    
        //데이터소스 정보 요청
        if(request.getParameter("datasource") != null && isAnalInfo){
        	DiagnosticPage dp = new DiagnosticPage(serverManager, "datasource", request, response);
        	
		    // writer.flush() 호출 후, writer.close() 호출
		    // flush() : 스트림의 버퍼 비우기, write()를 수행해도 출력스트림에 출력되지 않을 수 있음.
		    // close() : 스트림 닫기, 내부적으로 flush()호출
	        PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));
	        out.flush();
	        out.close();  
        	
          return;
        }       
        // License validation check
        String msg = null;
        // LicenseChecker.valid is static and shared, so once a check succeeds no later request
        // repeats it; while it is false each request retries with its own server name and stops
        // with the checker's error message if the check still fails.
        if(!LicenseChecker.valid){
        	try {
				String licPath = serverManager.getSettings().getEnvironment().getLicensePath();
				String prodInfoPath = serverManager.getXslPath();
				String serverName =request.getServerName();
				LicenseChecker.checkLicense(licPath, prodInfoPath, serverName);
			} catch (Exception e) {
				LogManager.logError("License Check Exception === " + e.getMessage());
			}
        	if(!LicenseChecker.valid){
          	  msg = LicenseChecker.errorMessage;
          	  writeResponse(response, msg, isRealTimeGate);
                return;
        	}
        }

        //Parameter
        String result = "SUCSS";
        String msgError = "";
        String msgOk = "";
        String errorCode = "";
        String id = "id";
        String filename = "filename";
        String title = "title";
        String jrffilename = "jrfFileName";
        
        // Form field names are sent Base64 encoded; for example "id" encodes to "aWQ=", so the
        // value is read from the parameter named "aWQ=".
        String id2 = new codec.Base64Encoder().encode(id.getBytes());
        String filename2 = new codec.Base64Encoder().encode(filename.getBytes());
        String title2 = new codec.Base64Encoder().encode(title.getBytes());
        String jrffilename2 = new codec.Base64Encoder().encode(jrffilename.getBytes());
        
        
        // Start time in milliseconds, passed to every logAccess call so the log can show elapsed
        // time.
        long start = System.currentTimeMillis();
        String id_p = Utility.nvl(request.getParameter(id2), "");
        String strProc_id = new codec.Base64Encoder().encode((new String("procid")).getBytes());
        String proc_id = Utility.nvl(request.getParameter(strProc_id), "");
        
        String filename_p = Utility.nvl(request.getParameter(filename2), "");
        String title_p = Utility.nvl(request.getParameter(title2), "");
        String remoteAddr = Utility.nvl(request.getRemoteAddr(), "");
        String jrf_p = Utility.nvl(request.getParameter(jrffilename2), "");

        // The encoded filename and jrfFileName values are decoded only when present, so empty
        // values stay empty.
        if(!filename_p.equals("")){
        	filename_p = Utility.decode(filename_p);
        }
        if(!jrf_p.equals("")){
        	jrf_p = Utility.decode(jrf_p);
        }
     		
		// Without an id the current time in milliseconds becomes the id.
		if(id_p==null || id_p.equals(""))
			id_p = timestamp();

		String reportName = "";
		
		// The report name used only for logging is chosen in this order: jrffile, then the decoded
		// filename, then the decoded jrfFileName.
		if(!jrf.equals("")){
			reportName = jrf;
		}else if(!filename_p.equals("")){
			reportName = filename_p;
		}else if(!jrf_p.equals("")){
			reportName = jrf_p;
		}

		// Only the last path segment is kept. A separator at index 0 is not stripped because of
		// the "> 0" test: "/a.jrf" stays as is, "dir/a.jrf" becomes "a.jrf", and "c:\r\x.jrf"
		// becomes "x.jrf" in the backslash step.
		if(reportName.lastIndexOf("/") > 0)
			reportName = reportName.substring(reportName.lastIndexOf("/") + 1, reportName.length());
		
		if(reportName.lastIndexOf("\\") > 0)
			reportName = reportName.substring(reportName.lastIndexOf("\\") + 1, reportName.length());
		
		// "%2C" contains no regex metacharacters, so replaceAll swaps each literal occurrence for
		// a comma, for example "a%2Cb" becomes "a,b".
		reportName = reportName.replaceAll("%2C", ",");

        
        // doGet forwards only a non-empty procid, but a direct POST may carry none and gets
        // ER0901.
        if(StrUtil.isNull(proc_id)){
        	msg = "ER0901#No request type";
            writeResponse(response, msg, isRealTimeGate);
            return;
        }else{
            // JrfSender writes its own success output; on failure the error is written here only
            // when the sender has not already sent a response, so the client never receives two
            // bodies.
            if(proc_id.equals("FORM")){
            	JrfSender jrfSender = new JrfSender(serverManager, filename_p, key);
            	try{
            		if(jrfSender.responseData(request, response)){
            			result = "SUCSS";
            		}else{
            			result = "ERROR";
            			msgError = jrfSender.getStatusMessage();

            			if(!jrfSender.isSent())
            				writeResponse(response, msgError, isRealTimeGate);
            		}
            	}catch(Exception e){
            		result = "ERROR";
            		msgError = "ER0299#An unknown error occurred in FORM Process - " + e.getMessage();
            		writeResponse(response, msgError, isRealTimeGate);
            	}
            	
        		// The error code is the text before the first '#': "ER0299#An unknown error..."
        		// gives "ER0299", and a message without '#' leaves the code empty.
        		if(msgError.indexOf("#") != -1) errorCode = msgError.substring(0, msgError.indexOf("#"));
        		
        		LogManager.logAccess(key, "FORM", result, start, 0, reportName, requestType, remoteAddr, errorCode);
            }else if(proc_id.equals("DATA")){
                // DataResponder writes the response itself; its error message only marks the
                // result and the log, and nothing extra is written to the client here.
                DataResponder responder = new DataResponder(serverManager, key);
            	try{
            		responder.responseData(request, response);
            		msgError = responder.getErrorMessage();
            		
            		if(msgError.length() > 0)
            			result = "ERROR";
	            	else
	            		result = "SUCSS";
            	}catch(Exception e){
            		result = "ERROR";
            		msgError = "ER0399#An unknown error occurred in DATA Process - " + e.getMessage();
            	} 
        		
            	if(msgError.indexOf("#") != -1) errorCode = msgError.substring(0, msgError.indexOf("#"));
            	
            	LogManager.logAccess(key, "DATA", result, start, 0, reportName, requestType, remoteAddr, errorCode);
            }else if(proc_id.equals("DATA2")){
                // Same flow as DATA but calls writeReport; it is still logged under the "DATA"
                // label.
                DataResponder responder = new DataResponder(serverManager, key);
            	try{
            		responder.writeReport(request, response);
            		msgError = responder.getErrorMessage();
            		
            		if(msgError.length() > 0)
            			result = "ERROR";
	            	else
	            		result = "SUCSS";
            	}catch(Exception e){
            		result = "ERROR";
            		msgError = "ER0399#An unknown error occurred in DATA Process - " + e.getMessage();
            	} 
        		
            	if(msgError.indexOf("#") != -1) errorCode = msgError.substring(0, msgError.indexOf("#"));
            	
            	LogManager.logAccess(key, "DATA", result, start, 0, reportName, requestType, remoteAddr, errorCode);
            }else if(proc_id.equals("GATEWAY")){

            	// The embedded service is handed over only when exec type is 0, the same condition
            	// under which startService created it.
            	GatewayManager gatewayManager = new GatewayManager(serverManager, key);
            	
            	if(serverManager.getSettings().getServiceInfo().getExecType() == 0)
            		gatewayManager.setService(service);
            	
            	try{
            		if(gatewayManager.responseData(request, response)){
            			result = "SUCSS";
            		}else{
            			result = "ERROR";
            			msgError = gatewayManager.getErrorMessage();
            			if(!gatewayManager.isResponseSent())
            				writeResponse(response, msgError, isRealTimeGate);
            		}
            	}catch(Exception e){
            		result = "ERROR";
            		msgError = "ER0499#An unknown error occurred in GATEWAY Process - " + e.getMessage();
            		writeResponse(response, msgError, isRealTimeGate);
            	}

        		// A reqtype carrying an encoded '#' suffix is cut before logging, for example
        		// "91%23x" becomes "91", so the type-3 and type-91 test below still matches it.
        		if(requestType.indexOf("%23") != -1) requestType = requestType.substring(0, requestType.indexOf("%23"));
        		if(msgError.indexOf("#") != -1) errorCode = msgError.substring(0, msgError.indexOf("#"));
        		    		
        		// 요청 유형 3, 91은 로그/디버그/상세 설정이 모두 켜진 경우에만 기록
        		if(requestType.equals("3") || requestType.equals("91"))
        		{
        			if(serverManager.getSettings().getLogInfo().getUseLog() && serverManager.getSettings().getLogInfo().getUseDebug() && serverManager.getSettings().getLogInfo().getUseDetail())
                    {
        				LogManager.logAccess(key, "GATE", result, start, 0, reportName, requestType, remoteAddr, errorCode);
                    }
                    
                }
                else 
                {
                	// Every other gateway request type is logged whatever the debug and detail
                	// flags are.
                	LogManager.logAccess(key, "GATE", result, start, 0, reportName, requestType, remoteAddr, errorCode);
                }
           	}else if(proc_id.equals("METAVALUENLS")){
            	this.writeMetaValueNls(request, response, key);
            }else if(proc_id.equals("DRM")){
            	String procid = Utility.normalize(request.getParameter("ProcessID"));
            	String reportId = Utility.normalize(request.getParameter("ReportID"));

            	if (!procid.equals("version")){
            	}
            	
            	if(!procid.equals("REPORTINFO")&&(Utility.isEmpty(procid)||procid.equals("null")))
            		msg = Utility.defaultIfEmpty(msg,"Unknown request.");
            	
            	if(!Utility.isEmpty(msg)){
            	}           	
            }else if(proc_id.equals("PROPS")){
            }
        }
    }

    /** Output data.
     * @param response
     * @param msg
     */
    private void writeResponse(HttpServletResponse response, String msg, boolean    isRealTimeGate)
    {
        // With isRealTimeGate the message goes out as raw UTF-8 under an empty Content-Encoding
        // header. Otherwise one zero byte comes first and the rest is zlib-deflated at best
        // compression, so the client must read that marker byte before inflating.
        ServletOutputStream sos = null;
        DeflaterOutputStream dos = null;

        try
        {
            sos = response.getOutputStream();
            if(isRealTimeGate)
            {
                response.setHeader("Content-Encoding","");
                sos.write(msg.getBytes("UTF-8"));
            }
            else
            {
                // 압축 응답 앞에 0 바이트 표시를 붙인다
                sos.write(new byte[]{0}, 0, 1);
                // Closing dos finishes the deflate data and also closes sos, so dos must be closed
                // first below; the later sos close has nothing left to flush.
                dos = new DeflaterOutputStream(sos, new Deflater(Deflater.BEST_COMPRESSION));
                dos.write(msg.getBytes("UTF-8"));
            }
        }
        catch(Exception e)
        {
        	// Write failures are only printed, and both streams are still closed afterwards.
        	e.printStackTrace();
        }
        
        if(dos != null) try {dos.close();}catch(Exception e){}
        if(sos != null) try {sos.close();}catch(Exception e){}       
    }
   
    /**
     * @return current time in milliseconds as a string
     */
	public static final synchronized String timestamp(){
		// Static and synchronized, but two calls in the same millisecond still return the same
		// string.
		long now = System.currentTimeMillis();
		return new Long(now).toString();
	}
	
	/**
	 * Invokes the configured getMetaValuenls class and writes its result compressed.
     * @param request
     * @param response
     */
    private void writeMetaValueNls(HttpServletRequest request, HttpServletResponse response, String key) throws IOException {
        // The stream is fetched before the class name is known; when no class is configured,
        // nothing is written and the stream is left open.
        OutputStream sos = response.getOutputStream();
        DeflaterOutputStream dos = null;
        boolean useLog = serverManager.getSettings().getLogInfo().getUseLog();
        boolean useDebug = serverManager.getSettings().getLogInfo().getUseDebug();
        boolean useDetail = serverManager.getSettings().getLogInfo().getUseDetail();
        StringBuffer sb = new StringBuffer();
        String val = "";

       String misClass = "";
       String arg1 = request.getParameter("arg1");
       String arg2 = request.getParameter("arg2");

 	   String strArg1 = Utility.decode(arg1);
 	   String strArg2 = Utility.decode(arg2);
 	        
        // Argument debug lines are written only when log, debug and detail are all switched on.
        if(useLog && useDebug && useDetail){
			sb.append(LogManager.format(key, "METAVALUENLS")).append("[I] ARG INFO : [" + strArg1 + ", " + strArg2 + "]");
			LogManager.logDebug(sb);
			sb.setLength(0);
        }
        
        // A null user-class section leaves the name empty, which skips the whole reflective call.
        if(serverManager.getSettings().getUserClass() != null)
        	misClass = serverManager.getSettings().getUserClass().getMetaValueNlsClassName();

       Class misCls = null;
       Object misObj = null;
       
       Method mis = null;
       
       if(!"".equals(misClass)){
    	   // The configured class is loaded by name, instantiated through its no-argument
    	   // constructor, and its getMetaValuenls(String, String) method is called. The result's
    	   // toString, or "" when it is null, is deflated as UTF-8 with no zero-byte prefix,
    	   // unlike writeResponse.
    	   dos = new DeflaterOutputStream(sos, new Deflater(Deflater.BEST_COMPRESSION));
	       try{
	        	misCls = Class.forName(misClass);
	            if(misCls != null){
	            	misObj =  misCls.newInstance();	               
	            	mis = misCls.getMethod("getMetaValuenls", new Class[] {String.class, String.class});
	            }
	            
	            if(mis != null){
		            Object result = mis.invoke(misObj, new Object[] {strArg1, strArg2});
		            
		            if(result != null)
		            	val = result.toString();
		            
		            dos.write(val.getBytes("UTF-8"));
	            }
			} catch (Exception e) {
				// Load or invoke failures are logged only when useLog is on; the deflate stream is
				// still closed, so the client receives whatever was written, possibly an empty
				// compressed body.
				if(useLog){
					sb.append(LogManager.format(key, "METAVALUENLS")).append("[E] METAVALUENLS CLASS LOAD EXCEPTION : [" + misClass + "] " + e.getMessage());
					LogManager.logDebug(sb);
					sb.setLength(0);
				}
			}	            
	       
	       if(dos != null) try {dos.close();}catch(Exception e){}
	       if(sos != null) try {sos.close();}catch(Exception e){}
       }
    }

    /**
     * Writes the submitted admin settings to the configuration file.
     * @param request
     * @param response
     * @param jarV
     * @param filename
     */
    private void saveProperties(HttpServletRequest request, HttpServletResponse response,
    		String jarV, String filename) {
    	int act = 1;
    	int stat = 1;
    	int createType = 0;
    	int size = 1;
    	String type = "";
    	String ip = "";
    	String check = "";
    	String host = "";
    	String port = "";
		
    	// Parallel lists: index k in each one describes the same data source row, filled from the
    	// repeated form field of the same name in submission order.
    	List typeList = new ArrayList();
    	List idList = new ArrayList();
    	List nameList = new ArrayList();
    	List vendorList = new ArrayList();
    	List driverList = new ArrayList();
    	List urlList = new ArrayList();
    	List charsetList = new ArrayList();
    	List usrList = new ArrayList();
    	List pwdList = new ArrayList();
    	List ipList = new ArrayList();
    	List portList = new ArrayList();

    	String licPath = Utility.getUbiPath( Utility.normalize( request.getParameter("licensePath")));
    	
    	String adminUri = serverManager.getSettings().getEnvironment().getAdmin();

    	String admin = "";
        // The caller runs this only for admin requests, so the parameter is non-null. An empty
        // value keeps the stored admin setting or, if none exists, a fixed encoded default; a
        // non-empty value is encoded with StrUtil.base64Encript.
        if(request.getParameter("admin").equals(""))
        {     
            if(adminUri != null && !adminUri.equals(""))
            	admin = serverManager.getSettings().getEnvironment().getAdmin();      
            else
            	admin = "YWRtcEBzc3dkIQ==";
        }else{
        	//base64 인코딩
       	    admin = (  StrUtil.base64Encript(request.getParameter("admin"))  );
        }
        
        String imgUri = Utility.normalize(request.getParameter("adminImgUri"));
        String xslPath = Utility.getUbiPath( Utility.normalize( request.getParameter("xslPath")));
        // The OS charset defaults to "KSC5601" when the field is empty.
        String charset = Utility.defaultIfEmpty(request.getParameter("osCharset"), "KSC5601");
        String logPath = Utility.getUbiPath( Utility.normalize( request.getParameter("logPath")));
        String timeZone = Utility.normalize( request.getParameter("timeZone"));
        int rowSize = 1;
       // Unparsable input keeps rowSize at 1 and a negative value becomes 1, while 0 is accepted.
       try{ rowSize = Integer.parseInt(Utility.normalize( request.getParameter("rowSize"))); } catch(Exception e){} finally { if(rowSize < 0) rowSize = 1; }
        String style = Utility.normalize( request.getParameter("backupStyle"));
        String patternDate = Utility.normalize( request.getParameter("backupPatternDate"));
        int patternSize = 1;
       // Unparsable input keeps 1 and a negative value becomes 0.
       try{ patternSize = Integer.parseInt(Utility.normalize( request.getParameter("backupPatternSize"))); } catch(Exception e){}  finally { if(patternSize < 0) patternSize = 0; }
        String patternUnit = Utility.normalize( request.getParameter("backupPatternUnit"));
        String pattern = patternDate;
        // The "file" style, in any letter case, stores size plus unit, for example 10 and "MB"
        // give "10MB"; any other style stores the date pattern.
        if(style.equalsIgnoreCase("file"))
        	pattern = patternSize + patternUnit;
        int fileMaxSize = 0;
        // An empty, unparsable or negative backup size is stored as 0.
        try{ fileMaxSize = Integer.parseInt(Utility.defaultIfEmpty(request.getParameter("backupSize"), "0")); }catch(Exception e){}  finally{if(fileMaxSize < 0) fileMaxSize = 0;}
        String useLog = Utility.normalize(request.getParameter("useLog"));
        String info = Utility.normalize(request.getParameter("info"));
        String serviceType = Utility.normalize(request.getParameter("ubiserviceUrfType"));
        int serviceTimeout = 0;
        // An unparsable timeout becomes 0, while negative values are kept as entered.
        try{ serviceTimeout = Integer.parseInt(Utility.normalize(request.getParameter("connectionTime"))); }catch(Exception e){}
        String debug = Utility.normalize(request.getParameter("useDebug"));
        String reqDetail = Utility.normalize(request.getParameter("useDetail"));
   
        //Database
        String type1 = "";
        String id = "";
        String id1 = "";
        String name = "";
        String name1 = "";
        String vendor = "";
        String vendor1 = "";
        String driver = "";
        String driver1 = "";
        String url = "";
        String url1 = "";
        String charset1 = "";
        String usr = "";
        String usr1 = "";
        String pwd = "";
        String pwd1 = "";
        // Each field name feeds exactly one list, so the order in which the container lists
        // parameter names does not change any list's order.
        Enumeration paramNames = request.getParameterNames();
        Hashtable ht = serverManager.getSettings().getResources().getDataSources();
       
        while (paramNames.hasMoreElements()){
            String paramName = (String) paramNames.nextElement();
            String[] paramValues = request.getParameterValues(paramName);
            int length = paramValues.length;
            if("dataSourceID".equals(paramName)){
            	for(int i=0; i<paramValues.length; i++){
            		idList.add(paramValues[i]);
            	}
            }else if(paramName.equals("connType")){
            	for(int i=0; i<paramValues.length; i++){
            		typeList.add(paramValues[i]);
            	}
            }else if(paramName.equals("dataSourceName")){
            	for(int i=0; i<paramValues.length; i++){
            		nameList.add(paramValues[i]);
            	}
            }else if(paramName.equals("dbVendor")){
            	for(int i=0; i<paramValues.length; i++){
            		vendorList.add(paramValues[i]);
            	}
            }else if(paramName.equals("dbDriver")){
            	for(int i=0; i<paramValues.length; i++){
            		driverList.add(paramValues[i]);
            	}
            }else if("dbUrl".equals(paramName)){
            	ht.keys();
    			int size1 = ht.size();
                Enumeration it = ht.keys();
        					        
        		// 빈 값은 기존 데이터소스의 URL로 채운다
        		int i=0;
        		String[] dsIds = request.getParameterValues("dataSourceID");
            	for(i=0; i < length; i++){
            		// A blank URL at row i is replaced by the stored URL of data source
            		// dataSourceID[i] when that id exists. For example ids [ds1, ds2] and urls
            		// ["", "jdbc:x"] give ds1's current URL, then "jdbc:x".
            		if(paramValues[i].equals("") && dsIds != null && i < dsIds.length && ht.get(dsIds[i]) != null){
	            		String	url2 = serverManager.getSettings().getResources().getDataSource(dsIds[i]).getUrl();
	            		urlList.add(url2);
            		}else
	            		urlList.add(paramValues[i]);
            	}
            }else if(paramName.equals("dbCharset")){
            	for(int i=0; i<paramValues.length; i++){
            		charsetList.add(paramValues[i]);
            	}
            }else if(paramName.equals("dbName")){
            	// The "dbName" field fills the list that is later written as the username
            	// attribute.
            	for(int i=0; i<paramValues.length; i++){
            		usrList.add(paramValues[i]);
            	}
            }else if("dbPw".equals(paramName)){
            	ht.keys();
    			int size1 = ht.size();

            	Enumeration it = ht.keys();
            		
        		// 빈 값은 기존 데이터소스의 비밀번호로 채운다
        		int i=0;
        		String[] dsIds = request.getParameterValues("dataSourceID");
            	for(i=0; i < length; i++){
            		// As with URLs, a password left blank keeps the stored password of the same
            		// data source id, so the form need not resend it.
            		if(paramValues[i].equals("") && dsIds != null && i < dsIds.length && ht.get(dsIds[i]) != null){
	            		String pw = serverManager.getSettings().getResources().getDataSource(dsIds[i]).getPassword();
	            		pwdList.add(pw);
            		}else
	            		pwdList.add(paramValues[i]);
               }
            }else if(paramName.equals("ubiserviceIp")){
            	for(int i=0; i<paramValues.length; i++){
            		ipList.add(paramValues[i]);
            	}
            }else if(paramName.equals("ubiservicePort")){
            	for(int i=0; i<paramValues.length; i++){
            		portList.add(paramValues[i]);
            	}
            }
        }
        
        // The saved file has a UbiServer root tagged with the jar version and holds Environment,
        // LogInfo, Resources and UbiServiceInfo sections in that order, each preceded by a comment
        // where one is added.
        Element ubiserver = new Element("UbiServer");
        ubiserver.setAttribute("version", jarV);
        
        Document doc = new Document(ubiserver);
        Comment serverInfoComment = new Comment("UbiServer Infos"); 
        ubiserver.addContent(serverInfoComment);
 		Element environmentElement = new Element("Environment");
		
		environmentElement.setAttribute("licensePath", licPath);
		environmentElement.setAttribute("admin", admin);
		environmentElement.setAttribute("adminImgUri", imgUri);
		environmentElement.setAttribute("xslPath", xslPath);
		environmentElement.setAttribute("osCharset", charset);
		
		ubiserver.addContent(environmentElement);
		
		Element logInfoElement = new Element("LogInfo");
		
		logInfoElement.setAttribute("logPath", logPath);
		logInfoElement.setAttribute("timeZone", timeZone);
		logInfoElement.setAttribute("rowSize", String.valueOf(rowSize));
		logInfoElement.setAttribute("backupStyle", style);
		logInfoElement.setAttribute("backupSize", String.valueOf(fileMaxSize));
		logInfoElement.setAttribute("backupPattern", pattern);
		logInfoElement.setAttribute("useLog", useLog);
		logInfoElement.setAttribute("useDebug", debug);
		logInfoElement.setAttribute("useDetail", reqDetail);
		logInfoElement.setAttribute("info", info);
		
		ubiserver.addContent(logInfoElement);
		
		Comment resourcesComment = new Comment("DB Connection 정의");
		ubiserver.addContent(resourcesComment);
		Element resourcesElement = new Element("Resources");
		ubiserver.addContent(resourcesElement);
		
		// One DataSource element is written per submitted id, reading index k from every list, so
		// each list must hold an entry at k. Non-direct types get only dataSourceName; direct ones
		// get the vendor, driver, url, username and password attributes; charset is always
		// written.
		for(int k=0; k<idList.size(); k++){
			Element dataSourceElement = new Element("DataSource");
			
			dataSourceElement.setAttribute("id", idList.get(k).toString());
			dataSourceElement.setAttribute("type", typeList.get(k).toString());
			
			if(!(typeList.get(k).toString()).equals("direct")){
				dataSourceElement.setAttribute("dataSourceName", nameList.get(k).toString());
			}else if((typeList.get(k).toString()).equals("direct")){
				dataSourceElement.setAttribute("vendor", vendorList.get(k).toString());
				dataSourceElement.setAttribute("driverClassName", driverList.get(k).toString());
				dataSourceElement.setAttribute("url", urlList.get(k).toString());
				dataSourceElement.setAttribute("username", usrList.get(k).toString());
				dataSourceElement.setAttribute("password", pwdList.get(k).toString());
			}
			
			dataSourceElement.setAttribute("charset", charsetList.get(k).toString());
			
			resourcesElement.addContent(dataSourceElement);
		}
		
		Comment serviceInfoComment = new Comment("UbiService Infos");
		ubiserver.addContent(serviceInfoComment);
		
		Element serviceInfoElement = new Element("UbiServiceInfo");
		
		serviceInfoElement.setAttribute("urftype", serviceType);
		serviceInfoElement.setAttribute("connectionTime", String.valueOf(serviceTimeout));
		
		ubiserver.addContent(serviceInfoElement);
		
		// One UbiService child per submitted ip, paired with the port at the same index.
		for(int k=0; k<ipList.size(); k++){
			Element serviceElement = new Element("UbiService");
			
			serviceElement.setAttribute("ip", ipList.get(k).toString());
			serviceElement.setAttribute("port", portList.get(k).toString());
			
			serviceInfoElement.addContent(serviceElement);
		}
		
        try
        {
	        // The whole config file is overwritten as tab-indented UTF-8 XML; failures are only
	        // printed, and the caller's isConfigModified check decides whether settings are
	        // reloaded.
	        XMLOutputter xmlOut = new XMLOutputter(org.jdom.output.Format.getPrettyFormat().setIndent("\t"));
	        FileOutputStream fos = new FileOutputStream(filename);
	        try {
			OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
	        xmlOut.output(doc, writer);
	        // Closing the writer also closes fos; the finally block closes fos again for the case
	        // where writing failed before the writer was closed.
	        writer.close();
	        } finally {
	        	fos.close();
	        }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
    
    // 서비스 유형이 0이면 설정 파일 디렉터리 기준으로 UbiService를 시작
    private void startService() {       
		// The config path is cut to its directory at the last '/', for example
		// "/opt/ubi/conf/UbiServer.xml" becomes "/opt/ubi/conf"; a path with no '/' is passed
		// whole.
		if (serverManager.getSettings().getServiceInfo().getExecType() == 0) {
			String configPath = serverManager.getConfigPath();
			int pos = configPath.lastIndexOf('/');
			if (pos >= 0) configPath = configPath.substring(0, pos);
			
			// The null check means a second call never starts another service.
			if (this.service == null) {
				this.service = new UbiService4();
				service.startWithConfig(configPath, serverManager.getUbiPath());
			} 
		}
    }
}
