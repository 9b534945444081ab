/*
 * Turns drawing-style calls that carry pixel rectangles into cells of a spreadsheet page. Callers
 * set the current font, fill colour, borders, alignment, number format and item type, then call
 * addTextCell, addImageCell or fillPolygon, and each call queues a PageImage holding its rectangle
 * and a shared CellStyle. drawPage then merges every cell edge into column and row position lists,
 * turns the gaps into column widths and row heights, merges each cell over the grid span its edges
 * cover, and writes it as a number, formula, text or image cell. Most other Graphics2D methods
 * have empty bodies or return null, false or fixed values.
 */
package export.sheet;

import export.sheet.cell.CellStyle;
import export.sheet.cell.FontFile;
import export.sheet.cell.FontLoader;
import export.sheet.cell.FontSpec;
import export.sheet.cell.FormulaCell;
import export.sheet.cell.ImageCell;
import export.sheet.cell.NumberCell;
import export.sheet.cell.NumberFormatter;
import export.sheet.cell.PageHandle;
import export.sheet.cell.TextCell;
import export.sheet.style.BorderSide;
import export.sheet.style.BorderStyle;
import export.sheet.style.BorderWidth;
import export.sheet.style.ColorValue;
import export.sheet.style.FontFlag;
import export.sheet.style.FontWeight;
import export.sheet.style.LineStyle;
import export.sheet.style.LineType;

import com.quadebex.export.xls.util.LineProperty;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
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
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

/**
資料來源轉換為Graphics的模組。
*/
public class SheetGraphics extends Graphics2D {
	// 工作簿系統紀錄檔。
	public Logger logger = null;
	// 頁面開始記錄編號。
	int startIndex;
	// 頁面結束記錄編號。
	int endIndex;
	// 工作表。
	PageHandle page = null;
	// 字形式樣。
	public FontSpec fontSpec = null;
	// 字形顏色。
	public ColorValue defaultColor = ColorValue.DEFAULT_TEXT;
	// 框線顏色。
	public ColorValue borderColor = ColorValue.DEFAULT_BORDER;
	// 預設框線樣式。
	public LineStyle defaultLineStyle = LineStyle.SOLID;
	// 實際框線樣式。
	public LineType defaultLineType = LineType.NORMAL;
	// 填滿顏色。
	public ColorValue fillColor =  defaultColor;
	// 背景顏色。
	public ColorValue backgroundColor = null;
	// 線的種類與粗細。
	public LineStyle lineStyle = defaultLineStyle;
	// 線的實際種類與粗細。
	public LineType lineType = defaultLineType;
	// 儲存格屬性。
	public Hashtable cellProperties = new Hashtable();
	// 是否折行顯示。
	public boolean wrapText = true;
	// 工作簿儲存格集合。
	private Vector cells = new Vector();
	// 目前儲存格式樣。
	private CellStyle cellStyle = null;
	// 工作簿儲存格式樣集合。
	private Vector styles = new Vector();
	// 工作簿字形式樣集合。
	private Vector fontSpecs;
	// 原始字形檔案集合。
	private Vector fontFiles = new Vector();
	// 是否等比例縮放。
	private boolean scaled = false;
	// 顏色名稱。
	private String itemType = "";
	// 數值格式內容。
	private String numberFormat = "";
	// 圖檔資料來源。
	private Image imageSource;
	// 儲存格欄位端點位置集合。
	private ArrayList columnPositions;
	// 儲存格列位端點位置集合。
	private ArrayList rowPositions;
	/**
	 * Sheet row at which this page's first row is written; addRowCells and addCells add it to
	 * every row index, and rowCount adds it to the row-edge count.
	 */
	private int baseIndex = 0;
	/**
	 * Font last passed to setFont; while it is null, getFont and getFontMetrics fall back to plain
	 * Arial at size 10.
	 */
	private Font font;
	// 儲存格欄位端點位置最大數。
	public static int maxPositions = 256;	
	/**
	 * Read only by setFont, so setUnderline must be called before setFont for the next font spec
	 * to carry the underline flag.
	 */
	private boolean underline = false;
	/**
	 * One-shot border width for the next text cell: setBorderThickness sets it, and addTextCell
	 * copies it into the style and then resets it to NONE.
	 */
	private BorderWidth borderWidth = BorderWidth.NONE;
	/**
	 * Alignment of the text cells: horizontal 0 left, 1 centre, 2 right, 3 justified, 4
	 * distributed; vertical 0 top, 1 middle, 2 bottom.
	 */
	private int hAlign = 0;
	private int vAlign = 0;
	int typeCode = 0;

