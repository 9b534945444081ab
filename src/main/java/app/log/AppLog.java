/*
 * Static logging helpers. `error` and `log` send a message to the shared Log4j logger when one has
 * been assigned, and print it to standard output otherwise. `format` builds bracketed,
 * tab-separated lines stamped by `currentTimestamp`.
 */
package app.log;

import org.apache.log4j.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLog {
  /**
   * Public and assignable from anywhere; while it stays null, `error` and `log` fall back to
   * System.out.
   */
  public static Logger logger = null;
  public final static void info (Object message) {
  }

  public final static void debug (Object message) {
  }

  public final static void error (Object message) {
    if (logger == null)
      System.out.println (message);
    else logger.error (message);
  }

  public final static void info (Object message, Throwable e) {
  }

  public final static void debug (Object message, Throwable e) {
  }

  public final static void error (Object message, Throwable e) {
  }

  public final static void log (Object message) {
    if (logger == null)
      System.out.println (message);
    else logger.info (message);
  }

  /**
   * Example: format("x") gives "[x]", a tab, the current timestamp in brackets, and a trailing
   * tab.
   */
  public final static String format (String message) {
    String tab = "	";
    StringBuffer b = new StringBuffer();

    b.append("[" + message + "]").append(tab)
         .append("[" + currentTimestamp() + "]").append(tab);

    return b.toString();
  }

  public final static String format (String header, String message) {
    String tab = "	";
    StringBuffer b = new StringBuffer();

    b.append("[" + header + "]").append(tab)
        .append("[" + message + "]").append(tab)
        .append("[" + currentTimestamp() + "]").append(tab);

    return b.toString();
  }

  /**
   * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
   * threads; any formatting exception yields an empty string.
   */
  public final static String currentTimestamp() {
    String tm = null;

    try {
      Date d = new Date(System.currentTimeMillis());
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
      tm = sdf.format(d);
    } catch (Exception e) {
      tm = "";
    }

    return tm;
  }
}
