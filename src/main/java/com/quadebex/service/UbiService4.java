/*
 * Runs a request service that reads key/value requests, checks them, and hands each to one of
 * three thread pools chosen by its numeric REQTYPE. In standalone mode start loads the config,
 * opens a server socket and starts a thread whose run loop accepts connections, parses them with
 * receiveRequest and parseRequest, and dispatches them. In embedded mode startWithConfig loads the
 * config without a socket, and callers pass already-parsed requests to handleRequest, which blocks
 * until the handler finishes. Both start paths call logSystemInfo, which builds the logger, probes
 * optional S3 and profile loading, and schedules the cleanup timer. The config, logger and
 * executors are shared state and stay null until one of the start methods has run.
 */
package com.quadebex.service;

import report2.ReportConstants;

import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.Utility;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;

/**
 * The instance is its own Runnable: start passes this to a new Thread, so run() is the accept loop
 * for the socket opened there.
 */
public class UbiService4 extends ResponseWriter implements Runnable {

	/**
	 * Opened by start only; closing it in stop makes accept() throw and ends the run loop.
	 */
	private ServerSocket serverSocket = null;
	/**
	 * Null means no server thread has been started, which is the guard start checks; stop resets
	 * it so start can run again.
	 */
	private Thread serverThread = null;
	private ServiceLogger logger = null;
	private ServiceConfig config = null;
	/**
	 * Created only when a cleanup period greater than zero is configured; stop cancels it.
	 */
	private Timer cleanupTimer = null;

	/**
	 * One pool per kind of work, each sized from its own config value; urf also takes REQTYPE 50,
	 * export takes 2, 3, 60, 61, 70, 93 and 94, and page takes 1, 91 and 99.
	 */
	TaskExecutor urfExecutor = null;
	TaskExecutor exportExecutor = null;
	TaskExecutor pageExecutor = null;
	
	// false when started embedded through startWithConfig
	private boolean standalone = true; 

