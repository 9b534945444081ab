package report.component;

import app.log.AppLog;
import app.log.SqlFormatConstants;
import app.render.ReportBand;
import app.render.ReportForm;
import com.quadebex.common.util.FontCache;
import com.quadebex.viewer.report.preview.UbiViewer;
import com.quadebex.viewer.report.repository.item.ReportItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Base component for report definitions. Holds the name, id, position,
 * size, text and formula of an item and can be cloned.
 */
public class ReportComponent extends JComponent implements Cloneable, SqlFormatConstants {

	private String itemName;
	private String itemId;
	private String itemText;
	private int itemX;
	private int itemY;
	private int itemWidth;
	private int itemHeight;
	private String itemFormula;
	private int itemZ;

	/**
	 * These colors and the font are per-instance finals. blue and darkBlue hold equal values, as
	 * do mediumGray and dimGray.
	 */
	public final Color blue = new Color(0, 0, 200);
	public final Color brown = new Color(70, 46, 40);
	public final Color lightBlue = new Color(179, 221, 255);
	public final Color darkGreen = new Color(0, 55, 0);
	public final Color lightGreen = new Color(155, 255, 155);
	public final Color red = new Color(200, 0, 0);
	public final Color darkBlue = new Color(0, 0, 200);
	public final Color gray = new Color(150, 150, 150);
	public final Color lightGray = new Color(200, 200, 200);
	public final Color mediumGray = new Color(100, 100, 100);
	public final Color paleBlue = new Color(240, 240, 250);
	public final Font defaultFont = FontCache.getFont("Georgia", Font.PLAIN, 10);
	public final Color dimGray = new Color(100, 100, 100);
	public final Color white = new Color(255, 255, 255);
	public final Color paleLavender = new Color(228, 228, 240);
	/**
	 * Mode and row height are instance fields, so they are reached through an instance.
	 */
	public final int MODE_NONE = 0;
	public final int MODE_FIRST = 1;
	public final int MODE_SECOND = 2;
	public final int ROW_HEIGHT = 29;

	protected boolean highlighted = false;
	protected boolean enabled = true;
	/**
	 * This field is transient, so it is skipped when the component is serialized and reads false
	 * after deserialization.
	 */
	protected transient boolean visibleFlag;

	public UbiViewer viewer;
	public boolean changed = false;

	public int order = 0;
	public int sequence = 0;
	public int index = 0;
	private boolean flagged = false;
	public int count = 0;

	ReportBand currentBand = null;
	ReportBand lastBand = null;

	Vector children = null;
	Vector pending = null;

	/**
	 * Constructor used to initialize the items in class
	 */
	public ReportComponent() {
	}

	/**
	 * Constructor used to initialize the items in class; the z position is
	 * set to y
	 * 
	 * @param name
	 *            the name for the object instance
	 * @param id
	 *            the id for the field
	 * @param x
	 *            the x co-ordinates of the object instance
	 * @param y
	 *            the y co-ordinates of the object instance
	 * @param width
	 *            the width of the object instance
	 * @param height
	 *            the height of the object instance
	 */
	public ReportComponent(String name, String id, int x, int y, int width,
			int height) {
		this.itemName = name;
		this.itemId = id;
		this.itemX = x;
		this.itemY = y;
		this.itemWidth = width;
		this.itemHeight = height;
		// This constructor sets z to y, while the others take z as given.
		this.itemZ = y;
		// The Swing size is one pixel larger each way than the item, so 100 by 20 gives 101 by 21.
		// The location is used unchanged.
		setSize(width + 1, height + 1);
		setLocation(x, y);
	}

