/*
 * Holds the document body: an info group, a page setup, and a list of pages, each an
 * RtfElementList that the drawing calls append to. Shapes and tables always go to the current
 * page, the last one created, and newPage starts another. The static nextId counter supplies each
 * shape's z-order and is reset to 0 by the constructor and by newPage, so z-order numbering
 * restarts on each page. write emits the info, then the page setup, then every page, with a page
 * break between pages.
 */
package app.rtf;

import app.report.ReportCell;
import app.report.ReportTable;

import java.awt.Color;
import java.util.Vector;

public class RtfDocumentArea
{
    /**
     * Static, so it is shared by every RtfDocumentArea instance. It is handed to shapes as their
     * z-order, not as their shape ID.
     */
    public static int nextId = 0;
    
    private RtfDocument document;
    
    private RtfInfo info;
    private RtfPageSetup textFormat;
    private Vector pages;
    private RtfElementList currentPage;
    
    /**
     * pageCount and pageIndex both start at 0 and change together in newPage.
     */
    private int pageCount;
    private int pageIndex;

    public RtfDocumentArea(RtfDocument document)
    {
        this.document = document;

        this.nextId = 0;
        
        this.info = new RtfInfo();
        this.textFormat = new RtfPageSetup();
        this.pages = new Vector();
        
        // The first page exists from construction, so the add methods need no newPage call first.
        currentPage = new RtfElementList();
        pages.add(currentPage);
    }
    
    // public functions
    public final void addPicture(int X, int Y, int W, int H, 
                         int format, byte[] data, int length, 
                         int lDash, int lWidth, Color lColor)
    {
        // The picture receives the converted bytes and their length, not the raw data and length
        // arguments. The packed RGB int from lColor becomes the shape's line color.
        byte [] hexBytes = RtfUtil.toHexBytes(data, length, 0);
        
        RtfPicture pict = new RtfPicture(nextId, X, Y, W, H, format, hexBytes, hexBytes.length, 
            lDash, lWidth, lColor.getRGB());
        currentPage.add(pict);
        // The counter is incremented after each shape is added, so the first shape on a page gets
        // z-order 0, the next 1, and so on.
        nextId++;
    }
    
    public final void addLine(int X, int Y, int W, int H,
                     boolean flipV,
                     int lDash, int lWidth, int colorIdx)
    {
        RtfLine line = new RtfLine(nextId, X, Y, W, H, flipV, lDash, lWidth, colorIdx);
        
        currentPage.add(line);
        nextId++;
    }
    
    public final void addRectangle(int X, int Y, int W, int H, int lDash,
                                    int lWidth, int colorIdx, 
                                    boolean fNoFill, int bColor)
    {
        RtfRectangle rect = new RtfRectangle(nextId, X, Y, W, H, lDash, lWidth, colorIdx, fNoFill, bColor);
        
        currentPage.add(rect);
        nextId++;
    }
    
    public final void addEllipse(int X, int Y, int W, int H, 
                                int lDash, int lWidth, int colorIdx,
                                boolean fNoFill, int bColor)
    {
        RtfEllipse ellipse = new RtfEllipse(nextId, X, Y, W, H, lDash, lWidth, colorIdx, fNoFill, bColor);
        
        currentPage.add(ellipse); 
        nextId++;
    }
    
    /**
     * Returns the header color table's index for c and adds the color if it is new; pure black
     * gives 0.
     */
    public final int indexOfColor(Color c)
    {
        return document.getHeader().getColorTable().indexOfColor(c);
    }

    public final RtfPageSetup getTextFormat()
    {
        return textFormat;
    }

    public final void write(RtfOutput out)
    {
        info.write(out);
        out.writeText("\n");
        textFormat.write(out);
        out.writeText("\n");
        
        RtfElementList page = null;
		for (int i=0, size=pages.size(); i<size; i++) {
			page = (RtfElementList)pages.get(i);
			
            // Every page after the first is preceded by a page break, so 3 pages produce 2 breaks.
            if (i>0) out.writeText("\\pard\\page\\pard\\par");
			page.write(out);
		}
    }
	
	public final int getPageIndex()
	{
		return this.pageIndex;
	}
	
	public final void newPage()
	{
		this.nextId = 0;
		currentPage = new RtfElementList();
        pages.add(currentPage);
		
		this.pageCount++;
		// After two newPage calls, pages holds 3 lists and pageIndex is 2.
		this.pageIndex = this.pageCount;
	}
	public final void addTable(ReportTable source)
    {
        int x1, y1, width, height;
        ReportCell cl = null;
        RtfCell dup = null;
        Vector cells = null;

        // This check only prints a message; it does not stop the method.
        if (currentPage == null) System.out.println("ERROR OUTOFBOUND [RtfDocumentArea::AddTable]");
        x1 = source.getX();
        y1 = source.getY();
        width = source.getWidth();
        height = source.getHeight();

        RtfTable table = new RtfTable();
        table.setX(x1);
        table.setY(y1);
        table.setWidth(width);
        table.setTop(height);

        // copy the cells that lie inside the table bounds
        cells = source.getCells();
        for (int i = 0; i < cells.size(); i++)
        {
            cl = (ReportCell)cells.get(i);
            // A cell is copied only if it lies fully inside the table rectangle. With x1 at 100
            // and width 200, a cell at x 150 with width 60 ends at 210 and is copied; with width
            // 160 it ends at 310 and is skipped.
            if (cl.getX() >= x1 && cl.getX() + cl.getWidth() <= x1 + width && 
                cl.getY() >= y1 && cl.getY() + cl.getHeight() <= y1 + height)
            {
                dup = new RtfCell();

                dup.setWidth(cl.getWidth());
                dup.setHeight(cl.getHeight());
                dup.setBorderBottom(cl.getBorderBottom());
                dup.setX(cl.getX());
                dup.setY(cl.getY());
                dup.setCellFlag(cl.getCellFlag());
                dup.setBorderDiagUp(cl.getBorderDiagUp());
				dup.setHorizontalAlign(cl.getHorizontalAlign());
				dup.setVerticalAlign(cl.getVerticalAlign());
				dup.setColor(cl.getColor());
                dup.setShading(cl.getShading());
                dup.setFontNumber(cl.getFontNumber());
                dup.setFontSize(cl.getFontSize());
                dup.setFontStyle(cl.getFontStyle());
                dup.setBorderTop(cl.getBorderTop());
                dup.setBorderLeft(cl.getBorderLeft());
                dup.setBorderRight(cl.getBorderRight());
                dup.setLineSpacing(cl.getLineSpacing());
                dup.setWrapText(cl.isWrapText());
                dup.setNoShading(cl.isNoShading());
                // This second setHeight replaces the height set above with the row height. The
                // later setX likewise leaves the offset X as the final x.
                dup.setHeight(cl.getRowHeight());
                dup.setUnderline(cl.isUnderline());
                dup.setText(cl.getText());
                dup.setBorderDiagDown(cl.getBorderDiagDown());
                dup.setSpanFlag(cl.getSpanFlag());
                dup.setX(cl.getOffsetX());
                dup.setStrike(cl.isStrike());
                table.addCell(dup);
            }
        }
        
        // The table is added as a single element of the current page, after any shapes already on
        // it.
        currentPage.add(table);
    }
}
