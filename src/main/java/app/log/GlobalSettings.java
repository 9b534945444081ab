/*
 * Process-wide mutable static state shared across the program; `viewerInfo` is read once from the
 * viewer's font-directory lookup when the class loads.
 */
package app.log;

import app.pdf.ExportConfig;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.util.Hashtable;
import java.util.Vector;

public class GlobalSettings {
  public static String defaultFont = "Dialog";
  public static String viewerInfo = UbiViewer.getFontDirectory();
  public static ExportConfig handler = null;
  public static Hashtable table = null;
  public static Vector pending = new Vector();
  public static String status = "";
  public static boolean enabled = false;
}
