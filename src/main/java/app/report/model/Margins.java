package app.report.model;

/**
 * Margins holds four margin values
 */
public class Margins {
	// margin values
	public int top    = 0;
	/**
	 * Public fields with no validation; each margin starts at zero.
	 */
	public int left   = 0;
	public int bottom = 0;
	public int right  = 0;

}
