/*
 * Collects text and image cells as pixel rectangles, each tagged with the style current when it
 * was added, and lays them onto a spreadsheet sheet. The caller sets style fields, adds cells with
 * addText or addImage, sets the starting row with setPageIndex and then calls drawPage. drawPage
 * turns the distinct cell edges into column and row boundaries, sets column widths and row heights
 * on source.currentSheet(), and writes each cell with its column and row span. getPageCount then
 * gives the next free row for the following batch. Most Graphics2D drawing methods record nothing,
 * and font queries go to the graphics of the buffer image.
 */
package report.render;

import app.report.BorderStyle;
import app.report.CellInfo;
import app.report.ImageFrame;
import app.report.OdsFormat;
import app.report.OdsWriter;
import app.report.TableWriter;

import app.report.model.LineStyle;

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
import java.util.Vector;

public class RecordingGraphics extends Graphics2D 
{
    /**
     * Row offset in the sheet where this batch starts; it is added to every row index in
     * applyRowHeights and writeCells.
     */
    private int pageIndex = 0;
	private OdsWriter source;
	public Image buffer;
	public Graphics2D graphics;
    /**
     * Ascending distinct y edges of the last drawn batch, together with 0 and height; null until
     * the first drawPage with cells.
     */
    private ArrayList rowBounds;
    /**
     * The caller's own list of ascending Integer x positions, so trimming and insertions made here
     * show in the caller's list too.
     */
    private ArrayList columnBounds;
	private Vector elements; // 추가된 셀(CellInfo) 목록
	/**
	 * Lines joined with "\n" by appendText; getText strips one trailing newline.
	 */
	private String text = "";
	/**
	 * A value of "number" in any case makes the next addText mark its cell as "float"; it is reset
	 * after each text cell.
	 */
	private String format = "";

	private int height;
	private int width;

	/**
	 * Passed to source.getNumberStyleName for the next text cell and cleared after it.
	 */
	private String pendingText = "";
	/**
	 * If not empty, it becomes the format of the next text cell, and it is cleared after that
	 * cell.
	 */
	private String pendingColor = "";
	
	private String fontName;
	private int fontSize;
	private int fontStyle;
	
	private boolean underline = false;
	private boolean strike = false;

	/**
	 * Alignment codes passed to getCellStyleName; the setHAlign and setVAlign families write these
	 * same two fields.
	 */
	private int offsetX;
	private int offsetY;

	/**
	 * Maps each key of alignOrder to a BorderStyle; loadFontMetrics fills it and every text cell's
	 * style name uses it.
	 */
	private Hashtable borderStyles = new Hashtable();

    private Color textColor = new Color(0, 0, 0); 
	/**
	 * Stays null until setBackground is called.
	 */
	private Color backgroundColor = null;

	/**
	 * Passed into the cell style; setBackground turns it off and setTransparent copies its
	 * argument into it.
	 */
	private boolean clipping = true;

	/**
	 * Keys read from the border table in loadFontMetrics, and also the keys of borderStyles.
	 */
	private static String[] alignOrder = {"L", "R", "T", "B", "DD", "DU"};
	
	/**
	 * Column widths are written to whatever sheet source.currentSheet() returns at construction,
	 * so a new sheet has to exist before this runs.
	 */
	public RecordingGraphics(OdsWriter source, Image buffer, int width, int height, ArrayList columnBounds)	
	{
        this.elements = new Vector();
		this.source = source;
		this.buffer = buffer;
		// This graphics of the buffer image answers getColor, getFont, setFont and getFontMetrics,
		// and dispose releases it.
		this.graphics = (Graphics2D)this.buffer.getGraphics();
		this.width = width;
		this.height = height;
		this.columnBounds = columnBounds;
        // Caps the shared list at 16384 entries by removing from the end. For example, 16390
        // entries lose indices 16389 down to 16384.
        int len = columnBounds.size();
        if (len > 16384) {
            for (int k = len - 1; k >= 16384; k--) {
                columnBounds.remove(k);
            }
        }

        applyColumnWidths();
        
	    // Empty font name, size 0 and style 0 until setFontInfo is called.
	    this.fontName = "";
	    this.fontSize = 0;
	    this.fontStyle = 0;

		this.offsetX = 0;
		this.offsetY = 0;
	}