	/**
	 * Constructor used to initialize the items in class
	 * 
	 * @param name
	 *            the name for the object instance
	 * @param id
	 *            the id for the field
	 * @param x
	 *            the x co-ordinates of the object instance
	 * @param y
	 *            the y co-ordinates of the object instance
	 * @param width
	 *            the width of the object instance
	 * @param height
	 *            the height of the object instance
	 * @param z
	 *            the z position of the object instance
	 */
	public ReportComponent(String name, String id, int x, int y, int width,
			int height, int z) {
		this.itemName = name;
		this.itemId = id;
		this.itemX = x;
		this.itemY = y;
		this.itemWidth = width;
		this.itemHeight = height;
		this.itemZ = z;
		setSize(width + 1, height + 1);
		setLocation(x, y);
	}

	/**
	 * Constructor used to initialize the items in class
	 * 
	 * @param name
	 *            the name for the object instance
	 * @param id
	 *            the id for the field
	 * @param x
	 *            the x co-ordinates of the object instance
	 * @param y
	 *            the y co-ordinates of the object instance
	 * @param width
	 *            the width of the object instance
	 * @param height
	 *            the height of the object instance
	 * @param z
	 *            the z position of the object instance
	 * @param text
	 *            the text for the object instance
	 */
	public ReportComponent(String name, String id, int x, int y, int width,
			int height, int z, String text) {
		this.itemName = name;
		this.itemId = id;
		this.itemX = x;
		this.itemY = y;
		this.itemWidth = width;
		this.itemHeight = height;
		this.itemZ = z;
		// Only this constructor sets the text, so the others leave it null.
		this.itemText = text;
		setSize(width + 1, height + 1);
		setLocation(x, y);
	}

	/**
	 * Sets the UbiViewer object.
	 * 
	 * @param viewer
	 *            the UbiViewer for the object instance
	 */
	public final void setViewer(UbiViewer viewer) {
		this.viewer = viewer;
	}

	// ============================================================================
	// Functions: Data get/set methods
	// ============================================================================

	/**
	 * Gets the item name.
	 * 
	 * @return the item name.
	 */
	public final String getItemName() {
		return itemName;
	}

	/**
	 * Sets the name of this class.
	 * 
	 * @param s
	 *            the name for the object instance
	 */
	public final void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * Gets the id for the field.
	 * 
	 * @return the item id.
	 */
	public final String getItemId() {
		return itemId;
	}

	/**
	 * Gets the indent.
	 * 
	 * @return int X (indent)
	 */
	public int getIndent() {
		// The indent is the stored x position.
		return itemX;
	}

	/**
	 * Sets the Y co-ordinates of the object instance.
	 * 
	 * @param y the Y co-ordinates
	 */
	public final void setItemY(int y) {
		// The item setters change only the stored fields and leave the Swing bounds as set in the
		// constructor.
		this.itemY = y;
	}

	/**
	 * Gets the Y co-ordinates of the object instance.
	 * 
	 * @return int Y
	 */
	public final int getItemY() {
		return itemY;
	}

	/**
	 * Sets the width of this class.
	 * 
	 * @param width the width of the object instance
	 */
	public final void setItemWidth(int width) {
		itemWidth = width;
	}

	/**
	 * Gets the width of the object instance.
	 * 
	 * @return int width
	 */
	public int getAvailableHeight() {
		// This returns the stored item width.
		return itemWidth;
	}

	/**
	 * Sets the height of this class.
	 * 
	 * @param height height of the object instance
	 */
	public final void setItemHeight(int height) {
		itemHeight = height;
	}

	/**
	 * Gets the height of the object instance.
	 * 
	 * @return int height
	 */
	public final int getHeight2() {
		// This is the stored item height, which differs from the Swing getHeight set to height +
		// 1.
		return itemHeight;
	}

	/**
	 * Sets the formula for the object instance.
	 * 
	 * @param s
	 *            the formula for the object instance
	 */
	public final void setItemFormula(String itemFormula) {
		this.itemFormula = itemFormula;
	}

	/**
	 * Sets the Z co-ordinates of the object instance.
	 * 
	 * @param z the Z co-ordinates of the object instance
	 */
	public final void setItemZ(int itemZ) {
		this.itemZ = itemZ;
	}

