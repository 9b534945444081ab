package graphics;

import report.odf.OdpPresentation;
import report.odf.CellRegion;
import report.odf.CellInfo;
import report.odf.BorderStyle;
import app.report.model.LineStyle;

import com.quadebex.common.util.SortedUniqueInts;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Collects the cells of a report page and passes them to the writer.
 */
public class RecordingGraphics extends Graphics2D {

	/** Registration of x axis coordinates. */
	private int[] columnEdges = null;
	/** Registration of y axis coordinates. */
	private int[] rowEdges = null;
	/** Cell grid, stored column by column. */
	private CellInfo[] grid = null;
	/** Collection of CellInfo. */
	private ArrayList cellInfos;
	/** Number of cells. */
	private int cellCount;
	/** Number of columns. */
	private int columnCount = 0;
	/** Number of rows. */
	private int rowCount = 0;
	/** The document text. */
	private String text = "";
	/** Table for border graphic style mapping and border style definition. */
	private Hashtable borderStyles = new Hashtable();
	/** Foreground color. */
	private Color foreground = new Color(0, 0, 0);
	/** Background color. */
	private Color background = new Color(255, 255, 255);
	/** Whether the background is filled. */
	private boolean filled;
	/** Font name. */
	private String fontName;
	/** Font size. */
	private int fontSize;
	/** Font style. */
	private int fontStyle;
	/** Underlined text. */
	private boolean underline = false;
	/** Struck-through text. */
	private boolean strike = false;
	/** Offset of the drawing on the x axis. */
	private int offsetX;
	/** Offset of the drawing on the y axis. */
	private int offsetY;
	/** The list of cell regions. */
	private ArrayList regions;
	/** ODP writer. */
	private OdpPresentation writer;
	/** Buffer image. */
	public Image target;
	/** Drawable object. */
	public Graphics2D delegate;

	/**
	 * Constructor.
	 *
	 * @param writer
	 *            ODP writer
	 * @param target
	 *            Buffer image
	 */
	public RecordingGraphics(OdpPresentation writer, Image target) {
		// Assign writer and instantiate drawing object
		this.writer = writer;
		this.target = target;
		// Font, color and metric queries are answered by this graphics of the buffer image,
		// because the recorder itself draws nothing.
		this.delegate = (Graphics2D) this.target.getGraphics();

		this.initLists();
	}

	/**
	 * Record a text block.
	 *
	 * @param x
	 *            Left-up corner location
	 * @param y
	 *            Left-up corner location
	 * @param w
	 *            Width
	 * @param h
	 *            Height
	 * @param text
	 *            Content
	 * @param align
	 *            Alignment
	 * @param hAlign
	 *            Left/right alignment
	 * @param vAlign
	 *            Top/bottom alignment
	 * @param placement
	 *            Text placement difference
	 */
	public final void recordText(double x, double y, double w, double h,
			String text, int align, int hAlign, int vAlign, int placement) {
		// Exit if no content
		if (w == 0 || h == 0) {
			// A zero width or height drops the block; negative sizes pass and later cover no grid
			// slots in mapCells.
			return;
		}

		// Convert to integer coordinates
		int left = (int) x;
		// The casts truncate toward zero, so 12.7 becomes 12; edges that differ only in the
		// fraction fall on the same grid line.
		int top = (int) y;
		int width = (int) w;
		int height = (int) h;

		// Get text style index and graphic style name
		int tsIndex = this.writer.textStyleIndex(this.fontName, this.fontSize,
				this.fontStyle, this.foreground, this.underline, this.strike);
		// The vertical offset goes into the graphic style, while the horizontal offset is stored
		// on the cell.
		String gsName = this.writer.graphicStyleName(this.offsetY,
				this.background, this.filled, align, hAlign, vAlign,
				placement, this.borderStyles);

		// Create text box and add to list
		CellInfo ci = new CellInfo(left, top, width, height, text, tsIndex,
				gsName, offsetX);
		// Only text blocks enter the grid; images, borders and fills go straight to the writer and
		// are never merged.
		this.cellInfos.add(ci);
	}