	public static final void main(String[] args) {
		// The first argument is the config path; with none the process exits with status -1 before
		// anything is created.
		if(args == null || args.length == 0) {
			System.exit(-1);
		}
		
		UbiService4 service = new UbiService4();
		
		try {
			service.start(args[0]);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void start(String confPath) throws IOException {
		
		// A second call while a server thread exists is ignored, so config and pools are not
		// rebuilt under a running loop.
		if(serverThread == null) {
			
			this.config = new ServiceConfig(confPath);
			config.setAppRoot(PathUtil.normalizePath(confPath));
			config.load();

			// The socket is bound before the pools exist; if binding throws, no executors are
			// created and no thread starts.
			serverSocket = new ServerSocket(config.port);
			
			logSystemInfo();

			urfExecutor = new TaskExecutor(config.urfThreads, config.connectionTime);
			exportExecutor = new TaskExecutor(config.exportThreads, config.connectionTime);
			pageExecutor = new TaskExecutor(config.pageThreads, config.connectionTime);

			// The pools are created first because run dispatches to them from its first request.
			serverThread = new Thread(this);
			serverThread.start();
		}
	}
	
	public final void startWithConfig(String confPath, String confXml) {
		// Set before logSystemInfo, which passes this flag to logger.configure. No socket or
		// thread is created here, so requests must come through handleRequest.
		standalone = false;

		this.config = new ServiceConfig(confPath);
		config.setAppRoot(confXml);
		config.load();
		logSystemInfo();
		urfExecutor = new TaskExecutor(config.urfThreads, config.connectionTime);
		exportExecutor = new TaskExecutor(config.exportThreads, config.connectionTime);
		pageExecutor = new TaskExecutor(config.pageThreads, config.connectionTime);
	}

	public final void stop() {
		// Each step checks for null, so stop may be called before either start method or more than
		// once.
		if(serverSocket != null) {
			try {
				serverSocket.close();
			}
			catch(IOException e) {
				e.printStackTrace();
			}
		}
		serverThread = null;

		if(cleanupTimer != null) {
			cleanupTimer.cancel();
			cleanupTimer = null;
		}

		if(urfExecutor != null) {
			urfExecutor.shutdown();
		}

		if(exportExecutor != null) {
			exportExecutor.shutdown();
		}

		if(pageExecutor != null) {
			pageExecutor.shutdown();
		}
	}

	public final void logSystemInfo() {
		// A new logger replaces the field on every call, so handlers created afterwards get the
		// new one.
		this.logger = new ServiceLogger();
		try {
			String hostname = Utility.nvl(InetAddress.getLocalHost().getHostName(),"");
			logger.configure(standalone, config.logPath, config.backupStyle, config.backupPattern, config.backupSize, config.logType, hostname);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		StringBuffer info = new StringBuffer();
		
		info.append("################################################################################").append(ReportConstants.LINE_SEPARATOR);
		info.append(logger.format("UBISERVICE")).append("[SYSTEM ENVIRONMENT INFO]").append(ReportConstants.LINE_SEPARATOR);
		info.append(logger.format("UBISERVICE")).append("> java.home=" + System.getProperty("java.home")).append(ReportConstants.LINE_SEPARATOR);
		info.append(logger.format("UBISERVICE")).append("> java.version=" + System.getProperty("java.version")).append(ReportConstants.LINE_SEPARATOR);
		info.append(logger.format("UBISERVICE")).append("> java.vm.version=" + System.getProperty("java.vm.version")).append(ReportConstants.LINE_SEPARATOR);
		info.append(logger.format("UBISERVICE")).append("> java.runtime.version=" + System.getProperty("java.runtime.version")).append(ReportConstants.LINE_SEPARATOR);
		info.append(logger.format("UBISERVICE")).append("> sun.java2d.fontpath=" + System.getProperty("sun.java2d.fontpath")).append(ReportConstants.LINE_SEPARATOR);
		// Used heap in kilobytes: with 512 MiB total and 256 MiB free this logs 262144.
		info.append(logger.format("UBISERVICE")).append("> Memory=" + ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024));
		logger.info(info);
		info.setLength(0);
		
		info.append(logger.format("UBISERVICE")).append("[SYSTEM FONT INFO]").append(ReportConstants.LINE_SEPARATOR);
		String[] fontList = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		Arrays.sort(fontList);
		for(int fontIndex=0;fontIndex<fontList.length;fontIndex++){
			info.append(logger.format("UBISERVICE")).append("> " + fontList[fontIndex]);
			// No separator after the last font name, matching the other blocks, which end without
			// one.
			if(fontIndex < fontList.length-1) info.append(ReportConstants.LINE_SEPARATOR);
		}
		logger.info(info);
		info.setLength(0);
		
		// If useS3 is set but a key is missing, only the END marker is logged and useS3 stays
		// true.
		if(config.useS3 == true){
			if(!StrUtil.isNull(config.accessKey) && !StrUtil.isNull(config.secretKey)) {
				info.append(logger.format("UBISERVICE")).append("[AWS S3 CONNECT START]").append(ReportConstants.LINE_SEPARATOR);
				info.append(logger.format("UBISERVICE")).append("> ACCESSKEY ["+config.accessKey+"]").append(ReportConstants.LINE_SEPARATOR);
				try {
					/** Local Class Loading Part **/
					config.taskClass = Class.forName("com.quadebex.common.aws.S3ClientUtil");
					
					Class [] argsClass = new Class[]{String.class, String.class};
					Object [] args = new Object[]{config.accessKey, config.secretKey};
					
					// The S3 client is loaded by name and built through its (String, String)
					// constructor, and class and instance are kept on the config.
					Constructor constructor = config.taskClass.getConstructor(argsClass);
					
					config.taskTarget = constructor.newInstance(args);
					
					if(config.taskTarget != null) {
						info.append(logger.format("UBISERVICE")).append("> CONNECTION SUCCESS.").append(ReportConstants.LINE_SEPARATOR);
						
						Method method = config.taskClass.getMethod("doesBucketExist", String.class);
						
						if(method != null) {
							Object result = method.invoke(config.taskTarget, config.bucketName);
							if(result != null) {
								// Only a result whose text reads "true" in any case keeps S3 on; a
								// null result leaves useS3 unchanged.
								if(!(new Boolean(result.toString()))) {
									info.append(logger.format("UBISERVICE")).append("> BUCKET ["+config.bucketName+"] IS NOT EXISTS.").append(ReportConstants.LINE_SEPARATOR);
									config.useS3 = false;
								}
							}
						}
					}
					else {
						config.useS3 = false;
						info.append(logger.format("UBISERVICE")).append("> CONNECTION FAIL.").append(ReportConstants.LINE_SEPARATOR);
					}
				}
				catch(Exception e) {
					// Any failure while loading, constructing or probing turns S3 off for the rest
					// of the run.
					config.useS3 = false;
					info.append(logger.format("UBISERVICE")).append("> CONNECTION EXCEPTION : " + e.getMessage()).append(ReportConstants.LINE_SEPARATOR);
				}
			}
			 info.append(logger.format("UBISERVICE")).append("[AWS S3 CONNECT END]");
			 logger.info(info);
			 info.setLength(0);
		}
		
		if(!StrUtil.isNull(config.configXml)){
			try {
				info.append(logger.format("UBISERVICE")).append("[BCQRE LOADPROFILE START]").append(ReportConstants.LINE_SEPARATOR);
				/** Local Class Loading Part **/
				Class bcqreClass = Class.forName("com.bcqre.lib.EzIssuerJava");

				// The profile class is loaded by name and LoadProfile1 is called with configXml; a
				// failure is logged and startup goes on.
				Object issuer = bcqreClass.newInstance();
				Method method = bcqreClass.getMethod("LoadProfile1", String.class);
				method.invoke(issuer, config.configXml);
				
				info.append(logger.format("UBISERVICE")).append("> LOADPROFILE SUCCESS.").append(ReportConstants.LINE_SEPARATOR);

			}catch(Exception e){
				info.append(logger.format("UBISERVICE")).append("> LOADPROFILE EXCEPTION : " + e.getMessage()).append(ReportConstants.LINE_SEPARATOR);
			}
			info.append(logger.format("UBISERVICE")).append("[BCQRE LOADPROFILE END]");
			logger.info(info);
			info.setLength(0);
		}
		
		// Three ways to schedule cleanup: at a fixed time of day when delPertime is set and the
		// period type is DAY, WEEK, MONTH or YEAR, and otherwise at once; no timer at all when
		// taskPeriodMillis is zero or less.
		if(!config.delPertime.equals("")){
			
			if (config.taskPeriodType.equals("DAY") || config.taskPeriodType.equals("WEEK") || config.taskPeriodType.equals("MONTH") || config.taskPeriodType.equals("YEAR")){
				
				Date now = new Date();	
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = format.format(now);
				
				// delPertime is expected as HH:mm, since only ":00" is appended; for example
				// "02:00" becomes today's date with 02:00:00.
				String timeToStartString = dateStr+" "+config.delPertime+":00";	
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				try {
					Date date = format.parse(timeToStartString);
					if(now.after(date)){
						/* 현재 시간이 기동 시작 시간을 지났으면 다음날 지정 시간에 실행하도록 한다. */
						Calendar cal = Calendar.getInstance();
						// At 14:30 with delPertime "02:00" the first run moves to tomorrow 02:00.
						// The shift is always one day, whatever the period type.
						cal.setTime(date);
						cal.add(Calendar.DATE, 1);
						date = cal.getTime();
					}
					if(config.taskPeriodMillis > 0){
						cleanupTimer = new Timer();
						cleanupTimer.schedule(new CleanupTask(config, logger), date, config.taskPeriodMillis);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
			else if(config.taskPeriodMillis > 0) {
				cleanupTimer = new Timer();
				// Delay 0 runs the first cleanup at once and then repeats every taskPeriodMillis.
				cleanupTimer.schedule(new CleanupTask(config,logger), 0, config.taskPeriodMillis);
			}
		}
		else if(config.taskPeriodMillis > 0) {
			cleanupTimer = new Timer();
			cleanupTimer.schedule(new CleanupTask(config,logger), 0, config.taskPeriodMillis);
		}
	}

	@Override
	public final void run() {
		StringBuffer str = new StringBuffer();
		
		// this thread's own socket: after stop() and start() the field holds the new one
		ServerSocket listener = serverSocket;
		if(listener != null) {
			Socket socket;
			// After stop closes the socket, the blocked accept throws, the catch logs it once, and
			// the loop test sees the socket closed and exits.
			while (!listener.isClosed()) {
				try {
					
					if(config.useLog) {
						str.append("********************************************************************************").append(ReportConstants.LINE_SEPARATOR);
						str.append(logger.format("UBISERVICE")).append("[SOCKET ACCEPT] > START").append(ReportConstants.LINE_SEPARATOR);
					}
					
					socket = listener.accept();
					
					if(config.useLog){
						str.append(logger.format("UBISERVICE")).append("[SOCKET ACCEPT] > END");
						logger.info(str);
						str.setLength(0);
					}
					
					if(config.useLog){
						str.append(logger.format("UBISERVICE")).append("[SOCKET INPUTDATA] > START").append(ReportConstants.LINE_SEPARATOR);
					}
					
					// Returns null after it has already sent an error to the socket, so null needs
					// no further reply here.
					Hashtable requestData = receiveRequest(socket);
					
					if(config.useLog){
						str.append(logger.format("UBISERVICE")).append("[SOCKET INPUTDATA] > END");
						logger.info(str);
						str.setLength(0);
					}
					
					if(requestData != null){

						if(config.useLog){
							str.append(logger.format("UBISERVICE")).append("[SOCKET RUNTASK] > START").append(ReportConstants.LINE_SEPARATOR);
						}
						
						int reqType = -1;
						String tmpReqType = getParam(requestData, "REQTYPE");
						if(!StrUtil.isNull(tmpReqType)) {
							// receiveRequest only returns tables whose REQTYPE parsed to a known
							// number, so this parse does not fail here.
							reqType = new Integer(tmpReqType);
						}
						
						if(config.useLog){
							// Logs both forms when the text differs from the number, e.g. "01"
							// gives "01, 1".
							if((tmpReqType).equals(reqType + "")){
								str.append(logger.format("UBISERVICE")).append("[SOCKET RUNTASK] > REQTYPE : " + reqType).append(ReportConstants.LINE_SEPARATOR);
							}
							else{
								str.append(logger.format("UBISERVICE")).append("[SOCKET RUNTASK] > REQTYPE : " + tmpReqType + ", " + reqType).append(ReportConstants.LINE_SEPARATOR);
							}
						}

						// The socket is handed to the handler and not closed in this loop; the
						// loop goes straight back to accept.
						switch(reqType) {
						case 0 :
							urfExecutor.execute(new UrfRequestHandler(socket, config, requestData, logger));
							break;
						case 2 :
						case 3 :
						case 93 :
						case 94 :
							exportExecutor.execute(new ReportRequestHandler(socket, config, requestData, logger));
							break;
						case 1 :
						case 91 :
						case 99 :
							pageExecutor.execute(new ReportSocketHandler(socket, config, requestData, logger));
							break;
						case 50:
							urfExecutor.execute(new EFormRequestHandler(socket, config, requestData, logger));
							break;
						case 60:
						case 61:
							exportExecutor.execute(new EformSaveHandler(socket, config, requestData, logger));
							break;
						case 70:
							exportExecutor.execute(new ExportRequestHandler(socket, config, requestData, logger));
							break;
						}
						
						if(config.useLog){
							str.append(logger.format("UBISERVICE")).append("[SOCKET RUNTASK] > END");
							logger.info(str);
							str.setLength(0);
						}
					}
				}
				catch(Exception e) {
					str.append("********************************************************************************").append(ReportConstants.LINE_SEPARATOR);
					str.append(logger.format("UBISERVICE")).append("[RUN] > EXCEPTION : " + e.getMessage());
					logger.info(str);
					str.setLength(0);
					e.printStackTrace();
				}
			}
		}
	}
	
	public final void handleRequest(OutputStream os, Hashtable requestData) {
		
		try {
			
			// Embedded entry point: the same checks as receiveRequest, but errors go to the stream
			// through sendResponse and the call waits for the handler.
			if(requestData == null)
				return;
			
			int reqType = -1;
			String tmpReqType = getParam(requestData, "REQTYPE");
			if(!StrUtil.isNull(tmpReqType)) {
				// This parse is not guarded: a non-numeric REQTYPE throws, the outer catch prints
				// it, and no response is written.
				reqType = new Integer(tmpReqType);
			}
			switch(reqType) {
			case 0 :
			case 2 :
			case 3 :
			case 1 :
			case 60 :
			case 61 :
			case 70 :
			case 93 :
			case 94 :
			case 91 :
			case 50 :
			case 99 : break;
			// Any type not routed below is folded into -1, so an unknown type such as 5 fails as
			// ER0605.
			default : reqType = -1; break;
			}
			
			String reqid = getParamOr(requestData, "RESID", "");
			String logid = getParamOr(requestData, "LOGID", "");
			String filename = getParamOr(requestData, "JRFFILE", "");
			String reqSubType = getParam(requestData, "REQSUBTYPE");
			String reqImageType = getParam(requestData, "REQIMAGETYPE");
			int subtype = -1;
			if(!StrUtil.isNull(reqSubType)) {
				try {
					// A bad REQSUBTYPE is ignored and stays -1, so only a subtype of exactly 10
					// needs REQIMAGETYPE.
					subtype = new Integer(reqSubType);
				}catch(Exception e) {}
			}
			
			StringBuffer info = new StringBuffer();
			ResponseWriter handler = null;
			String errMsg = "";
			ReportConfig reportConfig = this.config.getResource(reqid);
			
			// The order of checks fixes which single error is sent: resid, then resource, then
			// jrffile, then reqtype, then image type; a request missing both RESID and JRFFILE
			// gets ER0602 only.
			if(StrUtil.isNull(reqid)) {
				errMsg = "ER0602#Parameter(resid) is none";

				info.append(logger.format(logid,"UBISERVICE")).append("[INPUT DATA] > ERROR : " + errMsg);
				logger.info(info);
				info.setLength(0);

				sendResponse(null, os, errMsg);
				return;
			}
			else if(reportConfig == null) {
				errMsg = "ER0604#Resid [" + reqid + "] not exists";

				info.append(logger.format(logid,"UBISERVICE")).append("[INPUT DATA] > ERROR : " + errMsg);
				logger.info(info);
				info.setLength(0);

				sendResponse(null, os, errMsg);
				return;
			}
			else if(StrUtil.isNull(filename)) {
				errMsg = "ER0603#Parameter(jrffile) is none";

				info.append(logger.format(logid,"UBISERVICE")).append("[INPUT DATA] > ERROR : " + errMsg);
				logger.info(info);
				info.setLength(0);

				sendResponse(null, os, errMsg);
				return;
			} 
			else if(reqType == -1){
				errMsg = "ER0605#Parameter(reqtype) is none";

				info.append(logger.format(logid,"UBISERVICE")).append("[INPUT DATA] > ERROR : " + errMsg);
				logger.info(info);
				info.setLength(0);

				sendResponse(null, os, errMsg);
				return;
			}
			
			else if(subtype == 10){
				if(StrUtil.isNull(reqImageType)){
				errMsg = "ER0606#Parameter(reqimagetype) is none";

				info.append(logger.format(logid,"UBISERVICE")).append("[INPUT DATA] > ERROR : " + errMsg);
				logger.info(info);
				info.setLength(0);

				sendResponse(null, os, errMsg);
				return;
				}
			}
			
			// Same routing as run, but each handler gets the output stream instead of a socket.
			switch(reqType) {
			case 0 :
				handler = new UrfRequestHandler(os, config, requestData, logger);
				urfExecutor.execute((UrfRequestHandler)handler);
				break;
			case 2 :
			case 3 :
			case 94 :
			case 93 :
				handler = new ReportRequestHandler(os, config, requestData, logger);
				exportExecutor.execute((ReportRequestHandler)handler);
				break;
			case 70 :
				handler = new ExportRequestHandler(os, config, requestData, logger);
				exportExecutor.execute((ExportRequestHandler)handler);
				break;
			case 61 :
			case 60 : 
				handler = new EformSaveHandler(os, config, requestData, logger);
				exportExecutor.execute((EformSaveHandler)handler);
				break;
			case 1 :
			case 91 :
			case 99 :
				handler = new ReportSocketHandler(os, config, requestData, logger);
				pageExecutor.execute((ReportSocketHandler)handler);
				break;
			case 50:
				handler = new EFormRequestHandler(os, config, requestData, logger);
				urfExecutor.execute((EFormRequestHandler)handler);
				break;
			}
			// wait until the handler has finished writing the response
			while(handler != null && !(handler.isReady() && handler.isDone())) {
				Thread.currentThread();
				Thread.sleep(50);
				continue;
			}
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds fileDir/reqid/dir/rptName/sjrfdir/urf/rptName.xml from the request and tells whether
	 * that file exists.
	 */
	public final boolean reportFileExists(String reqid, String filename, String dir, String sjrfdir) {
		
		int sarrcnt = -1;
		String rptName = "";
		StringBuffer xmlPath = new StringBuffer();
		try {
			
			// Without a comma the text after the last dot is dropped: "sales/monthly.jrf" gives
			// "sales/monthly" before normalizing, so rptName is "monthly". A name with no dot, or
			// a null name, throws here and returns false.
			if(filename.lastIndexOf(",") < 0){
				filename = PathUtil.normalizePath(filename.substring(0,filename.lastIndexOf(".")));
				if(filename.lastIndexOf('/') >=0) {
					rptName = filename.substring(filename.lastIndexOf('/')+1);
				} else {
					rptName = filename;
				}
			}else{
				// With a list only the first entry counts and is cut at its first dot:
				// "a/b.jrf,c.jrf" gives "a/b" and rptName "b".
				filename = filename.substring(0,filename.indexOf(","));
				if(filename.indexOf(".") >= 0) filename = filename.substring(0,filename.indexOf("."));
				filename = PathUtil.normalizePath(filename);
				if(filename.lastIndexOf('/') >=0) {
					rptName = filename.substring(filename.lastIndexOf('/')+1);
				} else {
					rptName = filename;
				}
			}
			
		}
		catch(Exception e) {
			return false;
		}
		
		// The try above covers only the name; the lookup and the trim of dir happen outside it.
		ReportConfig reportConfig = this.config.getResource(reqid);
		String xmlDir = PathUtil.normalizePath(reportConfig.fileDir + "/" + reqid + "/" + dir.trim());
		
		xmlPath.append(xmlDir).append("/").append(rptName).append("/").append(sjrfdir);
		xmlDir = xmlPath.toString();
		String path = xmlDir +"/"+"urf" +"/" + rptName + ".xml";
		File urf = new File(path);
		
		return urf.exists();

	}

	private Hashtable receiveRequest(Socket socket) {
		int length = 0;
		// Reads in 1 MiB (1024 × 1024) chunks into one growing buffer.
		int dataBufferSize = 1048576;
		byte[] data = null;
		Hashtable requestData = null;
		String strData = "";
		StringBuffer info = new StringBuffer();
		String errMsg = "";
		ByteArrayOutputStream baos = null;
		
		try {
			
			baos = new ByteArrayOutputStream();
		    InputStream input = socket.getInputStream();
		    
		    while((length = input.read(data = new byte[dataBufferSize], 0, dataBufferSize)) != -1) {
		    	baos.write(data, 0, length);
		    	// The whole buffer is decoded again after each read, so a terminator split across
		    	// two reads is still found.
		    	strData = new String(baos.toByteArray(),"UTF-8");
		    	// Stops reading when the decoded text ends with REQUEST_END; otherwise it reads on
		    	// until the peer closes the stream.
		    	if(strData.toString().lastIndexOf(ReportConstants.REQUEST_END) == strData.toString().length() - ReportConstants.REQUEST_END.length()) {
		    		break;
				}
		    }
		    if(baos.size() > 0){
		    	// Only text before the first terminator is parsed; without one, requestData stays
		    	// null and the reply below carries the still-empty errMsg.
		    	int idx = strData.indexOf(ReportConstants.REQUEST_END);
				if(idx > -1) {
					requestData = parseRequest(strData.substring(0, idx));
				}
		    }
		}
	    catch(Exception e) {
	    	requestData = null;
	    	errMsg = "ER0601#Error receiving request data";
	    	info.append(logger.format("","UBISERVICE")).append("[INPUT DATA] EXCEPTION : " + errMsg + " - " + e.getMessage()).append(ReportConstants.LINE_SEPARATOR);
			info.append(logger.format("","UBISERVICE")).append("[INPUT DATA] DATA : " + strData.toString());
	    	logger.info(info);
	    	info.setLength(0);
	    } finally {
			if(baos != null) {
				try {
					baos.close();
				}
				catch(Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
		
		if(requestData == null) {
			// Every failure path answers on the socket before returning null, so run only handles
			// non-null results.
			sendToSocket(socket, errMsg);
			return requestData;
		}
		
		int reqType = -1;
		int subtype = -1;
		String tmpReqType = getParam(requestData, "REQTYPE");
		String reqid = getParamOr(requestData, "RESID", "");
		String logid = getParamOr(requestData, "LOGID", "");
		String filename = getParamOr(requestData, "JRFFILE", "");
		String reqSubType = getParam(requestData, "REQSUBTYPE");
		String reqImageType = getParam(requestData, "REQIMAGETYPE");
		// Looked up before the empty-resid check below, with "" as the default id.
		ReportConfig reportConfig = this.config.getResource(reqid);
		
		if(!StrUtil.isNull(tmpReqType)) {
			try{
				// A non-numeric REQTYPE such as "abc" is swallowed and stays -1, which then fails
				// as ER0605.
				reqType = new Integer(tmpReqType);
			}
			catch(Exception e) {
			}
		}
		
		if(!StrUtil.isNull(reqSubType)) {
			try {
				subtype = new Integer(reqSubType);
			}catch(Exception e) {
			}
		}
		
		switch(reqType) {
		case 0 :
		case 2 :
		case 3 :
		case 1 :
		case 60 :
		case 61 :
		case 70 :
		case 93 :
		case 94 :
		case 91 :
		case 50 :
		case 99 : break;
		default : reqType = -1; break;
		}
		
		// Same check order and codes as handleRequest, but replies go to the socket and the method
		// returns null.
		if(StrUtil.isNull(reqid)) {
			errMsg = "ER0602#Parameter(resid) is none";
			
			info.append(logger.format(logid,"UBISERVICE")).append("[INPUT DATA] > ERROR : " + errMsg);
			logger.info(info);
			info.setLength(0);

			sendToSocket(socket, errMsg);
			return null;
		}
		else if(reportConfig == null) {
			errMsg = "ER0604#Resid [" + reqid + "] not exists";
			
			info.append(logger.format(logid,"UBISERVICE")).append("[INPUT DATA] > ERROR : " + errMsg);
			logger.info(info);
			info.setLength(0);
			
			sendToSocket(socket, errMsg);
			return null;
		}
		else if(StrUtil.isNull(filename)) {
			errMsg = "ER0603#Parameter(jrffile) is none";
			
			info.append(logger.format(logid,"UBISERVICE")).append("[INPUT DATA] > ERROR : " + errMsg);
			logger.info(info);
			info.setLength(0);
			
			sendToSocket(socket, errMsg);
			return null;
		} 
		else if(reqType == -1){
			errMsg = "ER0605#Parameter(reqtype) is none";
			
			info.append(logger.format(logid,"UBISERVICE")).append("[INPUT DATA] > ERROR : " + errMsg);
			logger.info(info);
			info.setLength(0);
			
			sendToSocket(socket, errMsg);
			return null;
		}
		
		else if(subtype == 10){
			if(StrUtil.isNull(reqImageType)){
			errMsg = "ER0606#Parameter(reqimagetype) is none";
			
			info.append(logger.format(logid,"UBISERVICE")).append("[INPUT DATA] > ERROR : " + errMsg);
			logger.info(info);
			info.setLength(0);
			
			sendToSocket(socket, errMsg);
			return null;
			}
		}
		// The table is returned only when every check passed, so the REQTYPE in it parses to a
		// routed type.
		return requestData;
	}

	// parses "<ESC>[<GS>key<ESC>]<GS>value" pairs into a table
	private Hashtable parseRequest(String str) {
		Hashtable requestData = new Hashtable();
		int fromIndex = 0;
		String key = "";
		String value = "";
		int start = 0;
		int end = 0;
		boolean keyFound = false;
		// Both markers are three characters long, so this length also skips the end marker.
		int len = "\u001b[\u001d".length();
		
		// For "<ESC>[<GS>A<ESC>]<GS>1<ESC>[<GS>B<ESC>]<GS>2", key A is read at 3..4 and fromIndex
		// moves to 7; the next start at 8 stores A=1; B is stored by the tail step.
		while((start = str.indexOf("\u001b[\u001d", fromIndex)) >= 0) {
			end = str.indexOf("\u001b]\u001d", start);
			
			// Each value is the text between the previous key's end marker and the next start
			// marker, stored under the previous key; a repeated key keeps its last value.
			if(keyFound) requestData.put(key, str.substring(fromIndex, start));
			// A start marker with no end marker clears the key and drops everything from there on.
			if(end < 0) {
				key = "";
				value = "";
				break;
			}
			key = str.substring(start + len, end);
			value = "";
			keyFound = true;
			fromIndex = end + len;
		}
		
		// Stores the last key's value; an empty last value (fromIndex at the end) leaves that key
		// out.
		if(fromIndex > 0 && fromIndex < str.length() && !key.equals("")) {
			value = str.substring(fromIndex, str.length());
			requestData.put(key, value);
		}
		
		return requestData;
	}
	
}