	/**
	 * Gets the Z co-ordinates of the object instance.
	 * 
	 * @return int Z
	 */
	public final int getZ() {
		return itemZ;
	}

	/**
	 * Sets the text for the object instance.
	 * 
	 * @param s
	 *            the text for the object instance
	 */
	public final void setItemText(String itemText) {
		this.itemText = itemText;
	}

	/**
	 * Gets the text for the object instance.
	 * 
	 * @return String
	 */
	public final String getText() {
		return itemText;
	}

	/**
	 * Paints nothing.
	 * 
	 * @param graphics
	 *            the graphics context
	 */
	@Override
	public final void paintComponent(Graphics graphics) {
	}

	/**
	 * Over-riding this method so we can clone individual components.
	 * 
	 * @return Object the clone of ReportComponent.
	 */
	@Override
	public Object clone() {
		ReportComponent copy = null;
		// The copy is shallow, so it shares children, pending, bands and viewer with the original.
		try {
			// Call clone in Object.
			copy = (ReportComponent) super.clone();
		} catch (CloneNotSupportedException e) {
			// On this exception the error is logged and null is returned.
			AppLog.error(e);
		}
		return copy;
	}

	/**
	 * Method used to compare the itemName, itemText, itemX, itemY, itemWidth,
	 * itemHeight, itemZ, and itemFormula.
	 * 
	 * @return boolean
	 */
	public boolean equals(ReportComponent aReport_obj) {
		// This method takes a ReportComponent, so callers going through Object.equals do not reach
		// it. The argument must not be null. Two null fields count as equal, and itemId is not
		// compared.
		if (itemName == null && aReport_obj.itemName != null) {
			return false;
		} else if (itemName != null && !itemName.equals(aReport_obj.itemName)) {
			return false;
		} else if (itemText == null && aReport_obj.itemText != null) {
			return false;
		} else if (itemText != null && !itemText.equals(aReport_obj.itemText)) {
			return false;
		} else if (itemX != aReport_obj.itemX) {
			return false;
		} else if (itemY != aReport_obj.itemY) {
			return false;
		} else if (itemWidth != aReport_obj.itemWidth) {
			return false;
		} else if (itemHeight != aReport_obj.itemHeight) {
			return false;
		} else if (itemZ != aReport_obj.itemZ) {
			return false;
		} else if (itemFormula == null && aReport_obj.itemFormula != null) {
			return false;
		} else if (itemFormula != null
				&& !itemFormula.equals(aReport_obj.itemFormula)) {
			return false;
		} else {
			return true;
		}
	}

	// ============================================================================
	// Content Drawing Methods
	// ============================================================================

	/**
	 * Resets the drawing information; does nothing by default.
	 */
	public void resetDrawing(ReportForm form) {

	}

	/**
	 * Binds the data of the component; does nothing by default.
	 */
	public void bindData(ReportForm form) {

	}

	/**
	 * Default drawPage method implementation
	 */
	public int drawPage(ReportForm form, Graphics2D g, int startY, boolean dc,
			double floatDiff, int index, int masterData) {
		// This returns 0 unless a subclass overrides it.
		return 0;
	}

	/**
	 * Adds a report item; does nothing by default
	 */
	public void addItem(ReportItem item) {

	}

	/**
	 * Fetches the highlight flag
	 */
	public final boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * Sets the highlight flag on the item
	 */
	public final void setHighlighted(boolean aBool) {
		highlighted = aBool;
	}

	/**
	 * Fetches the boolean 'enabled'
	 */
	public final boolean isItemEnabled() {
		return enabled;
	}

	/**
	 * Sets the boolean 'enabled'
	 */
	public final void setItemEnabled(boolean aBool) {
		enabled = aBool;
	}

	/**
	 * Sets the drawing flag
	 */
	public void setVisibleFlag(boolean aBool) {
		visibleFlag = aBool;
	}