	/**
	 * Record an image contained in the report.
	 *
	 * @param x
	 *            Left-up corner location
	 * @param y
	 *            Left-up corner location
	 * @param w
	 *            Width
	 * @param h
	 *            Height
	 * @param img
	 *            The image
	 * @param align
	 *            Alignment
	 */
	public final void recordImage(double x, double y, double w, double h,
			Image img, int align) {
		// Exit if no content
		if (w == 0 || h == 0) {
			return;
		}
		// A null image is ignored, just like an empty area.
		if (img == null) {
			return;
		}

		// Add image
		this.writer.addImage(img, x, y, w, h);
	}

	/**
	 * Record a report border.
	 *
	 * @param lineLeft
	 *            Left-up corner location
	 * @param lineTop
	 *            Left-up corner location
	 * @param lineRight
	 *            Lower right corner location
	 * @param lineBottom
	 *            Lower right corner location
	 * @param visible
	 *            Visibility
	 * @param line
	 *            Line style
	 * @param linePos
	 *            Line position
	 */
	public final void recordBorder(double lineLeft, double lineTop,
			double lineRight, double lineBottom, boolean visible, int line,
			int linePos) {
		// Add shape
		this.writer.addShape(1, lineLeft, lineTop, lineRight, lineBottom,
				visible, line, linePos, this.foreground, this.background,
				false);
	}

	/**
	 * Record a filled area.
	 *
	 * @param x
	 *            Left-up corner location
	 * @param y
	 *            Left-up corner location
	 * @param w
	 *            Width
	 * @param h
	 *            Height
	 * @param fillImage
	 *            Filling image
	 * @param fillMode
	 *            Filling mode
	 */
	public final void recordFill(double x, double y, double w, double h,
			int fillImage, int fillMode) {
		// Add shape
		this.writer.addShape(2, x, y, w, h, false, fillImage, fillMode,
				this.foreground, this.background, this.filled);
	}

	/**
	 * Initialize data.
	 */
	public final void initLists() {
		// Initialize data for future use
		this.cellInfos = new ArrayList();
		this.regions = new ArrayList();
	}

	/**
	 * Return the collected text.
	 */
	public final String getText() {
		// Remove a trailing newline
		if (this.text != null && this.text.length() > 0
				&& this.text.charAt(this.text.length() - 1) == '\n') {
			// Only one trailing newline is removed: "a\n\n" becomes "a\n".
			this.text = this.text.substring(0, this.text.length() - 1);
		}

		// Return text
		return this.text;
	}

	/**
	 * Clear the text.
	 */
	public final void clearText() {
		this.text = "";
	}

	/**
	 * Append text.
	 */
	public final void appendText(String value) {
		// While text still holds the initial empty literal, the first value is stored as is; later
		// values are joined with a newline, so appending "a" then "b" gives "a\nb".
		if (this.text == "") {
			this.text = value;
		} else {
			this.text = this.text + '\n' + value;
		}
	}

	/**
	 * Render the document.
	 */
	public final void render() {
		// Create list of cell edges
		this.buildEdges();

		// Map all cells in the grid point by point
		this.mapCells();

		// Go through and merge identical cells into areas
		this.mergeRegions();

		// Lay out all cell regions
		this.layoutRegions();

		// Write the document and cleanup
		for (int i = 0; i < this.regions.size(); i++) {
			// Regions reach the writer in the order mergeRegions produced them.
			CellRegion rc = (CellRegion) (this.regions.get(i));
			this.writer.addGroup(rc);
		}

		// Reset data
		this.cellInfos = new ArrayList();
		// Fresh lists make the next page start empty; grid, edges and counts stay until the next
		// render overwrites them.
		this.regions = new ArrayList();
	}