	/**
	 * 현재 스타일로 텍스트 셀 정보를 추가한다.
	 * 각 매개변수는 픽셀 단위임
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param text
	 */
	public final void addText(double x, double y, double w, double h, String text)
	{
		// 크기가 존재하지 않는 셀은 추가하지 않음
        if((int)w == 0 || (int)h == 0){
			// A width or height below one pixel adds nothing, and the pending format, text and
			// color stay set for the next cell.
			return;
        }

		// The text style comes from the font, colour, underline and strike settings current at
		// this call.
		int fontIndex = source.indexOfTextStyle(fontName, fontSize, fontStyle, textColor, underline, strike);
		
		String textStyleName = source.getNumberStyleName(pendingText);
		String name;
		// The style name combines the text style, the number style and the alignment, background,
		// clipping and border settings.
		name = source.getCellStyleName(fontIndex, textStyleName, offsetX, offsetY, backgroundColor, clipping, borderStyles);
		// Coordinates are truncated. For example, x 10.7 and w 1.5 become 10 and 1.
		CellInfo cell = new CellInfo(name, text, (int)x, (int)y, (int)w, (int)h);
		// Before this point pendingColor is only tested for emptiness; a non-empty value is copied
		// into the cell's format.
		if (!"".equals(pendingColor)) {
		    cell.setFormat(pendingColor);
		}
		
        if (format.equalsIgnoreCase("number")) {
            cell.setType("float");
        }
		
		elements.addElement(cell);

        // Only the format, pending text and pending colour reset per cell; font, colours,
        // alignment, borders and clipping carry over to later cells.
        format = "";
		pendingText = "";
		pendingColor = "";
	}

	/**
	 * 이미지 셀 정보를 추가한다.
	 * 각 매개변수는 픽셀 단위임
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param img
	 */
	public final void addImage(double x, double y, double w, double h, Image img){
		// 크기가 존재하지 않는 셀은 추가하지 않음
        if (img == null) {
            return;
        }
        // The doubles are compared directly, so a width of 0.5 passes here and then truncates to 0
        // in the cell.
        if(w == 0 || h == 0){
			return;
        }

		// The name returned for the stored image becomes the cell's value.
		String imgName = source.addImage(img);

		// Image cells always use the style name "ce0" rather than the current text style.
		CellInfo cell = new CellInfo("ce0", imgName, (int)x, (int)y, (int)w, (int)h);
		cell.setType("image");
		elements.addElement(cell);
	}

	/**
	 * 시트 내에서 기록을 시작할 행 위치 지정
	 * @param num
	 */
	public final void setPageIndex(int num)
	{
		pageIndex = num;
	}

	/**
	 * 현재까지 입력받은 셀에 맞추어 열/행정보를 조절하고 셀을 시트에 기록
	 */
	public final void drawPage()
	{
        // An empty batch returns at once, leaving rowBounds as it was, so getPageCount repeats its
        // previous answer.
        if (elements.size() == 0) return;

        // Once the list holds more than 16384 entries it is no longer grown, and widths are
        // rewritten only when a boundary was inserted.
        if (columnBounds.size() <= 16384) {
            if (addColumnBounds()) applyColumnWidths();
        }

        buildRowBounds();

        applyRowHeights();

        writeCells();

        // Cells are cleared after writing so the next batch starts empty, while the column list
        // keeps every boundary added so far.
        elements.removeAllElements();
	}

	/**
	 * Returns pageIndex + rowBounds.size() - 1, the row just after the batch. For example, with
	 * pageIndex 0 and bounds [0,20,50,800] there are rows 0 to 2, so it returns 3. With no bounds
	 * yet and pageIndex 5 it returns 4.
	 */
	public final int getPageCount()
	{
		int count = 0;
		if (rowBounds != null) count = rowBounds.size();
		int pageCount = count + pageIndex;
		if (pageCount > 0) pageCount -= 1;
		
		return pageCount;
	}
    
    /**
     * Inserts each cell's left edge x and right edge x + width into the sorted list if absent, and
     * returns whether anything was added. For example, [0,100,300] and a cell at x 150 with width
     * 50 become [0,100,150,200,300].
     */
    private boolean addColumnBounds() {
        int len = elements.size();
        boolean added = false;
        for (int i = 0; i < len; i++) {
            // The limit is checked once per cell, so a list at 16383 entries can still gain both
            // edges of one cell and reach 16385.
            if (columnBounds.size() == 16384) {
                break;
            }
            CellInfo cell = (CellInfo) elements.elementAt(i);
            int x = cell.getX();
            int y = x + cell.getWidth();
            Integer nx = new Integer(x);
            if (columnBounds.indexOf(nx) == -1) {
                added = true;
                int pos = findInsertIndex(columnBounds, nx);
                // -1 means no entry is larger, so the value goes at the end.
                if (pos == -1) {
                    columnBounds.add(nx);
                } else {
                    columnBounds.add(pos, nx);
                }
            }
            Integer ny = new Integer(y);
            if (columnBounds.indexOf(ny) == -1) {
                added = true;
                int pos = findInsertIndex(columnBounds, ny);
                if (pos == -1) {
                    columnBounds.add(ny);
                } else {
                    columnBounds.add(pos, ny);
                }
            }
        }
        return added;
    }

