/*
 * Sets up and writes the server's two log4j log streams: a server log for request and access
 * records and a debug log for errors and debug text. configureLogging must run first, because it
 * stores the shared static settings (directory, appender type, rolling pattern, backup counts,
 * time zone) and attaches file appenders to the two loggers. The log methods build tab-separated
 * lines and pass them to those loggers, formatting times with the date helpers and the configured
 * zone. With daily rolling, every access or debug write also prunes old rolled files beyond the
 * backup limit.
 */
package com.quadebex.server.manager;

import org.apache.log4j.Logger;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import report2.ReportConstants;

import com.quadebex.common.util.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class LogManager implements ReportConstants {
	/**
	 * Set to true only after a configureLogging call attaches its appenders without error; nothing
	 * resets it.
	 */
	public static boolean configured 	= false;
	public static String logDirectory 	= null;
	public static String hostType 		= null;
	public static String appenderType 	= null;
	/**
	 * Holds the configured rolling string. For daily appenders it is the date pattern of rolled
	 * file names, and LogFileFilter compares name lengths against it; in "File" mode the same
	 * string is the maximum file size.
	 */
	public static String rollingPattern = null;
	/**
	 * Both backup limits default to 5 until configureLogging overwrites them; a value of 0 or less
	 * turns off pruning.
	 */
	public static int debugMaxBackups 	= 5;
	public static int serverMaxBackups = 5;
	/**
	 * A null or empty id makes every formatter use the JVM's default zone.
	 */
	public static String timeZoneId 	= null;
	public static Logger serverLogger 	= null;
	public static Logger debugLogger 	= null;
	/**
	 * Parent directory of the server log path, scanned by both prune methods; null until
	 * configureLogging runs.
	 */
	private static String logFileDirectory = null;
	
	static {
		// Fetched once when the class loads, so every configure call attaches appenders to these
		// same two logger instances.
		serverLogger 	= Logger.getLogger("UBISERVER_LOG");
		debugLogger 	= Logger.getLogger("UBIDEBUG_LOG");
	}

	/**
	 * The single backup count is passed as both the debug and the server limit, and the two host
	 * types map to tmpHostType and localTmpHostType.
	 */
	public static final void configure ( String logDirectory, String appenderType, String rollingFileSize, int serverMaxBackups, String timeZoneId, String hostType, String groupHostType ) {
		configureLogging(logDirectory, appenderType, rollingFileSize, serverMaxBackups, timeZoneId, serverMaxBackups, hostType, groupHostType);
	}
	
	/**
	 * The debug backup count is the fourth argument and the server count the sixth, an order that
	 * differs from configure's.
	 */
	public static final void configureLogging ( String logDirectory, String appenderType, String rollingFileSize, int debugMaxBackups, String timeZoneId, int serverMaxBackups, String tmpHostType, String localTmpHostType ) {
		
		
		LogManager.logDirectory 	= logDirectory;
		hostType = tmpHostType;		
		LogManager.appenderType 	= appenderType;
		rollingPattern = rollingFileSize;
		LogManager.debugMaxBackups 	= debugMaxBackups;
		LogManager.timeZoneId 		= timeZoneId;
		LogManager.serverMaxBackups	= serverMaxBackups;
		
		// INFO is the level every write method here uses, so all their messages pass this
		// threshold.
		serverLogger.setLevel(Level.INFO);
		debugLogger.setLevel(Level.INFO);
		// The layout prints only the message and a newline, so any timestamp or category must
		// already be inside the text callers build.
		PatternLayout layout = new PatternLayout("%m%n");
		
		String serverLogFileFullPath = logDirectory + "/" + "ubiserver" + ".log";
		String debugLogFileFullPath = logDirectory + "/" + "ubidebug" + ".log";
		
		// "org" keeps the default names. For "f_host" the local type becomes a name suffix, and
		// for "d_host" a subdirectory; with directory "/logs" and local type "a" these give
		// "/logs/ubiserver_a.log" and "/logs/a/ubiserver.log". Any other type, or an empty local
		// type, keeps the defaults.
		if ( !hostType.equals("org") ) {			
			if ( hostType.equals("f_host") && !localTmpHostType.equals("") ) {				
				if ( !localTmpHostType.equals("") ) {
					serverLogFileFullPath = logDirectory + "/" 
											+ "ubiserver" 
											+ "_"
											+ localTmpHostType
											+ ".log";
					
					debugLogFileFullPath = logDirectory + "/" 
											+ "ubidebug" 
											+ "_"
											+ localTmpHostType
											+ ".log";
				}
			} else if ( tmpHostType.equals("d_host") && !localTmpHostType.equals("") ) {
				serverLogFileFullPath = logDirectory + "/" 
										+ localTmpHostType 											
										+ "/"
										+ "ubiserver" 
										+ ".log";
				
				debugLogFileFullPath = logDirectory + "/" 
										+ localTmpHostType 											
										+ "/"
										+ "ubidebug" 
										+ ".log";
			}
		}
		
		// Derived from the final server path, so with "d_host" the prune methods scan the host
		// subdirectory.
		logFileDirectory = new File(serverLogFileFullPath).getParent();
		
		// The quoted dot is a literal in the date pattern, so rolled files are named like
		// "ubiserver.log." followed by the formatted date.
		String datePattern = "'.'"+rollingPattern;
		RollingFileAppender rollingFileAppender = null;
		RollingFileAppender rollingFileAppender2 = null;
		DailyRollingFileAppender dailyAppender = null;
		DailyRollingFileAppender dailyAppender2 = null; 		
		try {
			// "File" picks size-based rolling, where log4j enforces the backup count itself; any
			// other value picks date-based rolling, where the prune methods enforce it.
			if ( appenderType.equalsIgnoreCase("File") ) {				
				rollingFileAppender = new RollingFileAppender(layout, serverLogFileFullPath);
		   		rollingFileAppender.setEncoding("UTF-8");
		   		try {
		   			rollingFileAppender.setMaxBackupIndex(serverMaxBackups);
		   		} catch ( Exception e ) { }
		   		try {
		   			// If the setter throws on the configured string, a size of 10MB is used
		   			// instead.
		   			rollingFileAppender.setMaxFileSize(rollingFileSize);
		   		} catch ( Exception e ) {
		   			rollingFileAppender.setMaxFileSize("10MB");
		   		}
		   		
		   		rollingFileAppender2 = new RollingFileAppender(layout, debugLogFileFullPath);
		   		try {
		   			rollingFileAppender2.setMaxBackupIndex(debugMaxBackups);
		   		} catch ( Exception e ) { }
		   		try {
		   			rollingFileAppender2.setMaxFileSize(rollingFileSize);
		   		} catch ( Exception e ) {
		   			rollingFileAppender2.setMaxFileSize("10MB");
		   		}
		   		
		   		// activateOptions opens the file with the settings made so far, so size, backup
		   		// count and encoding must all be set before this call.
		   		rollingFileAppender.activateOptions();
		   		rollingFileAppender2.setEncoding("UTF-8");
		   		rollingFileAppender2.activateOptions();
		   		// Appenders are added, not replaced, so appenders attached by earlier configure
		   		// calls stay on the loggers.
		   		serverLogger.addAppender(rollingFileAppender);
		   		debugLogger.addAppender(rollingFileAppender2);		   		
			} else {								
				dailyAppender 	= new DailyRollingFileAppender(layout, serverLogFileFullPath, datePattern);
				dailyAppender2  = new DailyRollingFileAppender(layout, debugLogFileFullPath, datePattern);		   		
				
				// The encoding is set before activateOptions because the file writer is created
				// during activation.
				dailyAppender.setEncoding("UTF-8");
				dailyAppender.activateOptions();
				dailyAppender2.setEncoding("UTF-8");
				dailyAppender2.activateOptions();
				serverLogger.addAppender(dailyAppender);
				debugLogger.addAppender(dailyAppender2);
			}
			if ( !configured ) {				
				configured = true;
			}
		} catch ( Exception e ) {			
			// Wraps the failure in a new Exception that keeps only the message, and throws it
			// without a throws clause; the leading throw lets the compiler treat the call as
			// ending the method.
			throw LogManager.<RuntimeException>rethrowUnchecked(new Exception(e.getMessage()));
		} finally {
	   		rollingFileAppender = null;
	   		rollingFileAppender2 = null;
	   		dailyAppender = null;
	   		dailyAppender2 = null; 
    	}
	}
	/**
	 * 시스템 전역적으로 발생된 오류를 debugLog에 출력하기 위한 유틸
	 * @param errorLog 서버에서 발생된 오류 
	 */
	public static final void logError ( String errorLog ) {
		// Builds "[SYSTEM]", "[UBISERVER]", the bracketed timestamp and the error text,
		// tab-separated; any failure goes to standard output, so a logging problem never reaches
		// the caller.
		try {
			StringBuffer logMessage = new StringBuffer();			
			long nowMillis = System.currentTimeMillis();
			logMessage.append("[SYSTEM]").append("\t");
			logMessage.append("[UBISERVER]").append("\t");
			logMessage.append("[" + LogManager.timestamp() + "]").append("\t");
			logMessage.append("[E][UBISERVER ERROR] > " + errorLog);	
			debugLogger.info(logMessage.toString());
			logMessage = null;			
		} catch ( Exception e ) {
			System.out.println("UbiServer System Error : " + e.getMessage());
		}
	}
	/**
     * Creates and writes (to the log file) a log item representing resource
     * usage of one request.
     * This method requires several input parameters.
     * @param logCategory 카테고리
     * @param memberId 아이디
     * @param itemTypeCode 구분
     * @param itemCode 항목명
     * @param beginMillis 시작 시간
     * @param endMillis 종료 시간 (0 이면 현재 시간을 사용)
     * @param errorInfo 오류 정보
     * @param reportItem 리포트 항목
     * @param reportItemInfo 리포트 항목 정보
     */
    public static final void log ( String logCategory
								, String memberId 
								, String itemTypeCode
								, String itemCode
								, long beginMillis
								, long endMillis
								, String errorInfo
								, String reportItem
								, String reportItemInfo ) {
    	// An end of 0 means now; for example, begin 1000 with end 1500 records an elapsed time of
    	// 500 ms.
    	if ( endMillis == 0 ) {
    		endMillis = System.currentTimeMillis();
    	}
    	long elapsedTime = endMillis-beginMillis;
    	
    	StringBuffer logMessage = new StringBuffer();
    	logMessage.append(logCategory).append("\t"); 			//카테고리 	
		logMessage.append(memberId).append("\t"); 				//아이디
    	logMessage.append(itemTypeCode).append("\t");			//구분
    	logMessage.append(itemCode).append("\t");				//항목명    	
    	// Both times use the colon-separated form whose millisecond field is not padded.
    	logMessage.append(LogManager.formatDateTime(beginMillis)).append("\t"); //SYSTEM_DT
    	logMessage.append(LogManager.formatDateTime(endMillis)).append("\t"); //QUADEBEX_DT
    	logMessage.append(elapsedTime).append("\t");
    	logMessage.append(errorInfo).append("\t");
    	logMessage.append(reportItem).append("\t");
    	logMessage.append(reportItemInfo);
    	serverLogger.info(logMessage.toString());
    	logMessage = null;
    }
    
	/**
	 * 서버에서 유입된 트래픽에 대한 로그를 기록한다. 
	 * @param reportCategory 리포트 구분
	 * @param memberId 아이디
	 * @param startTime 시작 시간
	 * @param endTime 종료 시간 (0 이면 현재 시간을 사용)
	 * @param CL_IP_ADDRESS 클라이언트 IP 주소
	 * @param logLevel 로그 레벨
	 * @param SESSION_ID 세션 아이디
	 * @param errorInfo 오류가 발생한 경우의 오류 정보
	 */
	public static final void logAccess ( String coId
									, String reportCategory
									, String memberId 
									, long startTime
									, long endTime
									, String CL_IP_ADDRESS
									, String logLevel
									, String SESSION_ID
									, String errorInfo ) {
    	if ( endTime == 0 ) {
    		endTime = System.currentTimeMillis();
    	}    	
    	long elapsedTime = endTime-startTime;
    	
    	StringBuffer logMessage = new StringBuffer();
    	logMessage.append("[" + coId + "]").append("\t"); 
    	logMessage.append("[" + reportCategory + "]").append("\t"); 
    	logMessage.append("[" + memberId + "]").append("\t"); 
    	// The level is left-padded to two characters, so "3" becomes "03".
    	logMessage.append("[" + lpad(logLevel, 2, '0') + "]").append("\t"); 
    	logMessage.append("[" + LogManager.formatDate(startTime) + "]").append("\t"); 
    	logMessage.append("[" + LogManager.formatTime(startTime) + "]").append("\t"); 
    	logMessage.append("[" + LogManager.formatDate(endTime) + "]").append("\t"); 
    	logMessage.append("[" + LogManager.formatTime(endTime) + "]").append("\t"); 
    	logMessage.append("[" + elapsedTime + "]").append("\t"); 
    	logMessage.append("[" + CL_IP_ADDRESS + "]").append("\t"); 
    	logMessage.append("[" + SESSION_ID + "]").append("\t"); 
    	logMessage.append("[" + errorInfo + "]");
    	
    	serverLogger.info(logMessage.toString());
    	logMessage = null;
    	
		// Prunes only under date-based rolling, and does so on every access write, listing the
		// directory each time.
		if ( !appenderType.equalsIgnoreCase("File") ) {
			cleanServerFiles();
		}
    }
	
	/**
	 * 서버 오류에 대한 로그를 기록한다.
	 * @param message 기록 내용
	 */
	public static final void logDebug ( Object message ) {
		debugLogger.info(message);
		if ( !appenderType.equalsIgnoreCase("File") ) {
			cleanDebugFiles();
		}
	}
	
	private static void cleanServerFiles() {
		if ( serverMaxBackups > 0 ) {
			
			File logDir = new File(logFileDirectory);
			File[] files = logDir.listFiles(new LogFileFilter());
			
			// listFiles returns null when the directory cannot be read. Pruning starts only once
			// the matched files outnumber the limit.
			if ( files != null && files.length > serverMaxBackups ) {
				// Sorting by path name puts the oldest files first only when the rolling pattern's
				// text order follows time order. For example, with 7 matches and a limit of 5, the
				// loop deletes indices 0 and 1. The live "ubiserver.log" does not match the
				// filter's length rule, so it is kept.
				Arrays.sort(files);
				for ( int i = 0; i < (files.length - serverMaxBackups); i++ ) {
					try {
						// delete reports failure by returning false, and the catch absorbs a
						// security exception, so one file that cannot be removed does not stop the
						// loop.
						files[i].delete();
					} catch ( Exception e ) { }
				}
			}
		}
	} 
	private static void cleanDebugFiles() {
		if ( debugMaxBackups > 0 ) {
			
			File logDir = new File(logFileDirectory);
			// Same pruning as the server log, but over the files DebugLogFilter accepts and
			// bounded by debugMaxBackups.
			File[] files = logDir.listFiles(new DebugLogFilter());
			
			if ( files != null && files.length > debugMaxBackups ) {
				Arrays.sort(files);
				for ( int i = 0; i < (files.length - debugMaxBackups); i++ ) {
					try {
						files[i].delete();
					} catch ( Exception e ) { }
				}
			}
		}
	}
	
	/**
	 * Returns a bracketed, tab-separated prefix ending in a tab, so the caller can append the
	 * message text directly.
	 */
	public static final String format ( String category
								, String module ) {
		StringBuffer logMsgBuffer = new StringBuffer();   	
    	logMsgBuffer.append("[" + category + "]").append("\t");    	
    	logMsgBuffer.append("[" + module + "]").append("\t");
    	logMsgBuffer.append("[" + LogManager.timestamp() + "]").append("\t");
    	String result = logMsgBuffer.toString();
    	logMsgBuffer = null;
    	return result;
    }
	
	public static final String timestamp() {
		Calendar cal = null;
		SimpleDateFormat sdf = null; 
		String strCurDate = "";
		try {
			// Formats in the configured zone when one is set; setting the formatter to the
			// calendar's zone keeps the text in that zone. Any exception yields an empty string.
			if ( !Utility.isEmpty(timeZoneId) ) {
				cal = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
			} else {
				cal = new GregorianCalendar();
			}			
			cal.setTimeInMillis(System.currentTimeMillis());
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			sdf.setTimeZone(cal.getTimeZone());
			strCurDate = sdf.format(cal.getTime());
		} catch ( Exception ex ) {
			strCurDate = "";
		} finally {
			cal = null; 
			sdf = null;
		}
		return strCurDate;
	}
	
	/**
     * Formats the specified date as a <code>UBI_REPORT_DT</code> string. The format
     * is <code>"year-month-date hour:minute:second:millisecond"</code> with all
     * the &quot;fields&quot; in integral (numeric) format.
     * @param millis
     * @return date
     */
    public static final String formatDateTime ( long millis ) {
    	Calendar cal = null;
    	 	
		if ( !Utility.isEmpty(timeZoneId) ) {
			cal = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
		} else {
			cal = new GregorianCalendar();
		}
			    	 	
		cal.setTimeInMillis(millis);
    	
		StringBuffer buf = new StringBuffer();
		
		buf.setLength(0);   
   
		buf.append(cal.get(Calendar.YEAR));   
		buf.append("-");
		// Calendar months start at 0, so 1 is added before padding, making January "01".
		buf.append(lpad(cal.get(Calendar.MONTH) + 1, 2, '0'));
		buf.append("-");
		buf.append(lpad(cal.get(Calendar.DATE),2,'0'));
		buf.append(" ");
		buf.append(lpad(cal.get(Calendar.HOUR_OF_DAY), 2, '0'));
		buf.append(":");
		buf.append(lpad(cal.get(Calendar.MINUTE), 2, '0'));
		buf.append(":");
		buf.append(lpad(cal.get(Calendar.SECOND), 2, '0'));
		buf.append(":");
		// The milliseconds are appended unpadded after a colon, so 5 ms appears as ":5".
		buf.append(cal.get(Calendar.MILLISECOND) );
		String dateString = buf.toString();
		
		cal = null;
		buf = null;
    	
    	return dateString;
    }
    
    /**
     * Formats the specified date as a <code>UBI_REPORT_DT</code> string. The format
     * is <code>"year-month-date"</code> with all the &quot;fields&quot; in integral (numeric) format.
     * @param millis
     * @return date
     */
    public static final String formatDate ( long millis ) {
    	Calendar cal = null;    		    	 	
		if ( !Utility.isEmpty(timeZoneId) ) {
			cal = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
		} else {
			cal = new GregorianCalendar();
		}
			    	 	
		cal.setTimeInMillis(millis);
    	
		StringBuffer buf = new StringBuffer();
		
		buf.setLength(0);   
   
		buf.append(cal.get(Calendar.YEAR));   
		buf.append("-");
		buf.append(lpad(cal.get(Calendar.MONTH) + 1, 2, '0'));
		buf.append("-");
		buf.append(lpad(cal.get(Calendar.DATE),2,'0'));
		String dateString = buf.toString();
		
		cal = null;
		buf = null;
    	
    	return dateString;
    }
    
    /**
     * Formats the specified time as a <code>UBI_REPORT_DT</code> string. The format
     * is <code>"hour:min:sec.ms"</code> with all the &quot;fields&quot; in integral (numeric) format.
     * @param millis
     * @return time
     */
    public static final String formatTime ( long millis ) {
    	Calendar cal = null;

		if ( !Utility.isEmpty(timeZoneId) ) {
			cal = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
		} else {
			cal = new GregorianCalendar();
		}
    	
		cal.setTimeInMillis(millis);
									
		StringBuffer buf = new StringBuffer();
	    
		buf.setLength(0);
	    
		int intHH = cal.get(Calendar.HOUR_OF_DAY);
		buf.append(lpad(intHH,2,'0'));
		buf.append(":");
		buf.append(lpad(cal.get(Calendar.MINUTE), 2, '0'));
		buf.append(":");
		buf.append(lpad(cal.get(Calendar.SECOND), 2, '0'));
		buf.append(".");
		// Unlike formatDateTime, milliseconds here follow a dot and are padded to three digits, so
		// 5 ms becomes ".005".
		buf.append(lpad(cal.get(Calendar.MILLISECOND), 3, '0'));
		
		String timeString = buf.toString();
		
		cal = null;
		buf = null;
    	return timeString;
    }
    
    /*
    * lpad
    * 숫자로 받은 값을 왼쪽에 원하는 길이만큼 채워준다
    * 예) lpad(2007,7,'0') --> 0002007
    */
    public static final String lpad(int num,int len,char zero_chr){
    	String num_String = null;
		String temp_num_String = null;
		String rtn_value  = null;
		num_String = new Integer(num).toString();
		StringBuffer temp_str  = new StringBuffer("");
		// A number whose text is already len characters or longer is returned unchanged.
		if(num_String.length()>=len) {
			return num_String;
		} else {
			for(int i=0;i<len;i++){
				temp_str.append(zero_chr);
			}
		}
		temp_num_String = temp_str.toString();
		// Builds len fill characters and keeps only enough to make the result len long;
		// lpad(7,2,'0') keeps one "0" of "00" and gives "07".
		rtn_value = temp_num_String.substring(0, temp_num_String.length()-num_String.length())+num_String;
		
		temp_str = null;
		temp_num_String = null;
		num_String = null;
    	return rtn_value;
    }    
    /**
     * String 형 데이터를 Right Align 시키기 위한 로직.
     * @param str
     * @param len
     * @param zero_chr
     * @return
     */
    public static final String lpad(String str,int len,char zero_chr){
		String rtn_value  = null;
		StringBuffer temp_str  = new StringBuffer("");
		if(str != null && str.length()>=len){
			return str;
		} else {
			for(int i=0;i<len;i++){
				temp_str.append(zero_chr);
			}
		}
		String temp_num_String = temp_str.toString();
		// Same trimming as the int version, for example "3" with len 2 gives "03".
		rtn_value = temp_num_String.substring(0, temp_num_String.length()-str.length())+str;
		
		temp_str = null;
		temp_num_String = null;
		str = null;
    	return rtn_value;
    }
    
    /*
    * rpad
    * 숫자로 받은 값을 오른쪽에 원하는 길이만큼 채워준다
    * 예) rpad(12,4,'0') --> 1200
    */
    public static final String rpad(int num,int len,char zero_chr) {
 		String num_String = new Integer(num).toString();
		// Appends fill characters from the current length up to len; rpad(12,4,'0') adds two
		// zeros, giving "1200".
		if(num_String != null && num_String.length() < len) {
			StringBuffer temp_str  = new StringBuffer(num_String);
			for(int i=num_String.length();i<len;i++){
				temp_str.append(zero_chr);
			}
			num_String = temp_str.toString();
		}
    	
		return num_String;
    }
    
    /*
    * rpad
    * String 데이터를 오른쪽에 원하는 길이만큼 채워준다
    * 예) rpad("2007",6,'0') --> 200700
    */    
    public static final String rpad(String str,int len,char zero_chr) {
 		String num_String = str;
		// A string of len characters or more is returned unchanged, so rpad("abc",2,'0') stays
		// "abc".
		if(num_String.length() < len){
			StringBuffer temp_str  = new StringBuffer(num_String);
			for(int i=num_String.length();i<len;i++){
				temp_str.append(zero_chr);
			}
			num_String = temp_str.toString();
		}
    	
		return num_String;
    }

	/** 검사 예외를 throws 선언 없이 그대로 던진다. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so no ClassCastException is raised and any checked
		// exception passes through unchanged.
		throw (T) thrown;
	}
}