	/**
	 * Build edge columns.
	 */
	public final void buildEdges() {
		// If there is no element in the collection
		if (this.cellInfos.size() < 1) {
			// Null edges make mapCells and mergeRegions return at once, so a page with no text
			// writes no groups.
			this.columnEdges = null;
			this.rowEdges = null;
			return;
		}

		// Create lists of x and y coordinates
		int[] edgePointsX = null;
		int px = 0;
		int[] edgePointsY = null;
		int py = 0;
		CellInfo cell = null;

		for (int i = 0; i < this.cellInfos.size(); i++) {
			cell = (CellInfo) (this.cellInfos.get(i));
			// Each cell adds its two edges per axis. Cells at x=0 w=50 and x=50 w=30 give
			// 0,50,50,80.
			int[] newPointsX = new int[px + 2];
			int[] newPointsY = new int[py + 2];

			if (edgePointsX != null) {
				System.arraycopy(edgePointsX, 0, newPointsX, 0,
						edgePointsX.length);
			}
			newPointsX[px] = cell.getX();
			newPointsX[px + 1] = cell.getX() + cell.getWidth();
			edgePointsX = newPointsX;
			px = px + 2;

			if (edgePointsY != null) {
				System.arraycopy(edgePointsY, 0, newPointsY, 0,
						edgePointsY.length);
			}
			newPointsY[py] = cell.getY();
			newPointsY[py + 1] = cell.getY() + cell.getHeight();
			edgePointsY = newPointsY;
			py = py + 2;
		}

		// Process cell edge info
		Object[] xValues = SortedUniqueInts.uniqueSorted(edgePointsX).toArray();
		Object[] yValues = SortedUniqueInts.uniqueSorted(edgePointsY).toArray();

		// Copy values
		this.columnEdges = new int[xValues.length];
		// Values are turned back into ints through their text form.
		for (int i = 0; i < xValues.length; i++) {
			// Assign value
			this.columnEdges[i] = new Integer(xValues[i].toString());
		}
		this.rowEdges = new int[yValues.length];
		for (int i = 0; i < yValues.length; i++) {
			// Assign value
			this.rowEdges[i] = new Integer(yValues[i].toString());
		}
	}

