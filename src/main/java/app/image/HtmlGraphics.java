package app.image;

import app.report.model.CellFormat;
import app.report.model.FormatSet;

import report.render.PageGraphics;
import report.xlsx.EllipseShape;
import report.xlsx.ExcelUtil;
import report.xlsx.FontInfo;
import report.xlsx.PictureShape;
import report.xlsx.PrintJob;
import report.xlsx.RectShape;
import report.xlsx.ShapeBase;
import report.xlsx.SheetBuilder;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The XLSX page graphics. Report items draw a page on it: each text, picture and shape is kept
 * with its box, and drawPage lays the page out on the current sheet of the PrintJob. The boxes'
 * left and right edges become the column edges (shared by the pages of a sheet), their top and
 * bottom edges and the page height the row edges; a text spanning several cells is merged, and
 * pictures and shapes are anchored to the cells their box covers. Pages drawn on one sheet
 * follow each other down the sheet (setPageNumber gives the first row), with a page break
 * between them.
 */
public class HtmlGraphics extends PageGraphics {
	/** The most column edges a sheet takes. */
	public static int maxPositions = 256;

	private PrintJob job;
	private int pageHeight;
	private ArrayList columnPositions;
	private Vector entries = new Vector();
	/** first sheet row of the page */
	private int baseRow;
	/** rows the sheet has used up to the end of the last page drawn */
	private int pageNumber;

	private String itemType = "";
	private String numberFormat = "";
	private int textDirection;
	private FormatSet textStyle;

	/**
	 * columnPositions: the column edges of the sheet, in drawing units, ascending; the list is
	 * shared by the pages of a sheet and grows with their boxes.
	 */
	public HtmlGraphics(PrintJob job, Image image, int pageWidth, int pageHeight, ArrayList columnPositions) {
		super(image);
		this.job = job;
		this.pageHeight = pageHeight;
		this.columnPositions = columnPositions == null ? new ArrayList() : columnPositions;
		applyColumnWidths();
	}

	// style of the next element, under the names the items use

	/** "Number" cells hold numbers; other types hold text. */
	public final void setItemType(String type) {
		itemType = type == null ? "" : type;
	}

	public final void setCellType(String type) {
		setItemType(type);
	}

	public final void setDataType(String type) {
		setItemType(type);
	}

	public final void setColorName(String type) {
		setItemType(type);
	}

	public final void setTag(String type) {
		setItemType(type);
	}

	public final void appendTag(String type) {
		setItemType(type);
	}

	/** Excel number format code of the next cell; empty for none. */
	public final void setFormat(String format) {
		numberFormat = format == null ? "" : format;
	}

	public final void setNumberFormat(String format) {
		setFormat(format);
	}

	public final void setLink(String format) {
		setFormat(format);
	}

	public final void setLinkTarget(String format) {
		setFormat(format);
	}

	/** Text colour; null is black. */
	public final void setFillColor(Color c) {
		foreground = c == null ? Color.black : c;
	}

	public final void setCellColor(Color c) {
		setFillColor(c);
	}

	public final void setHorizontalAlignment(int align) {
		setHAlign(align);
	}

	public final void setVerticalAlignment(int align) {
		setVAlign(align);
	}

	/** Border sides of the next cell (LineStyle by side key); null clears them. */
	public final void setCellProperties(Hashtable props) {
		setBorderProps(props);
	}

	/** 1 vertical text, 2 rotated 180 degrees, 4 rotated 90 degrees; other codes none. */
	public final void setTextDirection(int direction) {
		textDirection = direction;
	}

	/** Formatted runs of the next text (FormatSet's formats, start to end character). */
	public final void setTextStyle(FormatSet style) {
		textStyle = style;
	}

	/**
	 * The background of the next cell only.
	 */
	@Override
	public final void setBackground(Color c) {
		super.setBackground(c);
		transparent = c == null;
	}

	/**
	 * Picture padding, spacing and outline that image items reset before a picture: pictures fill
	 * their cell box in the sheet, so none of them is kept.
	 */
	public final void setPadding(int padding) {
	}

	public final void setSpacing(int spacing) {
	}

	public final void setBorderStyle(int style) {
	}

	// elements

