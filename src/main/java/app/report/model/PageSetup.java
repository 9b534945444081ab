package app.report.model;

import java.awt.Color;
import java.util.Vector;

/**
 * PageSetup contains the layout settings for page objects
 */
public class PageSetup implements Cloneable {
	// orientation of object
	private String orientation = "";
	// page dimensions of the page
	private int width;
	/**
	 * The integer fields hold mm values rounded by the mm setters; the default constructor leaves
	 * all of them 0.
	 */
	private int height;
	// margin values
	private int topMargin;
	private int bottomMargin;
	private int leftMargin;
	private int rightMargin;
	// paper size
	private String paperSize = "";

	// page dimensions of the page
	// (in mm.)
	private double widthMm;
	private double heightMm;
	// margin values
	// (in mm.)
	private double topMarginMm;
	private double bottomMarginMm;
	private double leftMarginMm;
	private double rightMarginMm;

	private String title = "";
	private Color background = java.awt.Color.white;
	// how the page is rendered into a sheet: rotation, resolution of the form's units (points, 72
	// per inch) and zoom in percent
	private String rotate = "0";
	private int horizontalResolution = 72;
	private int verticalResolution = 72;
	private int zoomX = 100;
	private int zoomY = 100;

	// list of elements the page contains
	private java.util.Vector elements = new java.util.Vector();
	// the number of element lines, counted by prepare
	private int lineCount;

	/**
	 * default constructor
	 */
	public PageSetup()
	{
	}

	/**
	 * constructor
	 * @param orientation the orientation of the page
	 * @param width the width of the page
	 * @param height the height of the page
	 * @param topMargin the top margin of the page
	 * @param bottomMargin the bottom margin of the page
	 * @param leftMargin the left margin of the page
	 * @param rightMargin the right margin of the page
	 * @param paperType the paper size of the page
	 */
	public PageSetup(String orientation, double width, double height, double topMargin, double bottomMargin,
			double leftMargin, double rightMargin, String paperType) {
		// The paper type is stored as paperSize. Each mm value also sets its rounded integer
		// field.
		this.orientation = orientation;
		this.paperSize = paperType;

			setWidthMm(width);
			setHeightMm(height);
			setTopMarginMm(topMargin);
			setBottomMarginMm(bottomMargin);
			setLeftMarginMm(leftMargin);
			setRightMarginMm(rightMargin);
	}

	/**
	 * set orientation for the page
	 * @param orientation the orientation of the page
	 */
	public final void setOrientation(String orientation) { this.orientation = orientation; }

	/**
	 * get the orientation of the page
	 * @return the orientation of the page
	 */
	public final String getOrientation() { return this.orientation; }

	/**
	 * get width of the page
	 * @return the width of the page
	 */
	public final int getWidth() { return this.width; }

	/**
	 * get paper width of the page
	 * @return the paper width of the page
	 */
	public final int getPaperWidth() {
		// Any orientation other than "Portrait", including null, swaps width and height.
		if (this.orientation != null && this.orientation.equals("Portrait"))
		{
			return this.width;
		}
		else
		{
			return this.height;
		}
	}

	/**
	 * get width of the page
	 * @return the width of the page
	 */
	public final int getPageWidth() {
		// Same result as getPaperWidth; in landscape the page is as wide as the stored height.
		if (this.orientation != null && this.orientation.equals("Portrait"))
		{
			return this.width;
		}
		else
		{
			return this.height;
		}
	}

	/**
	 * get height of the page
	 * @return the height of the page
	 */
	public final int getPageHeight() {
		// Landscape example: width 210 and height 297 give a page height of 210.
		if (this.orientation != null && this.orientation.equals("Portrait"))
		{
			return this.height;
		}
		else
		{
			return this.width;
		}
	}

	/**
	 * get printable width of the page
	 * @return the printable width of the page
	 */
	public final int getPrintableWidth() {
		int result = 0;

		if (this.orientation != null && this.orientation.equals("Portrait"))
		{
			// Margins are not swapped with orientation. E.g. 210 by 297 with 20 mm left and right:
			// left stores 21, so portrait gives 210 - 21 - 20 = 169 and landscape 297 - 21 - 20 =
			// 256.
			result = this.width - this.leftMargin - this.rightMargin;
		}
		else
		{
			result = this.height - this.leftMargin - this.rightMargin;
		}
		return result;
	}

