package report.component;

import app.render.ReportForm;
import app.render.ReportGroup;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Data access that report items use while they are bound and drawn: report parameters, a lookup
 * table, values per named item, row count, and evaluation or resolution of fields and text against
 * the ReportForm being rendered.
 */
public interface DataContext
{
	public Hashtable getParameters();
	public Hashtable getLookupTable();
	public Vector getValues(String itemName);
	public void setValues(String itemName, Vector p_vector);
	public int getRowCount();
	public String getValue(ReportForm p_form, String s);
	public String getValue(ReportForm p_form, String s, int i);
	public String evaluateField(ReportForm p_form, ReportGroup p_group, int index, boolean resetReportNum);
	public String evaluateText(ReportForm p_form, ReportGroup p_group, int index, boolean resetReportNum);
	public String evaluateNamedText(ReportForm p_form, String name, ReportGroup p_group, int index, boolean resetReportNum);
	public boolean isEmpty();
	public void setEnabled(boolean flag);
	public int getDepth();
	public int getIndent();
	public int getAvailableHeight();
	public String resolveText(ReportForm p_form, String s, boolean flag);
	public String resolveValue(ReportForm p_form, String s, boolean printing);
	public String getLabel(ReportForm p_form);
	public String format(ReportForm p_form, ReportGroup p_group);
	public int getColumnIndex(ReportForm p_form, String s);
	public int findColumn(ReportForm p_form, String s);
}