	/**
	建構子。
	*/
	public SheetGraphics() {}
	/**
	建構子。
	@param page 工作表。
	@param imageSource 圖檔資料來源。
	@param scaled 是否等比例縮放。
	@param startIndex 頁面開始記錄編號。
	@param endIndex 頁面結束記錄編號。
	@param columnPositions 儲存格欄位端點位置集合。
	@param fontSpecs 工作簿字形式樣集合。
	*/
	public SheetGraphics(PageHandle page, Image imageSource, boolean scaled, int startIndex, int endIndex, ArrayList columnPositions, Vector fontSpecs) {
		// The columnPositions list and the fontSpecs Vector are kept by reference, so edges added
		// by addPositions and specs added by setFont are visible to the caller that passed them
		// in.
		this.scaled = scaled;
		font = null;
		this.page = page;
		this.imageSource = imageSource;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.columnPositions = columnPositions;
		int size = columnPositions.size();
		// Removes entries from the end until at most maxPositions remain: with 300 positions and a
		// limit of 256, indices 299 down to 256 are removed, leaving 256 edges and so 255 columns.
		if (size > maxPositions) {
			for (int index = size-1; index >= maxPositions; index--) {
				columnPositions.remove(index);
			}	
		}
		// Widths are set here from the given positions, so a page whose cells add no new edges in
		// drawPage still keeps these widths.
		applyColumnWidths();
		this.fontSpecs = fontSpecs;
	}
	/**
	取得工作表列數。
	@return the count of rows.
	*/
	public final int rowCount() {
		// Counts row edges, adds baseIndex and subtracts one to give the last sheet row used: 5
		// edges with baseIndex 10 give 14, and with no edges and baseIndex 0 the result stays 0.
		int count = 0;
		if (rowPositions != null)
			count = rowPositions.size();
		int rows = count + baseIndex;
		if (rows > 0)
			rows--;
		return rows;
	}
	/**
	找出對應檔名的字形檔。
	@param fileName 檔名。
	@return the font file.
	*/
	private FontFile findFontFile(String fileName) {
		FontFile file = null;
		// Linear search of the already loaded font files by name; the first match wins, and null
		// means the file still has to be loaded.
		for (int index=0; index<fontFiles.size(); index++) {
			file = (FontFile)fontFiles.elementAt(index);
			if (file.name.equals(fileName))
				return file;
		}
		return null;
	}
	/**
	設定是否加底線。
	@param underline 是否加底線。
	*/
	public final void setUnderline(boolean underline) {
		this.underline = underline;
	}
	/**
	設定文書格式。
	@param font 圖形介面字形資訊。
	*/
	@Override
	public final void setFont(Font font) {
		// The font is stored even when an existing spec is reused, so getFont returns exactly what
		// was passed.
		this.font = font;
		if (font == null) {
			// A null font replaces the spec with one built from FontSpec.ARIAL alone, with no
			// size, weight or colour taken from the previous spec.
			fontSpec = new FontSpec(FontSpec.ARIAL);
		} else {
			String fontFamily = "Arial";
			String fontName = font.getFontName();
			FontWeight weight = FontWeight.NORMAL;
			FontFlag normal = FontSpec.NORMAL;
			boolean italic = false;
			// The colour is taken from fillColor at the moment of this call, so setFillColor must
			// come before setFont for a coloured font.
			ColorValue color = fillColor;
			// Only an exact match counts: Font.BOLD combined with Font.ITALIC equals neither
			// constant, so such a font is registered as normal weight and upright.
			int fontStyle = font.getStyle();
			if (fontStyle == Font.BOLD)
				weight = FontWeight.BOLD;
			else if (fontStyle == Font.ITALIC)
				italic = true;
			FontFlag underlineFlag;
			// The flag set by setUnderline selects underline here; weight comes only from the font
			// style.
			if (underline)
				underlineFlag = FontSpec.UNDERLINE;
			else
				underlineFlag = FontSpec.NORMAL;
			// The stored size is one less than the AWT point size; for example, a 12-point font is
			// matched and registered as size 11.
			final int fontSize = font.getSize()-1;
			// The current spec is kept when all six attributes match; a null fillColor always
			// forces a fresh lookup.
			if (fontSpec == null || color == null || !fontSpec.equals(fontName, fontSize, weight.value, italic, color, underlineFlag)) {
				fontSpec = null;
				int fileIndex = 0;
				// The search starts at index 1, so the entry at index 0 of the shared list is
				// never picked here.
				for (int index=1; index<fontSpecs.size(); index++) {
					FontSpec registeredFontSpec = (FontSpec)fontSpecs.elementAt(index);
					if (registeredFontSpec.equals(fontName, fontSize, weight.value, italic, color, underlineFlag)) {
						fontSpec = registeredFontSpec;
						break;
					}
				}
				// When no registered spec matches, Arial uses the built-in face and any other name
				// uses a font file that is loaded once and cached in fontFiles. The new spec is
				// then appended to the shared list so that later calls find it.
				if (fontSpec == null) {
					FontFile fontFile;
					if (fontName.equals("Arial")) {
						fontSpec = new FontSpec(FontSpec.ARIAL, fontSize, weight.value, italic, underlineFlag, color);
					} else {
						fontFile = findFontFile(fontName);
						if (fontFile == null) {
							fontFile = FontLoader.load(fontName);
							fontFiles.add(fontFile);
						}
						fontSpec = new FontSpec(fontFile, fontSize, weight.value, italic, underlineFlag, color);
					}
					fontSpecs.add(fontSpec);
				}
			}
		}
	}
	/**
	設定文字顏色。
	@param color 文字顏色。
	*/
	public final void setFillColor(Color color) {
		// A null colour restores defaultColor; otherwise only red, green and blue are kept, and
		// alpha is dropped.
		if (color == null)
			fillColor = defaultColor;
		else
			fillColor = ColorValue.fromRgb(color.getRed(), color.getGreen(), color.getBlue());
	}
	/**
	設定背景顏色。
	@param color 背景顏色。
	*/
	@Override
	public final void setBackground(Color color) {
		// Applies to the next text or image cell only; the add methods clear it again after
		// handling a cell of nonzero size.
		backgroundColor = ColorValue.fromRgb(color.getRed(), color.getGreen(), color.getBlue());
	}
	/**
	設定框線樣式。
	@param style 框線樣式。
	*/
	public final void setLineStyle(int style) {
		// Codes 0, 1 and 2 select solid, dashed and dotted; any other code falls back to
		// defaultLineStyle.
		switch (style) {
		case 0:
			lineStyle = LineStyle.SOLID;
			break;
		case 1:
			lineStyle = LineStyle.DASHED;
			break;
		case 2:
			lineStyle = LineStyle.DOTTED;
			break;
		default:
			lineStyle = defaultLineStyle;
			break;
		}
	}
	/**
	設定框線種類。
	@param type 框線種類。
	*/
	public final void setLineType(int type) {
		// Codes 0, 1 and 2 select normal, thin and thick; any other code falls back to
		// defaultLineType.
		switch (type) {
		case 0:
			lineType = LineType.NORMAL;
			break;
		case 1:
			lineType = LineType.THIN;
			break;
		case 2:
			lineType = LineType.THICK;
			break;
		default:
			lineType = defaultLineType;
			break;
		}
	}
	/**
	設定下一個文字儲存格的框線粗細。
	@param thickness 框線粗細代碼。
	*/
	public final void setBorderThickness(int thickness) {
		// Only 1, 2 and 4 map to a width; 3, 0 and every other code give NONE.
		switch (thickness) {
		case 1:
			borderWidth = BorderWidth.THIN;
			break;
		case 2:
			borderWidth = BorderWidth.MEDIUM;
			break;
		case 4:
			borderWidth = BorderWidth.THICK;
			break;
		default:
			borderWidth = BorderWidth.NONE;
			break;
		}
	}
	/**
	設定儲存格屬性。
	@param cellProperties 儲存格屬性。
	*/
	public final void setCellProperties(Hashtable cellProperties) {
		// The table is kept by reference and read by borderStyles for every text cell, so changing
		// it affects the next addTextCell.
		this.cellProperties = cellProperties;
	}
	/**
	加入圖像儲存格。
	@param x 左上角儲存格欄數。
	@param y 左上角儲存格列數。
	@param width 依序增加的欄數。
	@param height 依序增加的列數。
	@param image 附加的圖檔。
	*/
	public final void addImageCell(double x, double y, double width, double height, Image image) {
		try {
			// A zero width or height returns before the reset below, so the background stays set
			// for the next cell; any exception while queueing is silently dropped.
			if (width == 0 || height == 0)
				return;
			// The image is queued with the current item type and no style; coordinates are
			// truncated toward zero, so 10.9 becomes 10.
			PageImage cell = new PageImage(itemType, (int)x, (int)y, (int)width, (int)height, image, null);
			cells.addElement(cell);
		} catch(Exception e) {}
		backgroundColor = null;
	}
	/**
	加入圖像儲存格。
	@param x 左上角儲存格欄數。
	@param y 左上角儲存格列數。
	@param width 依序增加的欄數。
	@param height 依序增加的列數。
	@param image 附加的圖檔。
	*/
	public final void addImageIfNotNull(double x, double y, double width, double height, Image image) {
		try {
			if (width == 0 || height == 0)
				return;
			// Unlike addImageCell, a null image queues nothing, but the background is still
			// cleared.
			if (image != null) {
				PageImage cell = new PageImage(itemType, (int)x, (int)y, (int)width, (int)height, image, null);
				cells.addElement(cell);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		backgroundColor = null;
	}
	/**
	加入文字儲存格。
	@param x 左上角儲存格欄數。
	@param y 左上角儲存格列數。
	@param width 依序增加的欄數。
	@param height 依序增加的列數。
	@param value 儲存格字串內容。
	*/
	public final void addTextCell(double x, double y, double width, double height, String value) {
		try {
			// A zero size returns before the resets at the end, so the background and border width
			// carry over to the next call.
			if (width == 0 || height == 0)
				return;
			// A null value throws here, so the cell is dropped while the resets below still run. A
			// value over 255 characters sets the item type to "String2", which stays until
			// setColorName is called again.
			if (value.length() > 255)
				itemType = "String2";
			// The last style is reused when font, lines, border width, background, wrap, side
			// borders, number format, item type and alignment all match. Otherwise the style list
			// is searched before a new style is built. Each borderStyles call builds a new table
			// from cellProperties.
			if (cellStyle == null || !cellStyle.equals(fontSpec, lineStyle, lineType, borderWidth, backgroundColor, wrapText, borderStyles(), numberFormat, itemType) || !cellStyle.hasAlignment(hAlign, vAlign)) {
				cellStyle = findCellStyle(fontSpec, lineStyle, lineType, borderWidth, backgroundColor, wrapText, borderStyles(), numberFormat, itemType);
				if (cellStyle == null) {
					// An empty format and the literal "krnum" get no formatter. Any other format
					// is parsed by NumberFormatter, and if that throws, the style is built without
					// a formatter.
					if (numberFormat.length() == 0 || numberFormat.compareTo("krnum") == 0) {
						cellStyle = new CellStyle(fontSpec, lineStyle, lineType, backgroundColor, wrapText, borderStyles(), numberFormat, itemType);
					} else {
						try {
							NumberFormatter f = new NumberFormatter(numberFormat);
							cellStyle = new CellStyle(fontSpec, lineStyle, lineType, backgroundColor, wrapText, borderStyles(), numberFormat, itemType, f);
						} catch (Exception e) {
							cellStyle = new CellStyle(fontSpec, lineStyle, lineType, backgroundColor, wrapText, borderStyles(), numberFormat, itemType);
						}
					}
					// Border width and alignment are set after construction. The new style joins
					// styles so that later cells with the same attributes share it.
					cellStyle.setBorderWidth(borderWidth);
					cellStyle.setAlignment(hAlign, vAlign);
					styles.addElement(cellStyle);
				}
			}
			// The queued cell keeps its pixel coordinates, truncated to int; drawPage turns them
			// into grid indices.
			PageImage cell = new PageImage(itemType, (int)x, (int)y, (int)width, (int)height, value, cellStyle);
			cells.addElement(cell);
		} catch (Exception e) {
		}
		// Background and border width apply to one cell only, while font, lines, alignment, number
		// format and item type persist.
		backgroundColor = null;
		borderWidth = BorderWidth.NONE;
	}
	/**
	設定工作表的起始列數。
	@param index 起始列數。
	*/
	public final void setBaseIndex(int index) {
		baseIndex = index;
	}
	/**
	繪製整頁工作簿內容。
	*/
	public final void drawPage() {
		// With no queued cells the page is left untouched, and the row positions from the previous
		// page remain for rowCount.
		if (cells.size() == 0)
			return;
		// Cell edges are merged in only while the list is not over maxPositions, and widths are
		// recomputed only if at least one edge was added.
		if (columnPositions.size() <= maxPositions) {
			if (addPositions())
				applyColumnWidths();
		}
		// Row edges must be built before rows and cells are written, because both steps read
		// rowPositions. The queue is emptied afterwards so the next page starts with no cells.
		buildIndexArray();
		addRowCells();
		addCells();
		cells.removeAllElements();
	}
	/**
	找出第一個大於指定值的位置，找不到時回傳-1。
	*/
	private int insertionIndex(ArrayList list, Integer value) {
		// Returns the index of the first element greater than value, or -1 when there is none,
		// which callers treat as append. In [0, 50, 120], 80 gives 2 and 200 gives -1, so an
		// ascending list stays ascending.
		int position = -1;
		int limit = list.size();
		for (int index=0; index<limit; index++) {
			Integer current = (Integer)list.get(index);
			if (current.compareTo(value) > 0) {
				position = index;
				break;
			}
		}
		return position;
	}
	/**
	將各儲存格的欄位端點依大小順序加入欄位端點集合。
	@return 集合是否有變動。
	*/
	private boolean addPositions() {
		int count = cells.size();
		boolean changeFlag = false;
		// The limit is checked once per cell, and one cell can add two edges, so the list may end
		// at maxPositions plus one.
		for (int shapeIndex=0; shapeIndex<count; shapeIndex++) {
			if (columnPositions.size() >= maxPositions)
				break;
			PageImage cell = (PageImage)cells.elementAt(shapeIndex);
			// The left edge is x and the right edge is x plus getAppend. Each edge is inserted
			// only if absent, so neighbouring cells share a boundary: cells spanning 0–50 and
			// 50–120 give the edges 0, 50 and 120.
			int lowIndex = cell.getX();
			int highIndex = lowIndex+cell.getAppend();
			Integer low = new Integer(lowIndex);
			if (columnPositions.indexOf(low) == -1) {
				changeFlag = true;
				int position = insertionIndex(columnPositions, low);
				if (position == -1)
					columnPositions.add(low);
				else
					columnPositions.add(position, low);
			}
			Integer high = new Integer(highIndex);
			if (columnPositions.indexOf(high) == -1) {
				changeFlag = true;
				int position = insertionIndex(columnPositions, high);
				if (position == -1)
					columnPositions.add(high);
				else
					columnPositions.add(position, high);
			}
		}
		return changeFlag;
	}
	/**
	將工作簿上各儲存格所在列位置按照大小順序加入陣列。
	*/
	private void buildIndexArray() {
		int count = cells.size();
		// Slot 0 holds 0 and the last slot holds endIndex. Each cell fills two slots in between
		// with its top y and with its y plus getClose.
		int [] indexValues = new int[2+(count*2)];
		indexValues[0] = 0;
		indexValues[indexValues.length-1] = endIndex;
		if (count>0) {
			for (int index=0; index<count; index++) {
				PageImage cell = (PageImage)cells.elementAt(index);
				// Cell i writes its top to slot 2i+1 and its bottom to slot 2i+2. For example,
				// cells at y 10 with height 20 and at y 30 with height 15, with endIndex 100, give
				// 0, 10, 30, 30, 45, 100.
				indexValues[((index+1)*2)-1] = cell.getY();
				indexValues[(index+1)*2] = (cell.getY()+cell.getClose());
			}
		}
		// addRowCells and addCells look edges up in this list by value and use the found index as
		// the row offset.
		rowPositions = UniqueSorter.uniqueSorted(indexValues);
	}
	/**
	應用各儲存格所在欄位置與上一欄位置之差做為各欄的點陣寬。
	*/
	private void applyColumnWidths() {
		// n edges give n−1 columns, and column i gets the gap between edges i and i+1 converted by
		// toCellUnits: the edges 0, 50 and 120 give widths 10 and 14 when unscaled.
		for (int index=0; index<columnPositions.size()-1; index++) {
			page.setColumnWidth(index, toCellUnits(toInt(columnPositions.get(index+1))-toInt(columnPositions.get(index))));
		}
	}
	/**
	利用空值及各儲存格所在列位置與上一列位置之差做為各列的點陣高。
	*/
	private void addRowCells() {
		TextCell cell;
		try {
			// Each gap between row edges becomes one sheet row at baseIndex plus its index, and
			// the gap is used directly as the row height, with no unit conversion.
			for (int index=0; index<rowPositions.size()-1; index++) {
				// An empty text cell in column 0 is added for each row before its height is set.
				cell = new TextCell(0, baseIndex+index, "");
				page.addCell(cell);
				page.setRowHeight(baseIndex+index, (toInt(rowPositions.get(index+1))-toInt(rowPositions.get(index))));
				// Only the first row of a page with a nonzero base is marked as a page start, so a
				// page written at base 0 gets no mark.
				if (index == 0 && baseIndex != 0) {
					page.markPageStart(baseIndex+index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	將儲存格集合加入工作表。
	*/
	private void addCells() {
		int count;
		int colBegin, colEnd, rowBegin, rowEnd, lowIndex, highIndex;
		Object object;
		PageImage cell;
		String value;
		FormulaCell formulaCell;
		TextCell textCell;
		NumberCell numberCell;
		ImageCell imageCell;
		double numberValue;
		try {
			count = cells.size();
			object = null;
			for (int cell_index=0; cell_index<count; cell_index++) {
				try {
				cell = (PageImage)cells.elementAt(cell_index);
				lowIndex = cell.getX();
				highIndex = lowIndex+cell.getAppend();
				colBegin = lowIndex;
				colEnd = highIndex;
				lowIndex = cell.getY();
				highIndex = lowIndex+cell.getClose();
				rowBegin = lowIndex;
				rowEnd = highIndex;
				// Pixel edges become grid indices through their position in the edge lists. The
				// end index is one less than the far edge's index, so a cell from edge 1 to edge 3
				// covers columns 1 and 2.
				colBegin = columnPositions.indexOf(new Integer(colBegin));
				colEnd = columnPositions.indexOf(new Integer(colEnd))-1;
				// Row indices are shifted by baseIndex so this page follows the rows already
				// written.
				rowBegin = rowPositions.indexOf(new Integer(rowBegin))+baseIndex;
				rowEnd = rowPositions.indexOf(new Integer(rowEnd))-1+baseIndex;
				// 儲存格不在本頁的欄位範圍內。
				if (colBegin == -1 || colEnd == -2) {
					continue;
				}	
					// Every type other than Image and Line is merged over its span before its
					// value is written; a failed merge is printed, and the value is still written.
					if (!cell.getAddImage().equals("Image") && !cell.getAddImage().equals("Line")) {
						try {
							page.mergeCells(colBegin, rowBegin, colEnd, rowEnd);
						} catch (Exception e) {
								e.printStackTrace();
						}
					}
					if (cell.getAddImage().equals("Number")) {
						try {
							// A value whose style format contains '%' is divided by 100, so "25"
							// with a percent format becomes 0.25. A value that does not parse as a
							// double is written as text with the same style.
							numberValue = new Double(cell.getValue()).doubleValue();
							if (cell.getHeightSource().getFormat().indexOf('%') >= 0)
								numberValue /= 100;
							numberCell = new NumberCell(colBegin, rowBegin, numberValue, cell.getHeightSource());
							page.addCell(numberCell);
						} catch(Exception e) {
							textCell = new TextCell(colBegin, rowBegin, cell.getValue(), cell.getHeightSource());
							page.addCell(textCell);
						}
					} else if (cell.getAddImage().equals("Image")) {
						if (cell.getImageBytes() != null) {
							// The image cell spans colEnd − colBegin + 1 columns, and likewise for
							// rows, without any merge.
							imageCell = new ImageCell(colBegin, rowBegin, (colEnd-colBegin)+1, (rowEnd-rowBegin)+1, cell.getImageBytes());
							page.addCell(imageCell);
						}
					} else if (cell.getAddImage().equals("Line")) {
						if (cell.getImageBytes() != null) {
							imageCell = new ImageCell(colBegin, rowBegin, (colEnd-colBegin)+1, (rowEnd-rowBegin)+1, cell.getImageBytes());
							// A Line cell narrower than it is tall gets width getAppend × 0.075;
							// otherwise, a height above 1 gets height getClose × 0.075. For
							// example, append 2 and close 40 give a width of 0.15.
							if (cell.getAppend() < cell.getClose())
								imageCell.setWidth(cell.getAppend()*.075);
							else if (cell.getClose() > 1) // 增加高度
								imageCell.setHeight(cell.getClose()*.075);
							page.addCell(imageCell);
						}
					} else {
						if (cell.getAddImage().equals("Formula")) {
							// The formula text is rewritten relative to the cell's grid position
							// before it is stored.
							value = expandFormula(colBegin, rowBegin, cell.getValue());
							formulaCell = new FormulaCell(colBegin, rowBegin, value, cell.getHeightSource());
							page.addCell(formulaCell);
						} else {
							textCell = new TextCell(colBegin, rowBegin, cell.getValue(), cell.getHeightSource());
							page.addCell(textCell);
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	展開儲存格公式內容以符合Excel格式。
	@param columnOffset 儲存格欄數。
	@param rowOffset 儲存格列數。
	@param formula 公式內容。
	@return the Excel formula.
	*/
	public final String expandFormula(int columnOffset, int rowOffset, String formula) {
		String xls_formula = "";
		// The function name is the text before the first '('. fsum, fmax, fmin, favg and fcount
		// map to SUM, MAX, MIN, AVERAGE and COUNT, and any other name leaves the prefix empty.
		String functionName = formula.substring(0,formula.indexOf("("));
		if(functionName.equals("fsum"))
			xls_formula = "SUM(";
		else if(functionName.equals("fmax"))
			xls_formula = "MAX(";
		else if(functionName.equals("fmin"))
			xls_formula = "MIN(";
		else if(functionName.equals("favg"))
			xls_formula = "AVERAGE(";
		else if(functionName.equals("fcount"))
			xls_formula = "COUNT(";
		// The arguments between the first '(' and the first ')' are split on commas. The first is
		// the direction, the next two are the tag cell's column and row, and every further one is
		// a source index.
		formula = formula.substring(formula.indexOf("(")+1,formula.indexOf(")"));
		StringTokenizer st =new StringTokenizer(formula,",");
		int number_of_ranges = st.countTokens();
		String direction = "";
		int tag_cell_x = 0;
		int tag_cell_y = 0;
		// At least three tokens are needed; fewer give a negative array size, which throws.
		int[] range_source_mappings = new int[number_of_ranges-3];
		int m = 0;
		for(int i = 0; i < number_of_ranges; i++) {
			if(i==0)
				direction=(String)st.nextElement();
			else if(i==1)
				tag_cell_x=Integer.parseInt((String)st.nextElement());
			else if(i==2)
				tag_cell_y=Integer.parseInt((String)st.nextElement());
			else {
				range_source_mappings[m] = Integer.parseInt((String)st.nextElement());
				m++;
			}
		}
		// Each source returned by UniqueSorter.uniqueSorted becomes a cell address followed by a
		// comma, and the trailing comma is cut before ')' is added. For example, expandFormula(4,
		// 10, "fsum(CRROW,4,8,2,3)") gives SUM(E5,E6).
		ArrayList source = UniqueSorter.uniqueSorted(range_source_mappings);
		for(int i = 0; i < source.size(); i++)
			xls_formula =  xls_formula+formulaArgument(direction, columnOffset, rowOffset, tag_cell_x, tag_cell_y, toInt(source.get(i)))+",";
		return xls_formula.substring(0,xls_formula.length()-1)+")";
	}	
	/**
	展開儲存格公式內容以符合Excel格式。
	@param direction 公式方向。
	@param columnOffset 儲存格欄數。
	@param rowOffset 儲存格列數。
	@param tag_cell_x 公式所在欄數。
	@param tag_cell_y 公式所在列數。
	@param source 公式附加內容。
	@return the Excel formula.
	*/
	public final String formulaArgument(String direction, int columnOffset, int rowOffset, int tag_cell_x, int tag_cell_y, int source) {
		int xls_column = 0;
		int xls_row = 0;
		String range1 = "";
		// CRROW keeps this cell's column and moves the source row by the distance from the tag row
		// to this row; CRCOLUMN does the same on columns. Any other direction leaves 0, 0, which
		// gives A1.
		if(direction.equals("CRROW")) {
			xls_column = columnOffset;
			xls_row = source+(rowOffset-tag_cell_y);
		} else if(direction.equals("CRCOLUMN")) {
			xls_column = source+(columnOffset-tag_cell_x);
			xls_row = rowOffset;
		}
		range1 = cellAddress(xls_column, xls_row);
		return range1;
	}	
	/**
	產生儲存格自訂名稱。
	@param column 儲存格欄數。
	@param row 儲存格列數。
	@return the cell name.
	*/
	public final String cellAddress(final int column, int row) {
		// The row is zero-based on input and one-based in the result. Letters are built from the
		// lowest base-26 digit upward, and the leading digit is lowered by one once the column
		// reaches 26: 0 gives A, 25 gives Z, 26 gives AA and 27 gives AB.
		row++;
		int colNumber = column;
		String check = "";
		int quotient;
		while ((quotient = colNumber/26) > 0) {
			int remainder = colNumber%26;
			colNumber = quotient;
			check = (char)(remainder+65)+check;
		}
		int remainder = colNumber%26;
		if (column >= 26)
			remainder--;
		return (char)(remainder+65)+check+row;
	}	
	/**
	找出已存在且內容相同的儲存格式樣，找不到時回傳null。
	*/
	public final CellStyle findCellStyle(FontSpec fontSpec, LineStyle lineStyle, LineType lineType, BorderWidth borderWidth, ColorValue bgColor, boolean wrapMode, Hashtable borders, String numberFormat, String hyperLink) {
		CellStyle aCellStyle = null;
		// Returns the first style, in creation order, that matches and has the current alignment,
		// or null if none does.
		for (int index=0; index<styles.size(); index++) {
			aCellStyle = (CellStyle)styles.elementAt(index);
			if (aCellStyle.equals(fontSpec, this.lineStyle, this.lineType, borderWidth, backgroundColor, wrapMode, borders, numberFormat, hyperLink) && aCellStyle.hasAlignment(hAlign, vAlign)) {
				return aCellStyle;
			}
			aCellStyle = null;
		}
		return aCellStyle;
	}	
	/**
	依儲存格屬性產生各邊框線樣式。
	@return 各邊對應的框線樣式。
	*/
	public final Hashtable borderStyles() {
		// Without a property table there are no side borders, and the null is passed as is to
		// style comparison and construction.
		if (cellProperties == null)
			return null;
		Hashtable sideStyles = new Hashtable();
		LineProperty property;
		try {
			BorderSide side = null;
			BorderStyle style = null;
			property = null;
			
			// Sides are read from keys T, B, L, R, DU and DD. A missing key gives a null property,
			// and that side is left out of the map. When no branch
			// matches a type, the previous side's style is reused.
			for (int index=0; index<6; index++) {
					if (index == 0) {
						property = (LineProperty)cellProperties.get("T");
						side = BorderSide.TOP;
					} else if (index == 1) {
						property = (LineProperty)cellProperties.get("B");
						side = BorderSide.BOTTOM;
					} else if (index == 2) {
						property = (LineProperty)cellProperties.get("L");
						side = BorderSide.LEFT;
					} else if (index == 3) {
						property = (LineProperty)cellProperties.get("R");
						side = BorderSide.RIGHT;
					} else if (index == 4) {
						property = (LineProperty)cellProperties.get("DU");
						side = BorderSide.DIAGONAL_UP;
					} else if (index == 5) {
						property = (LineProperty)cellProperties.get("DD");
						side = BorderSide.DIAGONAL_DOWN;
					}
					if (property == null)
						continue;
					final int lineType = property.getType();
					final int thickness = property.getThickness();
					// Type −1 or thickness 0 gives NONE. Solid maps 1, 2 and 3 or more to thin,
					// medium and thick, and type 1 is dashed at every thickness. Dotted and
					// dash-dot use the plain style at 1 and the medium style at 2 or more.
					if (lineType == -1 || thickness == 0)
						style = BorderStyle.NONE;
					else if (lineType == 0) {
						if (thickness == 1)
							style = BorderStyle.THIN;
						else if (thickness == 2)
							style = BorderStyle.MEDIUM;
						else if (thickness >= 3)
							style = BorderStyle.THICK;
					} else if (lineType == 1) {
						if (thickness == 1)
							style = BorderStyle.DASHED;
						else if (thickness == 2)
							style = BorderStyle.DASHED;
						else if (thickness >= 3)
							style = BorderStyle.DASHED;
					} else if (lineType == 2) { // dotted
						if (thickness == 1)
							style = BorderStyle.DOTTED;
						else if (thickness == 2)
							style = BorderStyle.MEDIUM_DOTTED;
						else if (thickness >= 3)
							style = BorderStyle.MEDIUM_DOTTED;
					} else if (lineType == 3) { // dashDot
						if (thickness == 1)
							style = BorderStyle.DASH_DOT;
						else if (thickness == 2)
							style = BorderStyle.MEDIUM_DASH_DOT;
						else if (thickness >= 3)
							style = BorderStyle.MEDIUM_DASH_DOT;
					}
					sideStyles.put(side, style);
			}
		} catch (Exception e) {
			 e.printStackTrace();
		 }
		return sideStyles;
	}	
	/**
	將距離轉換為可用的欄寬單位。
	@param units 點陣單位。
	@return the width in the Excel unit.
	*/
	public final double toCellUnits(double units) {
		// Unscaled, pixels are divided by 5; scaled, they are multiplied by 102.57 and divided by
		// 594. A 50-pixel gap gives 10, or about 8.63 when scaled.
		double cellUnits = units/5;
		if (scaled)
			cellUnits = (units * 102.57)/594;
		return cellUnits;
	}
	/**
	設定顏色資料名稱。
	@param itemType 顏色資料名稱。
	*/
	public final void setHorizontalAlign(int align) {
		// setHorizontalAlign and setHorizontalAlignment set the same field, as do the two vertical
		// setters. The values are read when the next text cell's style is chosen.
		hAlign = align;
	}
	public final void setVerticalAlign(int align) {
		vAlign = align;
	}
	public final void setHorizontalAlignment(int align) {
		hAlign = align;
	}
	public final void setVerticalAlignment(int align) {
		vAlign = align;
	}
	/** The item type, as setColorName. */
	public final void setItemType(String itemType) {
		// setItemType, setCellType and setColorName all store the same value, which is copied into
		// every cell queued afterwards.
		this.itemType = itemType;
	}
	public final void setCellType(String itemType) {
		this.itemType = itemType;
	}
	public final void setCellColor(Color color) {
		// Same as setFillColor.
		setFillColor(color);
	}
	public final void setLinkTarget(String numberFormat) {
		// Stores the value as the number format, exactly as setNumberFormat does.
		this.numberFormat = numberFormat;
	}
	public final void placeImage(double x, double y, double width, double height, Image image) {
		// Same as addImageCell.
		addImageCell(x, y, width, height, image);
	}
	public final void setColorName(String itemType) {
		this.itemType = itemType;
	}
	/**
	設定數值格式內容。
	@param numberFormat 數值格式內容。
	*/
	public final void setNumberFormat(String numberFormat) {
		// Kept until changed and applied to every later text cell's style; an empty value means no
		// number formatting.
		this.numberFormat = numberFormat;
	}
	/**
	將物件轉為整數。
	@param object 物件。
	@return the int.
	*/
	public final int toInt(Object object) {
		// Throws ClassCastException for anything other than an Integer, and NullPointerException
		// for null.
		Integer i = (Integer)object;
		return i.intValue();
	}
	// --Graphics2D Methods
	@Override
	public final void draw3DRect(int x, int y, int width, int height, boolean raised) {
		// The top and left edges use the brighter shade when raised and the darker one when
		// sunken, and the bottom and right edges use the other shade. The outline covers width+1
		// by height+1 pixels, and the saved paint is passed back at the end.
		Paint paint = getPaint();
		Color color = getColor();
		Color brighter = color.brighter();
		Color darker = color.darker();
		setColor(raised ? brighter : darker);
		fillRect(x, y, 1, height + 1);
		fillRect(x + 1, y, width - 1, 1);
		setColor(raised ? darker : brighter);
		fillRect(x + 1, y + height, width, 1);
		fillRect(x + width, y, 1, height);
		setPaint(paint);
	}
	@Override
	public final void fill3DRect(int x, int y, int width, int height, boolean raised) {
		Paint paint = getPaint();
		Color color = getColor();
		Color brighter = color.brighter();
		Color darker = color.darker();
		// A sunken rectangle fills its interior with the darker shade and a raised one with the
		// plain colour; the interior is inset by one pixel on each side.
		if (!raised)
			setColor(darker);
		else if (paint != color)
			setColor(color);
		fillRect(x + 1, y + 1, width - 2, height - 2);
		setColor(raised ? brighter : darker);
		fillRect(x, y, 1, height);
		fillRect(x + 1, y, width - 2, 1);
		setColor(raised ? darker : brighter);
		fillRect(x + 1, y + height - 1, width - 1, 1);
		fillRect(x + width - 1, y, 1, height - 1);
		setPaint(paint);
	}
	@Override
	public final void draw(Shape shape) {
	}
	@Override
	public final boolean drawImage(Image img, AffineTransform xform,
		ImageObserver obs) {
		return false;
	}
	@Override
	public final void drawImage(BufferedImage img, BufferedImageOp op,
		int x, int y) {
	}
	@Override
	public final void drawRenderedImage(RenderedImage img,
		AffineTransform xform) {
	}
	@Override
	public final void drawRenderableImage(RenderableImage img,
		AffineTransform xform) {
	}
	@Override
	public final void drawString(String str, int x, int y) {
	}
	@Override
	public final void drawString(String str, float x, float y) {
	}
	@Override
	public final void drawString(AttributedCharacterIterator iterator, int x,
		int y) {
	}
	@Override
	public final void drawString(AttributedCharacterIterator iterator, float x,
		float y) {
	}
	@Override
	public final void drawGlyphVector(GlyphVector g, float x, float y) {
	}
	@Override
	public final void fill(Shape s) {
	}
	@Override
	public final boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		return false;
	}
	@Override
	public final GraphicsConfiguration getDeviceConfiguration() {
		return null;
	}
	@Override
	public final void setComposite(Composite comp) {
	}
	@Override
	public final void setPaint(Paint paint) {
	}
	@Override
	public final void setStroke(Stroke s) {
	}
	@Override
	public final void setRenderingHint(RenderingHints.Key hintKey,
		Object hintValue) {
	}
	@Override
	public final Object getRenderingHint(RenderingHints.Key hintKey) {
		return null;
	}
	@Override
	public final void setRenderingHints(Map hints) {
	}
	@Override
	public final void addRenderingHints(Map hints) {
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
	public final void transform(AffineTransform Tx) {
	}
	@Override
	public final void setTransform(AffineTransform Tx) {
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
	@Override
	public final Color getBackground() {
		return null;
	}
	@Override
	public final Stroke getStroke() {
		return null;
	}
	@Override
	public final void clip(Shape s) {
	}
	@Override
	public final FontRenderContext getFontRenderContext() {
		return null;
	}
	// --Graphics Methods
	@Override
	public final Graphics create() {
		return new StubGraphics();
	}
	/** Creates a new <code>Graphics</code> object with a new translation and
	clip area.  */
	@Override
	public final Graphics create(int x, int y, int w, int h) {
		// The copy comes from create(), is moved to (x, y), and is then clipped to w by h at its
		// new origin.
		Graphics copy = create();
		copy.translate(x, y);
		copy.clipRect(0, 0, w, h);
		return copy;
	}
	@Override
	public final Color getColor() {
		return Color.black;
	}
	@Override
	public final void setColor(Color c) {
	}
	@Override
	public final void setPaintMode() {
	}
	@Override
	public final void setXORMode(Color c1) {
	}
	/** Returns the current font.  	*/
	@Override
	public final Font getFont() {
		if (font == null)
			return new Font("Arial", Font.PLAIN, 10);
		return font;
	}
	@Override
	public final FontMetrics getFontMetrics() {
		if (font == null)
			return getFontMetrics(new Font("Arial", Font.PLAIN, 10));
		else
			return getFontMetrics(font);
	}
	@Override
	public final FontMetrics getFontMetrics(Font f) {
		// Measuring needs the image given to the constructor; the no-argument constructor leaves
		// it null. The temporary Graphics is disposed even when measuring throws.
		Graphics g = imageSource.getGraphics();
		try {
			return g.getFontMetrics(f);
		} finally {
			g.dispose();
		}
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
	/** Draws the outline of the specified rectangle.  */
	@Override
	public final void drawRect(int x, int y, int width, int height) {
		// Negative sizes draw nothing and a zero width or height becomes a single line. Otherwise
		// the four sides are drawn clockwise, each stopping one pixel before the next corner.
		if (width < 0 || height < 0)	{
			return;
		}
		if (height == 0 || width == 0) {
			drawLine(x, y, x + width, y + height);
		} else {
			drawLine(x, y, x + width - 1, y);
			drawLine(x + width, y, x + width, y + height - 1);
			drawLine(x + width, y + height, x + 1, y + height);
			drawLine(x, y + height, x, y + 1);
		}
	}
	@Override
	public final void clearRect(int x, int y, int width, int height) {
	}
	@Override
	public final void drawRoundRect(int x, int y, int width, int height,
		int arcWidth, int arcHeight) {
	}
	@Override
	public final void fillRoundRect(int x, int y, int width, int height,
		int arcWidth, int arcHeight) {
	}
	@Override
	public final void drawOval(int x, int y, int width, int height) {
	}
	@Override
	public final void fillOval(int x, int y, int width, int height) {
	}
	@Override
	public final void drawArc(int x, int y, int width, int height,
		int startAngle, int arcAngle) {
	}
	@Override
	public final void fillArc(int x, int y, int width, int height,
		int startAngle, int arcAngle) {
	}
	@Override
	public final void drawPolyline(int[] xPoints, int[] yPoints,
		int nPoints) {
	}
	@Override
	public final void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
	}
	@Override
	public final void drawPolygon(Polygon p) {
		drawPolygon(p.xpoints, p.ypoints, p.npoints);
	}
	@Override
	public final void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		BufferedImage image;
		Graphics g;
		int width;
		int height;
			// The size comes from the first three points, so they must be top-left, top-right and
			// bottom-right: the width is x1 − x0 and the height is y2 − y1. A zero or negative
			// size makes the BufferedImage constructor throw IllegalArgumentException.
			width = xPoints[1]-xPoints[0];
			height = yPoints[2]-yPoints[1];
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			g = image.getGraphics();
			g.setPaintMode();
			g.setColor(getColor());
			// Exactly four points are filled whatever nPoints is, in the colour from getColor,
			// which here is always black.
			g.fillPolygon(xPoints, yPoints, 4);

			// The rendered image is queued like addImageCell's, at the first point with the
			// current item type, but without clearing the background.
			PageImage cell = new PageImage(itemType, xPoints[0], yPoints[0], width, height, image, null);
			cells.addElement(cell);
	}
	@Override
	public final void fillPolygon(Polygon p) {
		fillPolygon(p.xpoints, p.ypoints, p.npoints);
	}
	/** Draws the text given by the specified character array.  */
	@Override
	public final void drawChars(char[] data, int offset, int length,
		int x, int y) {
		drawString(new String(data, offset, length), x, y);
	}
	/** Draws the text given by the specified byte array.  */
	@Override
	public final void drawBytes(byte[] data, int offset, int length,
		int x, int y) {
		// Uses the String constructor that takes a high byte, here 0, so each byte becomes one
		// char; the text is then passed to drawString.
		drawString(new String(data, 0, offset, length), x, y);
	}
	@Override
	public final boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return false;
	}
	@Override
	public final boolean drawImage(Image img, int x, int y, int width,
		int height, ImageObserver observer) {
		return false;
	}
	@Override
	public final boolean drawImage(Image img, int x, int y, Color bgcolor,
		ImageObserver observer) {
		return false;
	}
	@Override
	public final boolean drawImage(Image img, int x, int y, int width,
		int height, Color bgcolor, ImageObserver observer) {
		return false;
	}
	@Override
	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
		int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		return false;
	}
	@Override
	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
		int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		return false;
	}
	@Override
	public final void dispose() {
	}
	/** Disposes of this graphics context once it is no longer
	referenced.  */
	@Override
	public final void finalize() {
		dispose();
	}
}
// end SheetGraphics
