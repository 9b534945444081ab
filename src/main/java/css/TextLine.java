package css;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

/************************************************************************************
 *   TextLine.java                                                                  *
 *                                                                                  *
 *   A line of style runs with its content width, remaining height, column width,  *
 *   row height and a flag telling whether the line ends with a break.              *
 ************************************************************************************/

//==================================== TextLine ====================================*/

public class TextLine {

	private boolean breaking = false;
	private Color background = null;
	private Hashtable fonts;
	private int contentWidth = 0;
	private int remainingHeight = 0;
	private int columnWidth = 0;
	private int rowHeight = 0;
	private int size;
	private int flags;
	private int index;
	private Vector runs = new Vector();

	/**
	 * The font table is kept by reference, not copied.
	 */
	public TextLine(Color background, Hashtable fonts) {
		index = -1;
		size = -1;
		flags = 0;
		this.background = background;
		this.fonts = fonts;
	} // public TextLine(Color background, Hashtable fonts)

	/**
	 * Leaves fonts null, so getFonts returns null for a line built this way.
	 */
	public TextLine() {
		index = -1;
		size = -1;
		flags = 0;
		this.background = null;
	} // public TextLine()

	public final Hashtable getFonts() {
		return fonts;
	} // getFonts()

	public final Color getBackground() {
		return background;
	} // getBackground()

	public final void addRun(TextStyle run) {
		runs.addElement(run);
	} // addRun(TextStyle run)

	public final TextStyle getRun(int idx) {
		return (TextStyle) runs.elementAt(idx);
	} // getRun(int idx)

	/**
	 * Stores the caller's vector itself, so later addRun and setRun calls change that same vector.
	 */
	public final void setRuns(Vector runs) {
		this.runs = runs;
	} // setRuns(Vector runs)

	public final void setRun(TextStyle run, int idx) {
		runs.setElementAt(run, idx);
	} // setRun(TextStyle run, int idx)

	/**
	 * Returns the live vector; changes made through it change this line.
	 */
	public final Vector getRuns() {
		return runs;
	} // getRuns()

	public final int getRunCount() {
		return runs.size();
	} // getRunCount()

	public final void setContentWidth(int width) {
		contentWidth = width;
	} // setContentWidth(int width)

	public final int getContentWidth() {
		return contentWidth;
	} // getContentWidth()

	public final void setRemainingHeight(int remainingHeight) {
		this.remainingHeight = remainingHeight;
	} // setRemainingHeight(int remainingHeight)

	/**
	 * No lower bound is kept: reducing a remaining height of 10 by 15 leaves -5.
	 */
	public final void reduceRemainingHeight(int amount) {
		remainingHeight -= amount;
	} // reduceRemainingHeight(int amount)

	public final int getRemainingHeight() {
		return remainingHeight;
	} // getRemainingHeight()

	public final void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
	} // setColumnWidth(int columnWidth)

	public final int getColumnWidth() {
		return columnWidth;
	} // getColumnWidth()

	public final void setRowHeight(int height) {
		rowHeight = height;
	} // setRowHeight(int height)

	public final int getRowHeight() {
		return rowHeight;
	} // getRowHeight()

	public final boolean isBreaking() {
		return breaking;
	} // isBreaking()

	public final void setBreaking(boolean breaking) {
		this.breaking = breaking;
	} // setBreaking(boolean breaking)

	/************************************************************************************
	 *   updateBreaking()                                                               *
	 *   set the line "breaking" value from the last run of the line.                   *
	 ************************************************************************************/

	public final void updateBreaking() {
		// The line breaks exactly when its last run is focused. The runs must hold at least one
		// element, since lastElement throws NoSuchElementException on an empty vector.
		if (((TextStyle) runs.lastElement()).getFocused() == true)
			setBreaking(true);
		else
			setBreaking(false);
	} // updateBreaking()

} // public class TextLine
