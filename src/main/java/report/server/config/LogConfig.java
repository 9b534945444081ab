/*
 * Reads logging settings and normalises each enumerated value. The time zone, backup style and
 * backup pattern are matched case-insensitively against fixed lists and stored in their canonical
 * spelling, with a default when nothing matches. The backup pattern is validated against the
 * backup style, so the style has to be settled first. Numeric and boolean attributes go through
 * XmlAttrs with fixed defaults.
 */
package report.server.config;

import org.jdom.Element;
import app.barcode.XmlAttrs;

/**
	* LogInfo 에 대한 정보를 갖는다.
*/
public class LogConfig  extends ConfigElement {
	private String logPath, logType;
	private boolean useLog, info;
  private String timeZone;
	private int rowSize, backupSize;
	private String backupPattern, backupStyle;
	private boolean useDebug, useDetail;
  private int serverBackupSize;
  
  /**
   * Whole-hour offsets from GMT-12 to GMT+12. A configured zone not in this list, such as
   * "GMT+5:30", falls back to GMT+9.
   */
  private static final String[] TIME_ZONES = { "GMT-12", "GMT-11", "GMT-10", "GMT-9", "GMT-8"
                                             , "GMT-7", "GMT-6", "GMT-5", "GMT-4", "GMT-3"
                                             , "GMT-2", "GMT-1", "GMT+0", "GMT+1", "GMT+2"
                                             , "GMT+3", "GMT+4", "GMT+5", "GMT+6", "GMT+7"
                                             , "GMT+8", "GMT+9", "GMT+10", "GMT+11", "GMT+12"
                                             };

  public static final ConfigElement create(String type) {
    return new LogConfig();
  }

	@Override
	public final String getElementName() {
		return "LogInfo";
	}

	@Override
	public final void load(Element elem) {
    setLogPath( XmlAttrs.getStringOrDefault(elem, "logPath", "") );
    useLog = XmlAttrs.getBooleanOrDefault(elem, "useLog", false);
    info = XmlAttrs.getBooleanOrDefault(elem, "info", false);
    
    timeZone = XmlAttrs.getStringOrDefault(elem, "timeZone", "GMT+9");
    
    boolean timeZoneErrorflag = false;
    
    // Case-insensitive match, e.g. "gmt+9" is stored as "GMT+9". timeZoneErrorflag turns true when
    // a match is found.
    for (int i=0; i<TIME_ZONES.length; i++) {
      if (timeZone.equalsIgnoreCase( TIME_ZONES[i] ) ) {
        timeZone = TIME_ZONES[i];
        timeZoneErrorflag = true;
        break;
      }
    }
    
    if (timeZoneErrorflag == false) {
      timeZone = "GMT+9";
    }
    
		rowSize = XmlAttrs.getIntOrDefault(elem, "rowSize", 0);
		backupSize = XmlAttrs.getIntOrDefault(elem, "backupSize", 0);
		backupStyle = XmlAttrs.getStringOrDefault(elem, "backupStyle", "date");
    logType     = XmlAttrs.getStringOrDefault(elem, "logType", "org");
    
    
		boolean backupStyleErrorflag = false;
		// Anything other than date or file, in any case, becomes date before the pattern check
		// below branches on it.
		String[] styles = {"date", "file"};
		for (int i = 0; i < styles.length; i++) {
			if (backupStyle.equalsIgnoreCase(styles[i])) {
				backupStyle = styles[i];
				backupStyleErrorflag = true;
			  break;
			}
		}
		if (backupStyleErrorflag == false)
			backupStyle = "date";
		backupPattern = elem.getAttributeValue("backupPattern");
		// A missing or empty pattern gets the default for its style: yyyy-MM-dd for date, 1MB for
		// file.
		if (backupPattern == null || backupPattern.equals("")) {
			if (backupStyle.equals("date"))
				backupPattern = "yyyy-MM-dd";
			else
				backupPattern = "1MB";
		} else {
			boolean backupPatternErrorflag = false;
			if (backupStyle.equals("date")) {
				// Date patterns are accepted only from this list and stored in canonical case,
				// e.g. "YYYY-MM-DD" becomes "yyyy-MM-dd". Any other format is replaced by
				// yyyy-MM-dd.
				String[] patterns = {"yyyy-MM", "yyyy-ww", "yyyy-MM-dd",
					"yyyy-MM-dd-HH", "yyyy-MM-dd-HH-mm"};
				for (int i = 0; i < patterns.length; i++) {
					if (backupPattern.equalsIgnoreCase(patterns[i])) {
						backupPattern = patterns[i];
						backupPatternErrorflag = true;
						break;
					}
				}
				if (backupPatternErrorflag == false)
					backupPattern = "yyyy-MM-dd";
			} else {
				int num = 1;
				String last = "MB";
				boolean breakflag = false;
				// File style expects a number followed by a two-letter size unit. Every case
				// spelling of KB, MB and GB is listed because indexOf is case-sensitive.
				String[] sizes = {"kb", "kB", "Kb", "KB", "mb",
					"mB", "Mb", "MB", "gb", "gB", "Gb", "GB"};
				for (int i = 0; i < sizes.length; i++) {
					if (backupPattern.indexOf(sizes[i]) != -1) {
						// The unit must be the last two characters. For "10mb", indexOf is 2 and
						// length minus 2 is 2, so num becomes 10 and the stored pattern is "10MB".
						if (backupPattern.length() - 2 ==
							backupPattern.indexOf(sizes[i])) {
							try {
								num = Integer.parseInt(backupPattern.substring(0,
									backupPattern.indexOf(sizes[i])));
							} catch (Exception e) { num = 1; }
							finally {
								// A non-numeric, empty or non-positive prefix becomes 1, so "xMB",
								// "MB" and "0MB" all yield "1MB".
								if (num <= 0) num = 1;
							}
							last = sizes[i].toUpperCase();
							breakflag = true;
							break;
						}
					}
				}
				// Without a unit at the end, e.g. "100" or "10MBx", the pattern falls back to 1MB.
				if (breakflag == false)
					backupPattern = "1MB";
				else
					backupPattern = num+last;
			}
		}
		useDebug = XmlAttrs.getBooleanOrDefault(elem, "useDebug", false);
		useDetail = XmlAttrs.getBooleanOrDefault(elem, "useDetail", false);
    serverBackupSize = XmlAttrs.getIntOrDefault(elem, "serverBackupSize", 0);

		loadChildren(elem);
	}

	public final void setLogPath(String s) {
		logPath = s;
	}

	public final String getLogPath() {
		return logPath;
	}

	public final boolean getUseLog() {
		return useLog;
	}

	public final boolean getInfo() {
		return info;
	}
  
	public final String getTimeZone() {
		return timeZone;
	}
  
	public final int getRowSize() {
		return rowSize;
	}

	public final int getBackupSize() {
		return backupSize;
	}

	public final String getBackupPattern() {
		return backupPattern;
	}

	public final String getBackupStyle() {
		return backupStyle;
	}

	public final boolean getUseDebug() {
		return useDebug;
	}

	public final boolean getUseDetail() {
		return useDetail;
	}
  
	public final int getServerBackupSize() {
		return serverBackupSize;
	}  
	public final String getLogType() {
		return logType;
	}  

}