	/**
	 * Index.
	 */
	private int indexOf(int[] values, int target) {
		// Returns the first matching index, or -1. Every edge of every cell was added by
		// buildEdges, so lookups from mapCells always succeed while cellInfos stays unchanged
		// between the two calls.
		int pos = -1;

		for (int i = 0; i < values.length; i++) {
			// If we found the value
			if (values[i] == target) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * Map cells.
	 */
	public final void mapCells() {
		// Skip if there are no edges
		if (this.columnEdges == null || this.rowEdges == null) {
			return;
		}

		// Assign column and row count
		this.columnCount = this.columnEdges.length - 1;
		this.rowCount = this.rowEdges.length - 1;

		// Create a two-dimensional array
		this.cellCount = (this.columnCount) * (this.rowCount);
		this.grid = new CellInfo[this.cellCount];

		// Initialize two-dimensional array
		int pos = 0;
		for (int c = 0; c < this.columnCount; c++) {
			for (int r = 0; r < this.rowCount; r++) {
				// The grid is column-major: slot = column * rowCount + row, so with three rows
				// column 1, row 2 is slot 5.
				this.grid[c * this.rowCount + r] = null;
			}
		}

		// Process every cell info object
		CellInfo cell = null;

		// Coordinates
		int left = 0;
		int top = 0;
		int width = 0;
		int height = 0;

		// Columns and rows
		int firstColumn = 0;
		int lastColumn = 0;
		int firstRow = 0;
		int lastRow = 0;

		// Go through each cell object
		for (int i = 0; i < this.cellInfos.size(); i++) {
			cell = (CellInfo) (this.cellInfos.get(i));

			// Set up values
			left = cell.getX();
			top = cell.getY();
			width = cell.getWidth();
			height = cell.getHeight();

			// Calculate where on the two-dimensional cell arrangement the
			// current cell should be; by getting first column, last column,
			// first row and last row
			firstColumn = indexOf(this.columnEdges, left);
			lastColumn = indexOf(this.columnEdges, (left + width));
			firstRow = indexOf(this.rowEdges, top);
			lastRow = indexOf(this.rowEdges, (top + height));

			// Populate two-dimensional cell arrangement
			for (int c = firstColumn; c < lastColumn; c++) {
				for (int r = firstRow; r < lastRow; r++) {
					this.grid[c * this.rowCount + r] = cell;
				}
			}
		}
	}

	/**
	 * Merge regions.
	 */
	public final void mergeRegions() {
		// Skip if there are no edges
		if (this.columnEdges == null || this.rowEdges == null) {
			return;
		}

		// Parameters used in processing
		int c1 = 0;
		int c2 = 0;
		boolean open = false;
		CellInfo cell = null;
		CellRegion rc = null;
		ArrayList openRegions = new ArrayList();
		ArrayList runs = new ArrayList();
		int r1 = 0;
		int r2 = 0;

		// Go through every cell grid
		for (int r = 0; r < this.rowCount; r++) {
			r1 = r - 1;
			r2 = r;
			open = false;

			for (int c = 0; c < this.columnCount; c++) {
				cell = this.grid[c * this.rowCount + r];

				// If current cell is empty
				if (cell == null) {
					open = false;
					continue;
				}

				// If previous cell is empty
				if (!open) {
					// Create a new cell region
					rc = new CellRegion();
					runs.add(rc);

					rc.extendRange(c, r);
					open = true;
					continue;
				}
				rc.extendRange(c, r);
			}

			// Coordinates
			int x1 = 0;
			int y1 = 0;
			int x2 = 0;
			int y2 = 0;
			int xx1 = 0;
			int yy1 = 0;
			int xx2 = 0;
			int yy2 = 0;

			// Process old regions which are under r1
			if (openRegions.size() > 0) {
				// Regions split off during this pass are not revisited
				int size = openRegions.size();
				// The inner loop rereads runs.size(), so runs split off below are matched
				// against the remaining old regions.
				for (int oldIndex = 0; oldIndex < size; oldIndex++) {
					rc = (CellRegion) (openRegions.get(oldIndex));
					x1 = rc.getFirstCol();
					x2 = rc.getLastCol();
					y1 = rc.getFirstRow();
					y2 = rc.getLastRow();

					for (int newIndex = 0; newIndex < runs.size(); newIndex++) {
						// Get cell region under r
						CellRegion arc = (CellRegion) (runs
								.get(newIndex));
						xx1 = arc.getFirstCol();
						xx2 = arc.getLastCol();
						yy1 = arc.getFirstRow();
						yy2 = arc.getLastRow();

						// If both regions span the same columns
						if (x1 == xx1 && x2 == xx2) {
							arc.setFirstRow(y1);
							rc.setSelected(true);
							break;
						}

						// Two cell regions do not intersect
						if (x1 > xx2 || x2 < xx1) {
							continue;
						}

						// Try to extend regions
						for (int c = xx1; (c >= x1) && (c <= x2); c++) {
							if (this.grid[c * this.rowCount + r2] == this.grid[c
									* this.rowCount + r1]) {
								rc.setSelected(true);
								arc.setFirstRow(y1);
								// The old columns left of the join are split off with the old row
								// range and emitted unchanged.
								if (c > x1) {
									// Split off the left part of the previous region
									CellRegion nrc = new CellRegion();
									nrc.setFirstCol(x1);
									nrc.setLastCol(c - 1);
									nrc.setFirstRow(y1);
									nrc.setLastRow(y2);
									openRegions.add(nrc);
									rc.setFirstCol(c);

									x1 = rc.getFirstCol();
								}
								// The run's columns left of the join become their own run with the
								// run's own row range.
								if (c > xx1) {
									CellRegion narc = new CellRegion();
									narc.setFirstCol(xx1);
									narc.setLastCol(c - 1);
									narc.setFirstRow(yy1);
									narc.setLastRow(yy2);

									runs.add(narc);
									arc.setFirstCol(c);
								}

								// c moves to the last column up to x2 that holds the same cell in
								// this row, so one wide cell joins as a single block; the outer
								// loop continues after it.
								int px = c + 1;
								while (px <= x2) {
									if (this.grid[c * this.rowCount + r2] == this.grid[px
											* this.rowCount + r2]) {
										c = px;
									}
									px++;
								}
								// The old columns right of the joined block stay open in rc,
								// unselected, so later runs can still join or it is emitted after
								// the row.
								if (c < x2) {
									rc.setFirstCol(c + 1);
									rc.setLastCol(x2);
									rc.setFirstRow(y1);
									rc.setLastRow(y2);
									rc.setSelected(false);
									x1 = rc.getFirstCol();
									x2 = rc.getLastCol();
									y1 = rc.getFirstRow();
									y2 = rc.getLastRow();
								}
								// The run is cut after the joined block; its right remainder is
								// queued as a separate run.
								if (c < xx2) {
									arc.setLastCol(c);
									CellRegion narc = new CellRegion();
									narc.setFirstCol(c + 1);
									narc.setLastCol(xx2);
									narc.setFirstRow(yy1);
									narc.setLastRow(yy2);
									runs.add(narc);
								}
							}
						}
					}
				}
			}

			// Get the remaining rc
			int regionIndex = 0;
			int runIndex = 0;
			CellRegion tmpRegion = null;
			// Old regions no run absorbed are complete and are written out.
			for (regionIndex = 0; regionIndex < openRegions.size(); regionIndex++) {
				tmpRegion = (CellRegion) (openRegions.get(regionIndex));
				if (!tmpRegion.getSelected()) {
					this.regions.add(tmpRegion);
				}
			}

			// Exchange rc, and get ready for the next loop
			openRegions = new ArrayList();
			for (runIndex = 0; runIndex < runs.size(); runIndex++) {
				openRegions.add(runs.get(runIndex));
			}
			runs = new ArrayList();
		}

		// Process the remaining ones
		CellRegion cr = null;
		// Regions still open after the last row are complete.
		for (int i = 0; i < openRegions.size(); i++) {
			cr = (CellRegion) (openRegions.get(i));
			if (!cr.getSelected()) {
				this.regions.add(cr);
			}
		}
	}

	/**
	 * Layout regions.
	 */
	public final void layoutRegions() {
		// Parameters used in process
		CellRegion cr = null;

		// Process each cell region
		for (int i = 0; i < this.regions.size(); i++) {
			// Get cell region
			cr = (CellRegion) (this.regions.get(i));

			// Lay up each region
			cr.layoutCells(this.grid, this.columnCount, this.rowCount,
					this.columnEdges, this.rowEdges);
		}
	}

	/**
	 * Load styles.
	 *
	 * @param lineStyles
	 *            List of styles
	 */
	public final void loadStyles(Hashtable lineStyles) {
		// Create table for border graphic style mapping
		this.borderStyles.clear();
		BorderStyle bs = null;
		LineStyle ls = null;
		// All six keys must be present in lineStyles; a missing one makes ls null and fails at
		// getType. Each stored line type is one more than the line style's, so 0 becomes 1.
		String[] names = { "L", "R", "T", "B", "DD", "DU" };
		for (int i = 0; i < names.length; i++) {
			// Get linestyle information
			ls = (LineStyle) (lineStyles.get(names[i]));

			// Create a new border style
			bs = new BorderStyle(ls.getType() + 1, ls.getThickness(),
					ls.getColor());
			this.borderStyles.put(names[i], bs);
		}
	}

	/**
	 * Set foreground color.
	 *
	 * @param color
	 *            New color
	 */
	public final void setForeground(Color color) {
		this.foreground = color;
	}

	/**
	 * Set background color.
	 *
	 * @param color
	 *            New color
	 */
	@Override
	public final void setBackground(Color color) {
		// Assign
		this.filled = false;
		// Setting a background clears the fill flag, so setFilled(true) must come after
		// setBackground.
		this.background = color;
	}

	/**
	 * Set whether the background is filled.
	 *
	 * @param filled
	 *            Fill setting
	 */
	public final void setFilled(boolean filled) {
		// Assign
		this.filled = filled;
	}

	/**
	 * Set the x offset.
	 *
	 * @param value
	 *            The new value
	 */
	public final void setOffsetX(int value) {
		this.offsetX = value;
	}

	/**
	 * Set the y offset.
	 *
	 * @param value
	 *            The new value
	 */
	public final void setOffsetY(int value) {
		this.offsetY = value;
	}

	/**
	 * Set font information.
	 *
	 * @param fontName
	 *            Font name, such as "Times New Roman".
	 * @param fontSize
	 *            Font size.
	 * @param fontStyle
	 *            Font style.
	 */
	public final void setFontInfo(String fontName, int fontSize, int fontStyle) {
		// Assign values
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.fontStyle = fontStyle;
	}

	/*
	 * The report items set the same state, and record text and images, under these names.
	 */
	public final void setHAlign(int hAlign) { setOffsetX(hAlign); }
	public final void setHorizontalAlign(int hAlign) { setOffsetX(hAlign); }
	public final void setVAlign(int vAlign) { setOffsetY(vAlign); }
	public final void setVerticalAlign(int vAlign) { setOffsetY(vAlign); }
	public final void setUnderline(boolean underline) { setBold(underline); }
	public final void setStrike(boolean strike) { setItalic(strike); }
	public final void setStrikethrough(boolean strike) { setItalic(strike); }
	public final void setTextColor(Color color) { setForeground(color); }
	public final void setTransparent(boolean transparent) { setFilled(transparent); }
	public final void setBorderProps(Hashtable borders) { loadStyles(borders); }
	public final void setBorder(Hashtable borders) { loadStyles(borders); }
	public final void resetText() { clearText(); }

	public final void addText(double x, double y, double w, double h, String text, int align, int hAlign, int vAlign, int placement) {
		recordText(x, y, w, h, text, align, hAlign, vAlign, placement);
	}

	public final void drawText(double x, double y, double w, double h, String text, int align, int hAlign, int vAlign, int placement) {
		recordText(x, y, w, h, text, align, hAlign, vAlign, placement);
	}

	public final void addImage(double x, double y, int w, int h, Image img, int align) {
		recordImage(x, y, w, h, img, align);
	}

	public final void placeImage(int x, int y, int w, int h, Image img, int align) {
		recordImage(x, y, w, h, img, align);
	}

	/**
	 * Set text underline, as setUnderline does.
	 *
	 * @param underline
	 *            Underline setting
	 */
	public final void setBold(boolean underline) {
		this.underline = underline;
	}

	/**
	 * Set text strike-through, as setStrike does.
	 *
	 * @param strike
	 *            Strike-through setting
	 */
	public final void setItalic(boolean strike) {
		this.strike = strike;
	}

	/**
	 * Standard drawing calls record nothing; content reaches the output only through the record
	 * methods.
	 */
	@Override
	public final void addRenderingHints(Map hints) {
	}

	@Override
	public final void clip(Shape shape) {
	}

	@Override
	public final void draw(Shape shape) {
	}

	@Override
	public final boolean drawImage(Image image, AffineTransform transform,
			ImageObserver observer) {
		return false;
	}

	@Override
	public final void drawImage(BufferedImage image, BufferedImageOp op, int x, int y) {
	}

	@Override
	public final void drawRenderedImage(RenderedImage image, AffineTransform transform) {
	}

	@Override
	public final void drawRenderableImage(RenderableImage image, AffineTransform transform) {
	}

	@Override
	public final void drawString(String str, int x, int y) {
	}

	@Override
	public final void drawString(String str, float x, float y) {
	}

	@Override
	public final void drawString(AttributedCharacterIterator iterator, int x, int y) {
	}

	@Override
	public final void drawString(AttributedCharacterIterator iterator, float x,
			float y) {
	}

	@Override
	public final void drawGlyphVector(GlyphVector glyphs, float x, float y) {
	}

	@Override
	public final void fill(Shape shape) {
	}

	@Override
	public final boolean hit(Rectangle rect, Shape shape, boolean onStroke) {
		return false;
	}

	@Override
	public final GraphicsConfiguration getDeviceConfiguration() {
		return null;
	}

	@Override
	public final void setComposite(Composite composite) {
	}

	@Override
	public final void setPaint(Paint paint) {
	}

	@Override
	public final void setStroke(Stroke stroke) {
	}

	@Override
	public final void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
	}

	@Override
	public final Object getRenderingHint(RenderingHints.Key hintKey) {
		return null;
	}

	@Override
	public final void setRenderingHints(Map hints) {
	}

	@Override
	public final RenderingHints getRenderingHints() {
		return null;
	}

	@Override
	public final void translate(int x, int y) {
	}

	@Override
	public final void translate(double tx, double ty) {
	}

	@Override
	public final void rotate(double theta) {
	}

	@Override
	public final void rotate(double theta, double x, double y) {
	}

	@Override
	public final void scale(double sx, double sy) {
	}

	@Override
	public final void shear(double shx, double shy) {
	}

	@Override
	public final void transform(AffineTransform transform) {
	}

	@Override
	public final void setTransform(AffineTransform transform) {
	}

	@Override
	public final AffineTransform getTransform() {
		return null;
	}

	@Override
	public final Paint getPaint() {
		return null;
	}

	@Override
	public final Composite getComposite() {
		return null;
	}

	/**
	 * Returns null regardless of setBackground; the stored background is used only for the
	 * writer's styles.
	 */
	@Override
	public final Color getBackground() {
		return null;
	}

	@Override
	public final Stroke getStroke() {
		return null;
	}

	@Override
	public final FontRenderContext getFontRenderContext() {
		return null;
	}

	/**
	 * No copy is made; a caller of create gets null.
	 */
	@Override
	public final Graphics create() {
		return null;
	}

	@Override
	public final Color getColor() {
		return this.delegate.getColor();
	}

	@Override
	public final void setColor(Color color) {
	}

	@Override
	public final void setPaintMode() {
	}

	@Override
	public final void setXORMode(Color color) {
	}

	@Override
	public final Font getFont() {
		return this.delegate.getFont();
	}

	/**
	 * This only changes the buffer's font used for metrics; the text style in the output comes
	 * from setFontInfo, setBold and setItalic.
	 */
	@Override
	public final void setFont(Font font) {
		this.delegate.setFont(font);
	}

	@Override
	public final FontMetrics getFontMetrics(Font font) {
		return this.delegate.getFontMetrics(font);
	}

	@Override
	public final Rectangle getClipBounds() {
		return null;
	}

	@Override
	public final void clipRect(int x, int y, int width, int height) {
	}

	@Override
	public final void setClip(int x, int y, int width, int height) {
	}

	@Override
	public final Shape getClip() {
		return null;
	}

	@Override
	public final void setClip(Shape clip) {
	}

	@Override
	public final void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}

