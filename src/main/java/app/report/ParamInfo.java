package app.report;

/**
 * A class for keeping parameter data for parameter cells
 */

public class ParamInfo {
	private int index;
	private String value;
	private String format;
	private String label;
	private String type = "string";
	private int span = 1;
	private int count = 1;
	private boolean visible = false;

	/**
	 * a constructor that sets index, span, count, value and label
	 */
	public ParamInfo(int index,int span,int count,String value,String label) {
		this.index = index;
		this.value = value;
		this.label = label;
		this.span = span;
		this.count = count;
	}

	/**
	 * another constructor that only sets visibility and span
	 */
	public ParamInfo(boolean visible,int span) {
		this.visible = visible;
		this.span = span;
	}

	/**
	 * returns the value of the parameter
	 */

	public final String getValue() { return value; }

	/**
	 * returns the label of the parameter
	 */

	public final String getLabel() { return label; }

	/**
	 * returns the span of the parameter
	 */

	public final int getSpan() { return span; }

	/**
	 * returns the count of the parameter
	 */

	public final int getCount() { return count; }

	public final boolean isVisible() { return visible; }

	public final String getFormat() { return format; }

	public final void setFormat(String format) { this.format = format; }

	public final String getType() { return type; }

	public final void setType(String type) { this.type = type; }
}