	/**
	 * Gets the visible flag
	 */
	public boolean isVisibleFlag() {
		return visibleFlag;
	}

	// ============================================================================
	// Formula Evaluation Methods
	// ============================================================================

	/**
	 * Gets the level of this component. Currently levels do nothing
	 */
	public int getLevel() {
		return 0;
	}

	/**
	 * Sets the depth of this component. Currently depth do nothing
	 */
	public void setDepth(int depth) {
	}

	/**
	 * Identifies whether or not the formula starts with "[A]"
	 */
	public final boolean isAggregate(String formula) {
		// The formula must not be null. A string shorter than the tag returns false.
		if (formula.length() < 3) {
			return false;
		} else if (formula.substring(0, 3).equals("[A]")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Identifies whether or not the formula starts with "[CT]"
	 */
	public final boolean isCrossTab(String formula) {
		// Four characters must be present before the prefix is compared.
		if (formula.length() < 4) {
			return false;
		} else if (formula.substring(0, 4).equals("[CT]")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Identifies whether or not the formula starts with a "[M:...]" tag
	 */
	public final boolean isMaster(String formula) {
		if (formula.length() < 4) {
			return false;
		}
		// This is true only when the formula starts with "[M:" and the first "]" lies past index
		// 3, so "[M:]" fails and "[M:x]" passes.
		int m = formula.indexOf("[M:");
		int n = formula.indexOf("]");

		if (m == 0 && n > 3) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Identifies whether or not the formula starts with "[I]"
	 */
	public final boolean isImage(String formula) {
		if (formula.length() < 3) {
			return false;
		} else if (formula.substring(0, 3).equals("[I]")) {
			return true;
		} else {
			return false;
		}
	}

	// ============================================================================
	// Resource Repository Collection Methods
	// ============================================================================

	/**
	 * Searches for the specified report item; returns null by default
	 */
	public ReportItem findItem(String id) {
		return null;
	}

	/**
	 * Adds the item text to the vector if it is not empty and not yet there
	 */
	public final void collectText(Vector text) {
		// Get the text
		if (itemText != null && !itemText.equals("")) {
			// Get the index
			if (text.indexOf(itemText) == -1) {
				// Null or empty text is skipped, and text already present by equals is not added
				// again.
				text.addElement(itemText);
			}
		}
	}

	/**
	 * Collects items; does nothing by default
	 */
	public void collectItems(Vector items) {

	}

	/**
	 * Collects the x positions; returns null by default
	 */
	public int[] collectXPositions(ReportForm form, int firstY, int lastY,
			int xPositions[]) {
		// This returns null rather than an array, so callers must check for it.
		return null;
	}

	/**
	 * Clears the changed flag
	 */
	public void clearChanged() {
		changed = false;
	}

	/**
	 * Return the list of sub component
	 */
	public Vector getChildren() {
		// This returns null rather than an empty Vector, so callers must check for it.
		return null;
	}

	/**
	 * Return the details belonging to this component
	 */
	public Vector getDetails() {
		// This returns null rather than an empty Vector, so callers must check for it.
		return null;
	}

	/**
	 * Gets the flagged flag
	 */
	public boolean isFlagged() {
		return flagged;
	}

	/**
	 * Sets the flagged flag
	 */
	public final void setFlagged(boolean aBool) {
		flagged = aBool;
	}


	// ============================================================================
	// Paging state and hooks that the container, the bands and the data components call on
	// every element; the components that page override them.
	// ============================================================================

	/** Row (or column) where the next page continues this grid; 0 starts it from the top. */
	protected int rowOffset = 0;
	protected int layoutId = 0;
	protected int startPosition = 0;
	protected int extent = 0;
	protected int maxLevel = 0;
	protected int offsetY = 0;
	protected boolean completed = false;
	protected boolean continued = false;
	protected boolean firstPage = true;
	protected boolean layoutFlag = false;
	protected boolean layoutValue = false;
	protected boolean available = false;
	/** Set by the components that hold report items; a band with an empty table cannot be laid out plainly. */
	public boolean hasItems = false;
	/** Names of the parent row's columns this component reads (the master-detail link). */
	protected Vector linkColumns = new Vector();

	public void setBand(ReportBand band) {
		currentBand = band;
	}

	public final ReportBand currentBand() {
		return currentBand;
	}

	public void setSharedVector(Vector shared) {
		setShared(shared);
	}

	public final void setShared(Vector shared) {
		pending = shared;
	}

	public void applySettings(Vector settings) {
	}

	public void prepare(ReportForm form) {
		bindData(form);
	}

	public void resetPrint(ReportForm form) {
		resetDrawing(form);
	}

	public void computeLayout() {
	}

	public void computeNoTextRule() {
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public int getDrawTop() {
		return offsetY;
	}

	public final void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	/** The element's row in its band: elements with the same value stand side by side. */
	public final int getHeightValue() {
		return itemY;
	}

	public final int getAbsoluteY() {
		return offsetY + itemY;
	}

	public void setEnabled2(boolean visible) {
		visibleFlag = visible;
	}

	public int getDepth2() {
		return 0;
	}

	public void setCurrentPage(int page) {
	}

	public Vector getColumnItems() {
		return new Vector();
	}

	public Vector getSortColumns() {
		return new Vector();
	}

	public Vector getAggregateColumns() {
		return new Vector();
	}

	public Vector getGroupColumns() {
		return new Vector();
	}

	public Vector getColumnNames() {
		return linkColumns;
	}

	public Vector getLabels() {
		return new Vector();
	}

	public void setFilter(Vector filter) {
	}

	public int[] extendBounds(ReportForm form, int indent, int y, int[] bounds) {
		return bounds;
	}

	public int[] collectColumnBounds(ReportForm form, int index, int y, int[] bounds) {
		return bounds;
	}

	public final Vector getRows() {
		return linkColumns;
	}

	public final Vector getValues() {
		return linkColumns;
	}

	public boolean isCompleted() {
		return completed;
	}

	public final int getRowOffset() {
		return rowOffset;
	}

	public final void setRowOffset(int rowOffset) {
		this.rowOffset = rowOffset;
	}

	public final int getLayoutId() {
		return layoutId;
	}

	public final void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public final void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public final void setExtent(int extent) {
		this.extent = extent;
	}

	public final boolean isContinued() {
		return continued;
	}

	public final void setContinued(boolean continued) {
		this.continued = continued;
	}

	public final boolean isFirstPage() {
		return firstPage;
	}

	public final void setFirstPage(boolean firstPage) {
		this.firstPage = firstPage;
	}

	public final void setLayoutFlag(boolean layoutFlag) {
		this.layoutFlag = layoutFlag;
	}

	public final void setLayoutValue(boolean layoutValue) {
		this.layoutValue = layoutValue;
	}

	public final boolean isLayoutValue() {
		return layoutValue;
	}

	/** A component that has drawn all it holds is printed; its visible flag says so to the page loop. */
	public void setPrinted(boolean printed) {
		setVisibleFlag(printed);
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public final boolean isAvailable() {
		return available;
	}

	/** Whether rows are left to draw on a later page. */
	public boolean hasRemaining() {
		return !completed;
	}

	public boolean hasContent() {
		return hasItems;
	}

	/** The component's kind as ExprParser dispatches on it: MDC, SDC, TABLE, CROSSTAB, CHART... */
	public final String getComponentType() {
		return itemName;
	}

	public final int getAvailableWidth() {
		return itemWidth;
	}

	/** The x where the component's contents start: its stored x position. */
	public final int getOriginX() {
		return getIndent();
	}

	public final int getLeftOffset() {
		return getIndent();
	}

	public final int getOffsetX() {
		return getIndent();
	}

	public final int getTopOffset() {
		return itemY;
	}

	public final int getItemTop(ReportItem item) {
		return item.getStartPoint().y;
	}
}
