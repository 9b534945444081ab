/*
 * Declares the data source that report components read from. It holds parameter and lookup tables,
 * per-item value vectors that can be read and replaced, and a row count. It looks values up by
 * name or by name and index for a form. It evaluates or resolves fields and text for a group and
 * row, and reports layout figures such as depth, indent and available height.
 */
package report.component;

import app.render.ReportForm;
import app.render.ReportGroup;

import java.util.Hashtable;
import java.util.Vector;

public interface DataContext
{
	public Hashtable getParameters();
	public Hashtable getLookupTable();
	public Vector getValues(String itemName);
	public void setValues(String itemName, Vector values);
	public int getRowCount();
	public String getValue(ReportForm form, String s);
	public String getValue(ReportForm form, String s, int i);
	public String evaluateField(ReportForm form, ReportGroup group, int index, boolean resetReportNum);
	public String evaluateText(ReportForm form, ReportGroup group, int index, boolean resetReportNum);
	public String evaluateNamedText(ReportForm form, String name, ReportGroup group, int index, boolean resetReportNum);
	public boolean isEmpty();
	public void setEnabled(boolean flag);
	public int getDepth();
	public int getIndent();
	public int getAvailableHeight();
	public String resolveText(ReportForm form, String s, boolean flag);
	public String resolveValue(ReportForm form, String s, boolean printing);
	public String getLabel(ReportForm form);
	public String format(ReportForm form, ReportGroup group);
	public int getColumnIndex(ReportForm form, String s);
	public int findColumn(ReportForm form, String s);
}