    /**
     * Linear scan for the first entry strictly greater than value, or -1 if there is none; equal
     * values never reach this method.
     */
    private int findInsertIndex(ArrayList bounds, Integer value) {
        int pos = -1;
        for (int i = 0, len = bounds.size(); i < len; i++) {
            Integer point = (Integer) bounds.get(i);
            if (point.compareTo(value) > 0) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private void buildRowBounds() {
        int len = elements.size();
        // Slot 0 holds 0 and the last slot holds height; for cell i, slots 2i+1 and 2i+2 hold its
        // top and bottom.
        int status[] = new int[1 + len * 2 + 1];
        status[0] = 0;
        status[status.length - 1] = height;
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                CellInfo cell = (CellInfo) elements.elementAt(i);
                status[(i + 1) * 2 - 1] = cell.getY();
                int y = cell.getY() + cell.getHeight();
                status[(i + 1) * 2] = y;
            }
        }
        // For example, height 800 and cells at y 10 with heights 20 and 40 give
        // [0,10,30,10,50,800], which becomes [0,10,30,50,800].
        rowBounds = SortedUniqueInts.sortedUnique(status);
    }

    private void applyRowHeights() {
        TableWriter sheet = source.currentSheet();
        int i = 0;
        // row 간격 설정
        for (int t = rowBounds.size() - 1; i < t; i++)
            if (i == t - 1) {
                // Both branches set sheet row pageIndex + i to the gap between boundaries i and
                // i+1, unscaled. For example, bounds [0,10,30] with pageIndex 5 give row 5 height
                // 10 and row 6 height 20.
                sheet.setRowHeight((pageIndex + i), (OdsFormat.toInt(rowBounds.get(i + 1)) - OdsFormat.toInt(rowBounds.get(i))));
            } else {
                sheet.setRowHeight((pageIndex + i), (OdsFormat.toInt(rowBounds.get(i + 1)) - OdsFormat.toInt(rowBounds.get(i))));
            }
    }

    private void applyColumnWidths() {
        TableWriter sheet = source.currentSheet();
        int i = 0;
        // col 간격 설정
        for (int t = columnBounds.size() - 1; i < t; i++) {
            // Column i gets the gap between boundaries i and i+1, passed through
            // OdsFormat.scaleLength. Column indices start at 0 whatever pageIndex is.
            sheet.setColumnWidth(i, OdsFormat.scaleLength(OdsFormat.toInt(columnBounds.get(i + 1)) - OdsFormat.toInt(columnBounds.get(i))));
        }
    }

    private void writeCells() {
        int count = elements.size();
        int size = 0;
        for (int i = 0; i < count; i++) {
            CellInfo cell = (CellInfo) elements.get(i);
            
            int x1 = cell.getX();
            int x2 = x1 + cell.getWidth();
            int y1 = cell.getY();
            int y2 = y1 + cell.getHeight();
            // x1, x2에 해당하는 열 경계의 인덱스 값
            int col1 = columnBounds.indexOf(new Integer(x1));
            // Subtracting one makes col2 the last column the cell covers; a right edge missing
            // from the list gives -2.
            int col2 = columnBounds.indexOf(new Integer(x2)) - 1;
            // y1, y2에 해당하는 행 경계의 인덱스 값
            int row1 = rowBounds.indexOf(new Integer(y1)) + pageIndex;
            int row2 = rowBounds.indexOf(new Integer(y2)) - 1 + pageIndex;

            // Left or right edges can be missing when the column list was capped before they were
            // added.
            if (col1 == -1 || col2 == -2) // 열 경계에 없는 셀은 표시하지 않음
                continue;
            TableWriter sheet = source.currentSheet();
            // For example, col1 2 and col2 4 give a colspan of 3; equal indices give 1.
            int colspan = 1;
            if (col1 != col2)
                colspan = (col2 - col1) + 1;
            int rowspan = 1;
            if (row1 != row2)
                rowspan = (row2 - row1) + 1;
            if(cell.getType().equals("image")){
    			// The frame's end column and row are exclusive (col2 + 1, row2 + 1), and its
    			// sequence number restarts at 0 in each writeCells call.
    			sheet.addImage(new ImageFrame(size++, cell.getValue(), col1, row1, col2 + 1, row2 + 1, x1, y1, cell.getWidth(), cell.getHeight()));
    			// The image also occupies a spanned cell whose format is empty.
    			sheet.setCell(col1, row1, colspan, rowspan, cell.getValue(), "", cell.getType(), cell.getLabel());
    		}else{
    			sheet.setCell(col1, row1, colspan, rowspan, cell.getValue(), cell.getFormat(), cell.getType(), cell.getLabel());
    		}
        }
    }

