package app.chart.expression;

import app.render.ReportForm;
import report.component.DataComponent;
import report.component.ReportSection;

/**
 * Formats current component values for expression evaluation.
 * </p>
 * This class extracts numeric- or text-based values from the underlying component models and
 * converts them into expression-safe strings.
 */
public class ValueFormatter {

	/**
	 * Reads the current label/value payload from different component types.
	 * @param form report render form
	 * @return extracted value
	 */
	private static String readRawValue(ReportForm form) {
		String valueText = "";

		// currentItem must not be null. Only MDC, SDC and TABLE items yield text, and any other
		// item gives an empty string. The casts rely on those names matching the component types.
		if (form.currentItem.getItemName().equals("MDC") || form.currentItem.getItemName().equals("SDC")) {
			valueText = ((DataComponent) form.currentItem).getLabel(form);
		} else if (form.currentItem.getItemName().equals("TABLE")) {
			valueText = ((ReportSection) form.currentItem).getLabel(form);
		}

		return valueText;
	}

	/**
	 * Converts whole-number values to integer text while preserving decimal values.
	 * @param valueText value to format
	 * @return formatted value
	 */
	private static String normalizeNumber(String valueText) {
		try {
			// Whole numbers lose their decimal part: "12.0" becomes "12", while "12.5" stays.
			// Values beyond int range, e.g. "3e10", stay unchanged because the cast saturates.
			// Unparsable text, including "", is returned as given.
			if (Double.valueOf(valueText).doubleValue() - (int) Double.valueOf(valueText).doubleValue() == 0) {
				valueText = Integer.toString((int) Double.valueOf(valueText).doubleValue());
			}
		} catch (Exception e) {
			System.out.println("Exception : NumberFormat");
		}

		return valueText;
	}

	/**
	 * Returns the current scale value as text.
	 * @param form report render form
	 * @return scale text
	 */
	public static final String rowIndexText(ReportForm form) {
		return Integer.toString(form.scale);
	}

	/**
	 * Formats the current label/value payload for expression evaluation.
	 * @param form report render form
	 * @return formatted current value
	 */
	public static final String formatValue(ReportForm form) {
		return normalizeNumber(readRawValue(form));
	}

	/**
	 * Returns the current page index as text.
	 * @param form report render form
	 * @return page-index text
	 */
	public static final String columnIndexText(ReportForm form) {
		return Integer.toString(form.pageIndex);
	}

	/**
	 * Returns the current row index as text.
	 * @param form report render form
	 * @return row-index text
	 */
	public static final String lastIndexText(ReportForm form) {
		return Integer.toString(form.rowIndex);
	}
}