	/**
	 * get printable height of the page
	 * @return the printable height of the page
	 */
	public final int getPrintableHeight() {
		int result = 0;

		if (this.orientation != null && this.orientation.equals("Portrait"))
		{
			// Same pattern vertically: top 15 mm stores 16 and bottom stores 15, so portrait 297
			// gives 297 - 16 - 15 = 266.
			result = this.height - this.topMargin - this.bottomMargin;
		}
		else
		{
			result = this.width - this.topMargin - this.bottomMargin;
		}
		return result;
	}

	/**
	 * get width of the page
	 * @return the width of the page
	 */
	public final double getWidthMm() { return this.widthMm; }

	/**
	 * get height of the page
	 * @return the height of the page
	 */
	public final double getHeightMm() { return this.heightMm; }

	/**
	 * get top margin of the page
	 * @return the top margin of the page
	 */
	public final double getTopMarginMm() { return this.topMarginMm; }

	/**
	 * get bottom margin of the page
	 * @return the bottom margin of the page
	 */
	public final double getBottomMarginMm() { return this.bottomMarginMm; }

	/**
	 * get left margin of the page
	 * @return the left margin of the page
	 */
	public final double getLeftMarginMm() { return this.leftMarginMm; }

	/**
	 * get right margin of the page
	 * @return the right margin of the page
	 */
	public final double getRightMarginMm() { return this.rightMarginMm; }

	/**
	 * set width of the page
	 * @param width the width of the page
	 */
	public final void setWidthMm(double width) {
		this.widthMm = width;
		// Math.round rounds halves up, e.g. 210.5 gives 211. The mm and integer fields change
		// together.
		this.width = (int) Math.round(width);
	}

	/**
	 * set height of the page
	 * @param height the height of the page
	 */
	public final void setHeightMm(double height) {
		this.heightMm = height;
		this.height = (int) Math.round(height);
	}

	/**
	 * set top margin of the page
	 * @param margin the top margin of the page
	 */
	public final void setTopMarginMm(double margin) {
		this.topMarginMm = margin;
		// Top and left add 1 after rounding, bottom and right do not: 10.4 mm gives 11 here but 10
		// for the bottom.
		this.topMargin = (int) Math.round(margin) + 1;
	}

	/**
	 * set bottom margin of the page
	 * @param margin the bottom margin of the page
	 */
	public final void setBottomMarginMm(double margin) {
		this.bottomMarginMm = margin;
		this.bottomMargin = (int) Math.round(margin);
	}

	/**
	 * set left margin of the page
	 * @param margin the left margin of the page
	 */
	public final void setLeftMarginMm(double margin) {
		this.leftMarginMm = margin;
		this.leftMargin = (int) Math.round(margin) + 1;
	}

	/**
	 * set right margin of the page
	 * @param margin the right margin of the page
	 */
	public final void setRightMarginMm(double margin) {
		this.rightMarginMm = margin;
		this.rightMargin = (int) Math.round(margin);
	}

	/**
	 * get height of the page
	 * @return the height of the page
	 */
	public final int getHeight() { return this.height; }

	/**
	 * get top margin of the page
	 * @return the top margin of the page
	 */
	public final int getTopMargin() { return this.topMargin; }

	/**
	 * get bottom margin of the page
	 * @return the bottom margin of the page
	 */
	public final int getBottomMargin() { return this.bottomMargin; }

	/**
	 * get left margin of the page
	 * @return the left margin of the page
	 */
	public final int getLeftMargin() { return this.leftMargin; }

	/**
	 * get the margins of the page in points (72 a inch), as the spreadsheet page setup takes them
	 * @return the margin in points
	 */
	public final double getMarginLeft() { return this.leftMargin * 72.0 / 25.4; }

	public final double getMarginTop() { return this.topMargin * 72.0 / 25.4; }

	public final double getMarginRight() { return this.rightMargin * 72.0 / 25.4; }