    public final String getText()
    {
        if(text != null && text.length() > 0 && text.charAt(text.length() - 1) == '\n')
            text = text.substring(0, text.length() - 1);
        return text;
    }

    public final void clearText()
    {
        text = "";
    }

    public final void appendText(String s)
    {
        // This compares references with the "" literal that the field initialiser and clearText
        // store; later strings follow a newline, so "a" then "b" gives "a\nb".
        if(this.text == "")
            text = s;
        else
            text += (new StringBuilder("\n")).append(s).toString();
    }

    public final void setFormat(String format)
    {
        this.format = format;
    }

    public final void setPendingText(String text)
    {
        pendingText = text;
    }

    public final void setPendingColor(String color)
    {
    	pendingColor = color;
    }

    public final void setTextColor(Color color)
    {
        textColor = color;
    }

    public final void setBackground(Color color)
    {
    	// Setting a background also turns clipping off.
    	clipping = false;
    	backgroundColor = color;
    }

    public final void setClipping(boolean clipping)
    {
    	this.clipping = clipping;
    }

    public final void setOffsetX(int value)
    {
        offsetX = value;
    }

    public final void setOffsetY(int value)
    {
        offsetY = value;
    }

    public final void setFontInfo(String name, int size, int style)
    {
        fontName = name;
        fontSize = size;
        fontStyle = style;
    }

    public final void setBold(boolean underline)
    {
        this.underline = underline;
    }

    public final void setItalic(boolean strike)
    {
        this.strike = strike;
    }

    // The names the report items use for the same settings: the cell style takes the alignments
    // where it takes offsetX and offsetY, underline and strike-through where setBold and
    // setItalic do, and the transparent flag as clipping; the item type is the format and the raw value
    // of a number the pending colour (see CRColumnItem).

    public final void setHAlign(int align)
    {
        offsetX = align;
    }

    public final void setHorizontalAlign(int align)
    {
        offsetX = align;
    }

    public final void setVAlign(int align)
    {
        offsetY = align;
    }

    public final void setVerticalAlign(int align)
    {
        offsetY = align;
    }

    public final void setUnderline(boolean underline)
    {
        this.underline = underline;
    }

    public final void setStrike(boolean strike)
    {
        this.strike = strike;
    }

    public final void setForeground(Color color)
    {
        setTextColor(color);
    }

    public final void setTransparent(boolean transparent)
    {
        clipping = transparent;
    }

    public final void setBorderProps(Hashtable borders)
    {
        // Builds the border styles from the given table of LineStyle values through
        // loadFontMetrics.
        loadFontMetrics(borders);
    }

    public final void beginText()
    {
        clearText();
    }

    public final void setItemType(String type)
    {
        setFormat(type);
    }

    public final void setRawValue(String value)
    {
        // The raw value goes into pendingColor, so addText stores it as the cell's format.
        setPendingColor(value);
    }

    /** A chart's picture. */
    public final void placeImage(double x, double y, double w, double h, Image img)
    {
        addImage(x, y, w, h, img);
    }

	public final void loadFontMetrics(Hashtable fontSet)
	{
		// Previous borders are dropped. Each of the six keys must map to a LineStyle, or
		// line.getType() throws NullPointerException, and line types are stored one larger.
		borderStyles.clear();
		LineStyle line = null;
		for(int i = 0; i < alignOrder.length; i++) 
		{
			line = (LineStyle)fontSet.get(alignOrder[i]);
			BorderStyle border = new BorderStyle(line.getType() + 1, line.getThickness(), line.getColor());
			borderStyles.put(alignOrder[i], border);
		}
	}

	/**
	 * Shape, string and image drawing from here on records nothing; only addText and addImage
	 * produce cells.
	 */
	public final void draw(Shape s) 
	{
	}

