/*
 * Holds the print settings for a sheet: orientation, a paper size code, scale, four page margins,
 * and the header and footer margins. The constructor fills in defaults, and each setter overwrites
 * one value.
 */
package report.xlsx;

public class PageSetup
{
	private String orientation;
	private int paperSize;
	private int scale;
	private double leftMargin;
	private double rightMargin;
	private double topMargin;
	private double bottomMargin;
	private double headerMargin = 0.3;
	private double footerMargin = 0.3;

	public PageSetup()
	{
		super();
		// Defaults are portrait, paper size code 9, scale 100, side margins of 0.7 and top and
		// bottom margins of 0.75.
		orientation = "portrait";	// default printer setup
		paperSize = 9;
		scale = 100;

		// set default margin
		leftMargin = 0.7;
		rightMargin = 0.7;
		topMargin = 0.75;
		bottomMargin = 0.75;
		headerMargin = 0.3;
		footerMargin = 0.3;
	}		// end of constructor
	public final double getLeftMargin() { return leftMargin; }
	/**
	 * Each setter stores its value as given, with no range check.
	 */
	public final void setLeftMargin(double margin) { leftMargin = margin; }
	public final double getRightMargin() { return rightMargin; }
	public final void setRightMargin(double margin) { rightMargin = margin; }
	public final double getTopMargin() { return topMargin; }
	public final void setTopMargin(double margin) { topMargin = margin; }
	public final double getBottomMargin() { return bottomMargin; }
	public final void setBottomMargin(double margin) { bottomMargin = margin; }
	public final String getOrientation() { return orientation; }
	public final void setOrientation(String orient) { orientation = orient; }
	public final int getPaperSize() { return paperSize; }
	public final void setPaperSize(int size) { paperSize = size; }

}		// end of class PageSetup