	public final double getMarginBottom() { return this.bottomMargin * 72.0 / 25.4; }

	/**
	 * get right margin of the page
	 * @return the right margin of the page
	 */
	public final int getRightMargin() { return this.rightMargin; }

	/**
	 * set paper size of the page
	 * @param paperSize the paper size of the page
	 */
	public final void setPaperSize(String paperSize) { this.paperSize = paperSize; }

	/**
	 * get paper size of the page
	 * @return the paper size of the page
	 */
	public final String getPaperSize() { return this.paperSize; }

	/**
	 * set the title of the page
	 * @param title the title of the page
	 */
	public final void setTitle(String title) { this.title = title; }

	/**
	 * get the title of the page
	 * @return the title of the page
	 */
	public final String getTitle() { return this.title; }

	/**
	 * set the background of the page
	 * @param background the background of the page
	 */
	public final void setBackground(Color background) { this.background = background; }

	/**
	 * get the background of the page
	 * @return the background of the page
	 */
	public final Color getBackground() { return this.background; }

	/**
	 * get the list of elements the page contains
	 * @return the list of elements in the page
	 */
	public final java.util.Vector getElements() { return this.elements; }

	/**
	 * set the list of elements the page contains
	 * @param elements the list of elements in the page
	 */
	public final void setElements(java.util.Vector elements) { this.elements = elements; }

	/**
	 * return a clone of this object
	 * @return a clone of this object
	 */
	public final Object clone() {
		PageSetup copy = null;
		try
		{
			copy = (PageSetup) super.clone();
			// Only the list is copied; the page elements and the background Color are shared with
			// the original.
			copy.elements = (java.util.Vector) this.elements.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return copy;
	}

	/**
	 * returns whether this object is the same as the other input object
	 */
    public final boolean equals(PageSetup other) {
		// Compares rounded integer fields, not mm values, so margins of 9.8 and 10.2 mm are equal
		// (both 10). paperSize, title and background must be non-null on this object.
		if (this.orientation == null && other.orientation != null)
			return false;
		if (this.orientation != null && this.orientation.equals(other.orientation) == false)
			return false;
		if (this.width != other.width)
			return false;
		if (this.height != other.height)
			return false;
		if (this.topMargin != other.topMargin)
			return false;
		if (this.bottomMargin != other.bottomMargin)
			return false;
		if (this.leftMargin != other.leftMargin)
			return false;
		if (this.rightMargin != other.rightMargin)
			return false;
		if (this.paperSize.equals(other.paperSize) == false)
			return false;
		if (this.title.equals(other.title) == false)
			return false;
		if (this.getBackground().equals(other.getBackground()) == false)
			return false;
		// Vector.equals compares elements pairwise, in order, with equals(Object).
		if (this.elements.equals(other.elements) == false)
			return false;
		return true;
	}

	/**
	 * returns whether the layout of this object is the same as the other input object
	 */
    public final boolean equalsBasic(PageSetup other)
	{
		// Like equals, but title, background and elements are ignored.
		if (this.orientation == null && other.orientation != null)
			return false;
		if (this.orientation != null && this.orientation.equals(other.orientation) == false)
			return false;
		if (this.width != other.width)
			return false;
		if (this.height != other.height)
			return false;
		if (this.topMargin != other.topMargin)
			return false;
		if (this.bottomMargin != other.bottomMargin)
			return false;
		if (this.leftMargin != other.leftMargin)
			return false;
		if (this.rightMargin != other.rightMargin)
			return false;
		if (this.paperSize.equals(other.paperSize) == false)
			return false;
		return true;
	}

	public final String getRotate() { return this.rotate; }

	public final int getHorizontalResolution() { return this.horizontalResolution; }

	public final int getVerticalResolution() { return this.verticalResolution; }

	public final int getZoomX() { return this.zoomX; }

	public final int getZoomY() { return this.zoomY; }

	/**
	 * counts the page's elements, one line each, for getLineCount
	 */
	public final void prepare() { this.lineCount = this.elements.size(); }

	public final int getLineCount() { return this.lineCount; }
}