	public final boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) 
	{
		return false;
	}

	public final void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) 
	{
	}

	public final void drawRenderedImage(RenderedImage img, AffineTransform xform) 
	{
	}

	public final void drawRenderableImage(RenderableImage img, AffineTransform xform) 
	{
	}

	public final void drawString(String str, int x, int y) 
	{
	}

	public final void drawString(String str, float x, float y) 
	{
	}

	public final void drawString(AttributedCharacterIterator iterator, int x, int y) 
	{
	}

	public final void drawString(AttributedCharacterIterator iterator, float x, float y) 
	{
	}

	public final void drawGlyphVector(GlyphVector g, float x, float y) 
	{
	}

	public final void fill(Shape s) 
	{
	}

	public final boolean hit(Rectangle rect, Shape s, boolean onStroke)
	{
		return false;
	}

	public final GraphicsConfiguration getDeviceConfiguration() 
	{
		return null;
	}

	public final void setComposite(Composite comp) 
	{
	}

	public final void setPaint(Paint paint) 
	{
	}

	public final void setStroke(Stroke s) 
	{
	}

	public final void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) 
	{
	}

	public final Object getRenderingHint(RenderingHints.Key hintKey) 
	{
		return null;
	}

	public final void setRenderingHints(Map hints) 
	{
	}

	public final void addRenderingHints(Map hints) 
	{
	}

	public final RenderingHints getRenderingHints() 
	{
		return null;
	}

	public final void translate(int x, int y) 
	{
	}

	public final void translate(double tx, double ty) 
	{
	}

	public final void rotate(double theta) 
	{
	}

	public final void rotate(double theta, double x, double y) 
	{
	}

	public final void scale(double sx, double sy) 
	{
	}

	public final void shear(double shx, double shy) 
	{
	}

	public final void transform(AffineTransform Tx) 
	{
	}

	public final void setTransform(AffineTransform Tx) 
	{
	}

	public final AffineTransform getTransform() 
	{
		return null;
	}

	public final Paint getPaint() 
	{
		return null;
	}

	public final Composite getComposite() 
	{
		return null;
	}

	public final Color getBackground() 
	{
		return null;
	}

	public final Stroke getStroke() 
	{
		return null;
	}

	public final void clip(Shape s) 
	{
	}

	public final FontRenderContext getFontRenderContext() 
	{
		return null;
	}

	public final Graphics create() 
	{
		return null;
	}

	/**
	 * Returns the buffer graphics' colour, which setColor below never changes.
	 */
	public final Color getColor() 
	{
		return graphics.getColor();
	}

	public final void setColor(Color c) 
	{
	}

	public final void setPaintMode() 
	{
	}

	public final void setXORMode(Color c1) 
	{
	}

	/**
	 * Font calls go to the buffer image's graphics, so font metrics come from a real image
	 * context.
	 */
	public final Font getFont() 
	{
		return graphics.getFont();
	}

	public final void setFont(Font font)
	{
		graphics.setFont(font);
	}

	public final FontMetrics getFontMetrics(Font f) 
	{
		return graphics.getFontMetrics(f);
	}

	public final Rectangle getClipBounds() 
	{
		return null;
	}

	public final void clipRect(int x, int y, int width, int height)
	{
	}

	public final void setClip(int x, int y, int width, int height) 
	{
	}

	public final Shape getClip() 
	{
		return null;
	}

	public final void setClip(Shape clip) 
	{
	}

	public final void copyArea(int x, int y, int width, int height, int dx, int dy) 
	{
	}

	public final void drawLine(int x1, int y1, int x2, int y2) 
	{
	}

	public final void fillRect(int x, int y, int width, int height) 
	{
	}

	public final void clearRect(int x, int y, int width, int height) 
	{
	}

	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) 
	{
	}

	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) 
	{
	}

	public final void drawOval(int x, int y, int width, int height) 
	{
	}

	public final void fillOval(int x, int y, int width, int height) 
	{
	}

	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) 
	{
	}

	public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) 
	{
	}

	public final void drawPolyline(int xPoints[], int yPoints[], int nPoints) 
	{
	}

	public final void drawPolygon(int xPoints[], int yPoints[], int nPoints) 
	{
	}

	public final void fillPolygon(int xPoints[], int yPoints[], int nPoints) 
	{
	}

	public final boolean drawImage(Image img, int x, int y, ImageObserver observer) 
	{
		return false;
	}

	public final boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) 
	{
		return false;
	}

	public final boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) 
	{
		return false;
	}

	public final boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) 
	{
		return false;
	}

	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) 
	{
		return false;
	}

	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) 
	{
		return false;
	}

	public final void dispose() 
	{
		graphics.dispose();
	}
}