	@Override
	public final void drawLine(int x1, int y1, int x2, int y2) {
	}

	@Override
	public final void fillRect(int x, int y, int width, int height) {
	}

	@Override
	public final void clearRect(int x, int y, int width, int height) {
	}

	@Override
	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	}

	@Override
	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	}

	@Override
	public final void drawOval(int x, int y, int width, int height) {
	}

	@Override
	public final void fillOval(int x, int y, int width, int height) {
	}

	@Override
	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
	}

	@Override
	public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
	}

	@Override
	public final void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
	}

	@Override
	public final void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
	}

	@Override
	public final void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
	}

	@Override
	public final boolean drawImage(Image image, int x, int y, ImageObserver observer) {
		return false;
	}

	@Override
	public final boolean drawImage(Image image, int x, int y, int width, int height,
			ImageObserver observer) {
		return false;
	}

	@Override
	public final boolean drawImage(Image image, int x, int y, Color bgcolor,
			ImageObserver observer) {
		return false;
	}

	@Override
	public final boolean drawImage(Image image, int x, int y, int width, int height,
			Color bgcolor, ImageObserver observer) {
		return false;
	}

	@Override
	public final boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1,
			int sy1, int sx2, int sy2, ImageObserver observer) {
		return false;
	}

	@Override
	public final boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1,
			int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		return false;
	}

	@Override
	public final void dispose() {
		this.delegate.dispose();
	}

}