	public final void addText(double x, double y, double w, double h, String value) {
		if (w == 0 || h == 0 || value == null)
			return;
		String name = fontName.length() == 0 ? "Arial" : fontName;
		FontInfo font = new FontInfo(name, fontSize, fontStyle, underline, strike, foreground);
		int style = job.getStyle(font, fill(), ExcelUtil.buildBorders(borders), numberFormat, hAlign == 1 || hAlign == 2 ? hAlign : 0, vAlign, textDirection);
		ImageEntry entry;
		double number = 0;
		boolean isNumber = false;
		if ("Number".equals(itemType)) {
			try {
				number = Double.parseDouble(value);
				// percent formats expect a fraction: "50" with "0%" is stored as 0.5
				if (numberFormat.indexOf('%') >= 0)
					number /= 100;
				isNumber = true;
			} catch (NumberFormatException e) {
			}
		}
		if (isNumber)
			entry = new ImageEntry(itemType, (int) x, (int) y, (int) w, (int) h, style, -1, String.valueOf(number));
		else
			entry = new ImageEntry(itemType, (int) x, (int) y, (int) w, (int) h, style, job.addString(value, runs(value)), (String) null);
		entries.add(entry);
		// background and text runs apply to one cell
		transparent = true;
		textStyle = null;
	}

	public final void drawText(double x, double y, double w, double h, String value) {
		addText(x, y, w, h, value);
	}

	public final void drawCell(double x, double y, double w, double h, String value) {
		addText(x, y, w, h, value);
	}

	/** A picture over the box. */
	public final void addImage(double x, double y, double w, double h, Image image) {
		if (w == 0 || h == 0 || image == null)
			return;
		entries.add(new ImageEntry("Image", (int) x, (int) y, (int) w, (int) h, image));
	}

	public final void addImage(double x, double y, double w, double h, Image image, boolean flagged, boolean tableItem) {
		addImage(x, y, w, h, image);
	}

	public final void addImageCell(double x, double y, double w, double h, Image image) {
		addImage(x, y, w, h, image);
	}

	public final void addImageCell(double x, double y, double w, double h, Image image, boolean flagged, boolean tableItem) {
		addImage(x, y, w, h, image);
	}

	public final void placeImage(double x, double y, double w, double h, Image image) {
		addImage(x, y, w, h, image);
	}

	/**
	 * A picture of imageWidth by imageHeight at imageX, imageY, already aligned by the item inside
	 * its box x, y, w, h.
	 */
	public final void addAlignedImage(double x, double y, double imageX, double imageY, double w, double h, double imageWidth, double imageHeight, int hAlign, int vAlign, Image image, boolean flagged) {
		addImage(imageX, imageY, imageWidth, imageHeight, image);
	}

	public final void addImageAligned(double x, double y, double imageX, double imageY, double w, double h, double imageWidth, double imageHeight, int hAlign, int vAlign, Image image, boolean flagged) {
		addAlignedImage(x, y, imageX, imageY, w, h, imageWidth, imageHeight, hAlign, vAlign, image, flagged);
	}

	/**
	 * A rectangle: fill (null: none), line type (0 solid, 1 dotted, 2 dashed, 3 dash-dot),
	 * thickness in points, line colour, rounded corners of the given radius. Shapes are kept only
	 * when the PrintJob takes drawn objects.
	 */
	public final void addRect(double x, double y, double w, double h, Color fill, int lineType, int thickness, Color line, boolean rounded, int radius) {
		if (!job.getObjCheck())
			return;
		RectShape shape = new RectShape(job.nextShapeId(), 0, 0, 0, 0, (int) x, (int) y, (int) w, (int) h, fill == null ? "" : ExcelUtil.toRgbHex(fill), thickness, lineType,
				ExcelUtil.toRgbHex(line == null ? Color.black : line), rounded, radius);
		entries.add(new ImageEntry("Rect", (int) x, (int) y, (int) w, (int) h, shape));
	}

	/** An ellipse in the box: fill (null: none) and line colour. */
	public final void addShape(double x, double y, double w, double h, Color fill, Color line) {
		if (!job.getObjCheck())
			return;
		EllipseShape shape = new EllipseShape(job.nextShapeId(), 0, 0, 0, 0, (int) x, (int) y, (int) w, (int) h, fill == null ? "" : ExcelUtil.toRgbHex(fill),
				ExcelUtil.toRgbHex(line == null ? Color.black : line));
		entries.add(new ImageEntry("Circle", (int) x, (int) y, (int) w, (int) h, shape));
	}

	/** The text runs of the current text style, as the shared strings take them. */
	private Vector runs(String value) {
		if (textStyle == null || textStyle.getFormatCount() == 0)
			return null;
		Vector runs = new Vector();
		int from = 0;
		for (int i = 0; i < textStyle.getFormatCount(); i++) {
			CellFormat f = textStyle.getFormat(i);
			// runs must ascend and lie inside the text
			if (f.row < from || f.column < f.row || f.column >= value.length())
				continue;
			String face = f.fontName == null || f.fontName.length() == 0 ? textStyle.defaultFontName : f.fontName;
			int size = f.fontSize > 0 ? f.fontSize : textStyle.defaultFontSize;
			report.xlsx.CellFormat run = new report.xlsx.CellFormat(size, f.row, f.column, Math.max(f.fontStyle, 0), size, face,
					f.foreground == null ? foreground : f.foreground);
			// the shared strings write isUnderline as underline and isStrike as strike-through
			run.setUnderline(f.underline);
			run.setStrike(f.strikeThrough);
			run.setPlainFontName(fontName.length() == 0 ? "Arial" : fontName);
			run.setPlainFontSize(fontSize);
			runs.add(run);
			from = f.column + 1;
		}
		return runs;
	}

