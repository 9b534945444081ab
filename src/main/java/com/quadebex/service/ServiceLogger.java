/*
 * Wraps a named log4j logger for the service. configure attaches either a size-based rolling
 * appender or a date-based daily appender, picks the file name from networkType and localIP, and
 * can redirect System.out and System.err into the log. info and error both write at INFO level;
 * with daily logs they then prune the oldest files in the log directory. Before configure, logType
 * is null, so both methods fall back to printing on System.out. format builds tab-separated
 * prefixes carrying a millisecond timestamp.
 */
package com.quadebex.service;

import org.apache.log4j.Logger;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class ServiceLogger {
    protected final String lineSeparator = System.getProperty("line.separator");
	public boolean configured = false;
	public String logDir = null;
	public String logType = null;
	public String datePattern = null;
	public int maxBackups = 5;
	public Logger logger = null;
	private String logFileDir = null;

	public ServiceLogger() {
		logger = Logger.getLogger("UBISERVICE_LOG");
	}

	public final void configure(boolean redirect, String logPath, String logType, String backupPattern, int backupSize, String networkType, String localIP) {
		this.logDir = logPath;
		this.logType = logType;
		this.datePattern = backupPattern;
		this.maxBackups = backupSize;

		logger.setLevel(Level.INFO);
		PatternLayout patternLayout = new PatternLayout("%m%n");
		String logFileName = logPath + "/" + "ubiservice" + ".log";

		// "f_host" appends the IP to the file name, e.g. "/logs/ubiservice_10.0.0.5.log". "d_host"
		// uses a per-IP subdirectory. An empty IP or any other type keeps the default name.
		if(networkType.equals("org")) {
			logFileName = logPath + "/" + "ubiservice" + ".log";
		} else if(networkType.equals("f_host") && !localIP.equals("")) {
			if(!localIP.equals("")) {
				logFileName = logPath + "/" + "ubiservice" + "_" + localIP + ".log";
			}
		} else if(networkType.equals("d_host") && !localIP.equals("")) {
			logFileName = logPath + "/" + localIP + "/" + "ubiservice" + ".log";
		}
		// Directory that cleanOldFiles scans.
		this.logFileDir = new File(logFileName).getParent();

		// Rolled files get a dot and the date appended, e.g. pattern "yyyy-MM-dd" becomes
		// "'.'yyyy-MM-dd".
		String dmAppenderPattern = "'.'" + datePattern;

		RollingFileAppender rollingFileAppender = null;
		DailyRollingFileAppender dailyRollingAppender = null;

		try {
			// backupPattern serves two roles: it is the size limit (e.g. "10MB") for "File", and
			// the date pattern for any other type.
			if (logType.equalsIgnoreCase("File")) {
				rollingFileAppender = new RollingFileAppender(patternLayout, logFileName);
				try { rollingFileAppender.setMaxBackupIndex(maxBackups); } catch(Exception e) {}
				try { rollingFileAppender.setMaxFileSize(backupPattern); }
				catch(Exception e) { rollingFileAppender.setMaxFileSize("10MB"); }
				// Each configure call adds another appender; earlier appenders are not removed.
				logger.addAppender(rollingFileAppender);
			} else {
				dailyRollingAppender = new DailyRollingFileAppender(patternLayout, logFileName, dmAppenderPattern);
				logger.addAppender(dailyRollingAppender);
			}
			if (redirect) {
				System.setOut(new PrintStream(new LogOutputStream(this, logger, false), true));
				// The third argument marks the stderr stream; both streams autoflush.
				System.setErr(new PrintStream(new LogOutputStream(this, logger, true), true));
			}

			if (!configured)
				configured = true;
		} catch (Exception e) {
			// Only the message is carried over, so the original cause and stack trace are lost.
			throw sneakyThrow(new Exception(e.getMessage()));
		}
	}

	public final void info(Object message) {
		try {
			logger.info(message);
			// Pruning runs after every message for daily logs; the size-based appender limits its
			// backups itself.
			if (!logType.equalsIgnoreCase("File")) {
				cleanOldFiles();
			}
		} catch (Exception e) {
			System.out.println(message);
		}
	}

	public final void error(Object message) {
		try {
			// Errors are written at INFO level too.
			logger.info(message);
			if (!logType.equalsIgnoreCase("File")) {
				cleanOldFiles();
			}
		} catch (Exception e) {
			System.out.println(message);
		}
	}

	public final String format(String defaultType) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[" + defaultType + "]").append("\t").append("[" + timestamp() + "]").append("\t");
		return buffer.toString();
	}

	public final String format(String reportType, String connectedClient) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[" + reportType + "]").append("\t").append("[" + connectedClient + "]").append("\t").append("[" + timestamp() + "]").append("\t");
		return buffer.toString();
	}

	public final String timestamp() {
		String stamp = null;
		try {
			Date date = new Date(System.currentTimeMillis());
			// A new formatter per call keeps SimpleDateFormat state from being shared across
			// threads.
			final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			stamp = formatter.format(date);
		} catch (Exception e) {
			stamp = "";
		}
		return stamp;
	}

	private void cleanOldFiles() {
		// A value of zero or less turns pruning off.
		if (maxBackups > 0) {
			File dir = new File(logFileDir);
			File[] files = dir.listFiles(new LogFileFilter(this));

			if (files != null && files.length > maxBackups) {
				// Files are sorted by pathname and the leading files.length - maxBackups are
				// deleted, e.g. 7 matches with maxBackups 5 removes indices 0 and 1.
				Arrays.sort(files);
				for (int ii = 0; ii < (files.length - maxBackups); ii++) {
					try {
						files[ii].delete();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so no throws clause is needed; the
		// erased cast never fails.
		throw (T) thrown;
	}
}
