package app.chart.expression;

import app.chart.ChartComponent;
import app.render.ReportForm;
import app.render.ReportGroup;
import report.component.PageSection;
import report.component.ReportComponent;

import com.quadebex.common.util.StringUtil;
import com.quadebex.viewer.report.repository.item.ReportItem;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Evaluates chart formulas for chart and report components.
 * </p>
 * It adapts ExprParser results to the ReportForm, chart, and group context used by rendering.
 */
public class ChartFormulaEvaluator {

	/**
	 * These are static, so they are shared by every evaluation in the process.
	 */
	public static Vector categoryCache = new Vector();

	public static Vector valueCache = new Vector();
	public static boolean cacheEnabled = false;
	public static Vector seriesCache = new Vector();
	public static Vector labelCache = new Vector();
	public static Hashtable namedCache = new Hashtable();

	/**
	 * Evaluates a prefix/suffix pair attached to chart series or labels.
	 * @param form render form that owns the chart being generated
	 * @param chart chart component whose prefix or suffix is evaluated
	 * @param prefix formula before the evaluated section
	 * @param group active report group context
	 * @param suffix formula after the evaluated section
	 * @return evaluated value, or the prefix when no group is supplied
	 */
	public static final String evaluateWithSeries(ReportForm form, ChartComponent chart, String prefix, ReportGroup group, String suffix) {
		String evaluatedValue = "";

		// Without a group the prefix is returned as is, and the suffix is never evaluated.
		if (group != null) {
			if (form != null) {
				// The caller's form is modified and keeps these prefix, suffix and currentItem
				// values after return.
				form.prefix = prefix;
				form.suffix = suffix;
				form.currentItem = new PageSection(chart);
				form.currentItem.setItemName("CHART");
			} else {
				// A null form is replaced by a new ReportForm used only for this call.
				form = new ReportForm();
				form.prefix = prefix;
				form.suffix = suffix;
				form.currentItem = new PageSection(chart);
				form.currentItem.setItemName("CHART");
			}
			evaluatedValue = ExprParser.getValue(form, group);
			// Every backspace in the result becomes a single quote. All four evaluators apply this
			// same replacement.
			evaluatedValue = StringUtil.replace(evaluatedValue, "\b", "'");
		} else {
			evaluatedValue = prefix;
		}

		return evaluatedValue;
	}

	/**
	 * Evaluates a single chart text formula inside chart rendering context.
	 * @param form render form that owns the chart being generated
	 * @param chart chart component whose text is evaluated
	 * @param group active report group context
	 * @param text formula to evaluate
	 * @return evaluated formula output, or {@code "false"} when no group is supplied
	 */
	public static final String evaluateWithText(ReportForm form, ChartComponent chart, ReportGroup group, String text) {
		String evaluatedValue = "";

		if (group != null) {
			if (form != null) {
				// Only the suffix is set here; prefix keeps whatever value the form already had.
				form.suffix = text;
				form.currentItem = new PageSection(chart);
				form.currentItem.setItemName("CHART");
			} else {
				form = new ReportForm();
				form.suffix = text;
				form.currentItem = new PageSection(chart);
				form.currentItem.setItemName("CHART");
			}
			evaluatedValue = ExprParser.getValue(form, group);
			evaluatedValue = StringUtil.replace(evaluatedValue, "\b", "'");
		} else {
			// Returns the literal text "false" without a group, unlike evaluateWithSeries, which
			// returns its prefix.
			return "false";
		}

		return evaluatedValue;
	}

	/**
	 * Evaluates a formula using a report component as the temporary render context.
	 * @param form render form that owns the active report
	 * @param component report component that temporarily becomes the current item
	 * @param group active report group context
	 * @return evaluated formula output
	 */
	public static final String evaluateInComponent(ReportForm form, ReportComponent component, ReportGroup group) {
		String evaluatedValue = "";

		// form must not be null. These assignments happen before the group check, so they stay in
		// place even when an empty string is returned.
		form.currentItem = component;
		// Cleared so an item selected by an earlier evaluateInItem call does not carry over.
		form.selectedItem = null;

		if (group != null) {
			evaluatedValue = ExprParser.getValue(form, group);
			evaluatedValue = StringUtil.replace(evaluatedValue, "\b", "'");
		}

		return evaluatedValue;
	}

	/**
	 * Evaluates a formula using a report component and selected report item as context.
	 * @param form render form that owns the active report
	 * @param component report component that temporarily becomes the current item
	 * @param item selected report item used by formula functions
	 * @param group active report group context
	 * @return evaluated formula output
	 */
	public static final String evaluateInItem(ReportForm form, ReportComponent component, ReportItem item, ReportGroup group) {
		String evaluatedValue = "";

		form.currentItem = component;
		form.selectedItem = item;

		if (group != null) {
			evaluatedValue = ExprParser.getValue(form, group);
			evaluatedValue = StringUtil.replace(evaluatedValue, "\b", "'");
		}

		return evaluatedValue;
	}

	/**
	 * Finds a character by scanning through quoted sections.
	 * </p>
	 * Characters inside single quotes are ignored because they represent literal text.
	 * @param source source formula text to scan
	 * @param searchedText character to find outside quotes
	 * @param startIndex index where scanning starts
	 * @return the zero-based index of the matched character, or {@code -1} when it is not found
	 */
	public static final int indexOfUnquoted(String source, String searchedText, int startIndex) {
		boolean inQuote = false;
		String currentChar;

		if (source != null) {
			// The scan assumes startIndex is non-negative and outside quotes. Only a one-character
			// searchedText can match. Example: ("'a,b',c", ",", 0) returns 5.
			for (int index = startIndex; index < source.length(); index++) {
				currentChar = source.substring(index, index + 1);

				if (currentChar.equals("'")) {
					if (inQuote) {
						inQuote = false;
					} else {
						inQuote = true;
					}
				}

				if (!inQuote && currentChar.equals(searchedText)) {

					return index;
				}
			}
		}

		return -1;
	}
}