	// pages

	public final void setPageNumber(int row) {
		baseRow = row;
	}

	/** Rows of the sheet used up to the end of the last page drawn. */
	public final int getPageNumber() {
		return pageNumber;
	}

	/** Lays the page's elements out on the current sheet and starts an empty page. */
	public final void drawPage() {
		if (entries.size() == 0)
			return;
		SheetBuilder sheet = job.getSheet();
		if (addPositions())
			applyColumnWidths();
		int[] tops = new int[entries.size() * 2 + 2];
		tops[1] = pageHeight;
		for (int i = 0; i < entries.size(); i++) {
			ImageEntry e = (ImageEntry) entries.get(i);
			tops[2 * i + 2] = e.getY();
			tops[2 * i + 3] = e.getY() + e.getHeight();
		}
		int[] rows = edges(tops);
		for (int i = 0; i < rows.length - 1; i++) {
			int height = rows[i + 1] - rows[i];
			// an empty cell in column 0 makes the sheet write the row with its height
			sheet.setCell(0, baseRow + i, -1, null, -1);
			// a break after the page's last row; the sheet leaves out the last page's
			if (i == rows.length - 2)
				sheet.addRowBreak(baseRow + i, height, true);
			else
				sheet.setRowHeight(baseRow + i, height);
		}
		for (int i = 0; i < entries.size(); i++) {
			ImageEntry e = (ImageEntry) entries.get(i);
			int col1 = columnPositions.indexOf(new Integer(e.getX()));
			int col2 = columnPositions.indexOf(new Integer(e.getX() + e.getWidth())) - 1;
			int row1 = indexOf(rows, e.getY()) + baseRow;
			int row2 = indexOf(rows, e.getY() + e.getHeight()) - 1 + baseRow;
			// not within the sheet's columns
			if (col1 == -1 || col2 < col1)
				continue;
			ShapeBase shape = e.getListener();
			if (e.getImageBytes() != null) {
				PictureShape picture = new PictureShape(job.nextShapeId(), col1, row1, col2 + 1, row2 + 1, e.getX(), e.getY(), e.getWidth(), e.getHeight());
				job.addPicture(picture.getId(), e.getImageBytes());
				sheet.addDrawing(row1, col1, picture);
			} else if (shape != null) {
				shape.fromCol = col1;
				shape.fromRow = row1;
				shape.toCol = col2 + 1;
				shape.toRow = row2 + 1;
				sheet.addDrawing(shape);
			} else if (e.getSlot() >= 0) {
				// a text or number: slot is its style, format its shared string (-1: a number)
				if (col2 > col1 || row2 > row1)
					sheet.addMergeCell(col1, row1, col2, row2);
				sheet.setCell(col1, row1, e.getFormat(), e.getValue(), e.getSlot());
			}
		}
		pageNumber = baseRow + rows.length - 1;
		entries.clear();
	}

	private static int indexOf(int[] values, int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value)
				return i;
		}
		return -1;
	}

	/** Adds the boxes' left and right edges to the column edges; true when one was new. */
	private boolean addPositions() {
		boolean changed = false;
		for (int i = 0; i < entries.size(); i++) {
			ImageEntry e = (ImageEntry) entries.get(i);
			int[] xs = {e.getX(), e.getX() + e.getWidth()};
			for (int k = 0; k < 2; k++) {
				Integer edge = new Integer(xs[k]);
				if (columnPositions.contains(edge) || columnPositions.size() >= maxPositions)
					continue;
				int at = 0;
				while (at < columnPositions.size() && ((Integer) columnPositions.get(at)).intValue() < xs[k])
					at++;
				columnPositions.add(at, edge);
				changed = true;
			}
		}
		return changed;
	}

	private void applyColumnWidths() {
		SheetBuilder sheet = job.getSheet();
		for (int i = 0; i < columnPositions.size() - 1; i++) {
			int width = ((Integer) columnPositions.get(i + 1)).intValue() - ((Integer) columnPositions.get(i)).intValue();
			sheet.setColWidth(i, ExcelUtil.toCharWidth(width));
		}
	}
}
