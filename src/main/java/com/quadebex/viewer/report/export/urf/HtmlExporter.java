/*
 * Converts a paginated report model into HTML, either one file holding a range of pages or one
 * string per page. writeHtml first writes a style sheet built from the report's fonts, colors and
 * borders, then calls writePage for each page in the range. writePage splits a page's items into
 * lists, lays text, rectangle and image items out as fixed-width tables through computeGrid,
 * mergeItems, fillCellMap and writeGroup, and draws lines, charts and overlapping items as
 * absolutely positioned divs. The grid arrays, cellMap, groupList and writer are shared instance
 * state, so each helper relies on the previous step having just filled them; a single instance is
 * not meant for concurrent exports.
 */
package com.quadebex.viewer.report.export.urf;

import chart.ChartModel;

import export.sheet.UniqueSorter;

import report.TextItem;
import app.barcode.BorderObject;
import report.NamedList;
import report.ReportPage;
import app.barcode.ColorObject;
import app.barcode.RectangleItem;
import report.ReportModel;
import app.barcode.LineObject;
import report.ChartItem;
import report.FileHtmlWriter;
import report.HtmlWriter;
import app.barcode.FontObject;
import app.barcode.ItemGroup;
import app.barcode.ImageItem;
import app.barcode.ImageObject;
import report.ReportItem;
import app.barcode.LineItem;
import app.barcode.ItemList;
import report.StringHtmlWriter;

import app.report.model.CellFormat;
import app.report.model.FormatSet;

import app.htmltext.ImageUtils;

import codec.Base64Encoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

public class HtmlExporter {
	
	/**
	 * Only its pageBreak flag is read, deciding whether a page-break paragraph goes between pages.
	 */
	UbiDocument document;
	ReportModel report;
	
	/**
	 * Target file in file mode; it is also the base of the folder that receives chart images when
	 * images are not embedded.
	 */
	String outputPath;
	/**
	 * Replaced on every writeHtml call; renderPages reads it back after the call returns, so it
	 * must not be reset before then.
	 */
	HtmlWriter writer;
	/**
	 * Must be set through setLanguage before any table group is written: writeGroup calls equals
	 * on it, and "Arabic" adds dir="rtl" to every table row.
	 */
	String language;
	/**
	 * When true, chart and image bytes go inline as base64 data URIs instead of being referenced
	 * by path.
	 */
	boolean embedImages = false;
	
	/**
	 * Scratch grid shared by computeGrid, mergeItems, fillCellMap and writeGroup; each computeGrid
	 * call overwrites both arrays, so the others must run right after the computeGrid call for the
	 * same item list.
	 */
	private int[]     colEdges;  // 칸 경계(가로) 좌표
	private int[]     rowEdges;  // 칸 경계(세로) 좌표

	/**
	 * Indexed [row][column]; holds the index of the item covering a cell, -1 for an empty cell,
	 * and -2 once writeGroup has folded the cell into a span.
	 */
	private int[][]   cellMap;
	private ReportItem[] itemCache = null;
	private int       unusedCount = 0;
	private int       nextIndex = 0;
	/**
	 * Built anew for each item list in writePage and set back to null afterwards; mergeItems'
	 * standalone items are inserted at its front.
	 */
	private ArrayList groupList;
	
	/**
	 * Makes writeHtml target a StringHtmlWriter instead of a file.
	 */
	private boolean stringMode = false;
	
	public HtmlExporter(UbiDocument document, ReportModel report, String outputPath, boolean embedImages) {
		this.document = document;
		this.report = report;
		this.outputPath = outputPath;
		this.embedImages = embedImages;
	}
	
	public final void setLanguage(String s) {
		this.language = s;
	}
	
	/**
	 * Renders each page as a complete HTML document of its own; element i holds page i+1, and a
	 * page without items still yields a document with only the style sheet.
	 */
	public final String[] renderPages() {
		int len = report.getPageCount();
		String[] htmls = new String[len];
		
		try {
			for (int i=1; i<=len; i++) {
				// Must be set before writeHtml so that it creates a StringHtmlWriter rather than
				// opening outputPath.
				stringMode = true;
				
				writeHtml(i, i, false);
				// The cast holds because string mode created a StringHtmlWriter, and writeHtml's
				// finally block closes only file writers.
				htmls[i-1] = ((StringHtmlWriter)writer).getString();
				writer = null;
				stringMode = false;
			}
		} catch(Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
		
		return htmls;
	}
	
	/**
	 * Page numbers are 1-based and inclusive; noAutoFit keeps items that run past the page height,
	 * which are otherwise dropped.
	 */
	public final void writeHtml(int stationStart, int stationEnd, boolean noAutoFit) throws IOException {
		// 0 and 0 select the whole report.
		if (stationStart == 0 && stationEnd == 0) {
			stationStart = 1;
			stationEnd = report.getPageCount();
		}
		
		// Clamps the end to the last page; a start beyond the end simply writes no pages.
		if (stationEnd > report.getPageCount())
			stationEnd = report.getPageCount();
		
		try {
			// A new writer is created per call, so each call produces a complete, separate
			// document.
			if (stringMode)
				writer = new StringHtmlWriter();
			else
				writer = new FileHtmlWriter(outputPath);
			
			writer.writeUtf8("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n");
			writer.writeUtf8("<html>\n<head>\n");
			writer.writeUtf8("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">\n");
			writer.writeUtf8("<meta name=\"Generator\" content=\"QuadeBex v4.0\">\n");
			writer.writeUtf8("<style type='text/css'>\n");
			
			// These ids are shared by every group div, table and cell written later;
			// table-layout:fixed makes the width row that writeGroup writes first decide the
			// column widths.
			writer.writeUtf8("#ubidiv {position: absolute; margin:0px; }\n");
			writer.writeUtf8("#ubitable { margin:0px; padding:0px; border:0px; border-spacing:0px; border-collapse:collapse; table-layout:fixed; }\n");
			writer.writeUtf8("#ubitd { overflow: hidden; margin:0px; padding:0px; word-wrap: break-word; white-space: pre-wrap; word-break:break-all; letter-spacing:-0.3px;}\n");

			// ---     font     ------------------------------------------------------------------
			NamedList fonts = report.getFonts();
			// Each font becomes a class font_<name>; for example a font named 3 with style
			// Font.BOLD and size 10 gives font-style normal, font-weight bold and font-size 10pt.
			for (int i=0; i<fonts.size(); i++) {
				String name = fonts.nameAt(i);
				FontObject f = (FontObject)fonts.valueAt(i);
				StringBuffer buff = new StringBuffer();
				
				buff.append(".font_"); buff.append(name);
				buff.append(" { font-family: "); buff.append(f.getFontName());
				// The style is compared against exact AWT values: ITALIC (2) or BOLD+ITALIC (3) is
				// italic, BOLD (1) or 3 is bold, anything else is plain.
				buff.append("; font-style: "); buff.append((f.getFontStyle() == Font.ITALIC || f.getFontStyle() == (Font.BOLD + Font.ITALIC)) ? "italic" : "normal");
				buff.append("; font-weight: "); buff.append((f.getFontStyle() == Font.BOLD || f.getFontStyle() == (Font.BOLD + Font.ITALIC)) ? "bold" : "normal");
				buff.append("; font-size: "); buff.append(""+f.getFontSize());
				buff.append("pt; }\n");
				
				writer.writeUtf8(buff.toString());
			}


			// ---     color      ------------------------------------------------------------------
			NamedList colors = report.getColors();
			// Each color yields two classes, bcolor_<name> for backgrounds and fcolor_<name> for
			// text.
			for (int i=0; i<colors.size(); i++) {
				String name = colors.nameAt(i);
				ColorObject color = (ColorObject)colors.valueAt(i);
				StringBuffer buff = new StringBuffer();

				buff.append(".bcolor_"); buff.append(name); buff.append(" { background-color: "); buff.append(rgb(color.getColor())); buff.append("; }");
				buff.append(" .fcolor_"); buff.append(name); buff.append(" { color: "); buff.append(rgb(color.getColor())); buff.append("; }\n");
				
				writer.writeUtf8(buff.toString());
			}
			

			// ---     border      ------------------------------------------------------------------
			Hashtable borders = new Hashtable();
			// Maps each border key to "1" when its cells need the nested outer/inner table for a
			// thick border, or "0" when one CSS border is enough; writeTextCell and writeImageCell
			// read this map.
			NamedList lines = report.getBorders();
			for (int i=0; i<lines.size(); i++) {
				String key = lines.nameAt(i);
				BorderObject border = (BorderObject)lines.valueAt(i);
				String style;
				
				// Uniform case: one line serves all four sides.
				if (border.getTop() == border.getBottom() && border.getTop() == border.getLeft() && border.getTop() == border.getRight()) {
					// A thick line is split into an outer class with a 1px border and an _i class
					// with the rest, e.g. thickness 3 gives 1px outer plus 2px inner.
					if (lineWidth(border.getTop()) > 1) {
						// Double Lines Case
						borders.put(key, "1"); // 1 means Inside Table
						
						style =  ".border_" +key+ " { border: " +borderCss(border.getTop(),0,true)+ "; }\n";
						writer.writeUtf8(style);
						style =  ".border_" +key+ "_i { border: " +borderCss(border.getTop(),-1,false)+ "; }\n";
						writer.writeUtf8(style);
					}
					else {
						// Single Line Case
						borders.put(key, "0");
						style =  ".border_" +key+ " { border: " +borderCss(border.getTop())+ "; }\n";
						writer.writeUtf8(style);
					}
				}
				else if (lineWidth(border.getLeft()) > 1 || lineWidth(border.getRight()) > 1 || lineWidth(border.getTop()) > 1 || lineWidth(border.getBottom()) > 1) {
					// Many Lines Case
					borders.put(key, "1");// 1 means Inside Table
					// Sides differ and at least one is thicker than 1: each side is split the same
					// way, one side at a time.
					style = sideBorders(key, border);
					writer.writeUtf8(style);
				}
				else {
					// Single Line Case
					borders.put(key, "0");
					
					// Sides differ but are all at most 1 wide, so each side gets its own CSS
					// border in one class.
					StringBuffer buff = new StringBuffer();
					buff.append(".border_"); buff.append(key); buff.append(" { border-left: "); buff.append(borderCss(border.getLeft()));
					buff.append("; border-right: "); buff.append(borderCss(border.getRight()));
					buff.append("; border-top: "); buff.append(borderCss(border.getTop()));
					buff.append("; border-bottom: "); buff.append(borderCss(border.getBottom()));
					buff.append("; }\n"); 
				
					writer.writeUtf8(buff.toString());
				}
			}
			
			writer.writeUtf8("</style>\n");
			writer.writeUtf8("</head>\n");

			// ---     pages      ------------------------------------------------------------
			ItemList pages = report.getPages();
			
			
			// i is the zero-based page index; pages are fetched by position from the report's page
			// list.
			for (int i=stationStart-1; i<stationEnd; i++) {
				ReportPage page = (ReportPage)pages.getItem(i);
				
				// Pages without items are skipped entirely and get no page break either.
				if (page.getItems().getSize() < 1)
					continue;

				if (document.pageBreak) {
					// The test uses the report index, so page 1 never gets a break, while a range
					// starting later gets one before its first written page too.
					if (i > 0) {
						writer.writeUtf8("<p style=\"page-break-after: always;\"></p>\n");
					}
				}
				
				writePage(page, writer, borders, noAutoFit);
			}

			writer.writeUtf8("</html>");
		}
		catch(Exception ex) {
			throw ex;
		}
		finally {
			// Only file writers are closed; a string writer stays open so renderPages can read its
			// content.
			if (writer != null) {
				try {
					if (writer instanceof FileHtmlWriter)
						((FileHtmlWriter)writer).close();
				}
				catch(Exception ex) {
				}
			}
		}
	}
	
	/**
	 * Writes one page as a relative div sized to the printable area, holding an absolutely
	 * positioned div per table group or standalone item.
	 */
	private final void writePage(ReportPage page, HtmlWriter writer, Hashtable borders, boolean noAutoFit) {
		try {
			ItemList items = page.getItems();
			ArrayList rowList = new ArrayList();
			
			// Group the items by their group key
			String sameKey = "-1";
			ArrayList groups = new ArrayList();
			ArrayList currentGroup = null;
			int maxY = 0;

			// groups is never filled, so the lookup always misses and a new list starts whenever
			// an item's key differs from the previous item's; non-adjacent items with the same key
			// end up in separate lists.
			for (int i=0; i<items.getSize(); i++) {
				ReportItem item = (ReportItem)items.getItem(i);
				String key = item.getGroupKey();
				
				if (!key.equals(sameKey)) {
					int idx = groups.indexOf(key);
					
					if (idx >= 0)
						currentGroup = (ArrayList)rowList.get(idx);
					else {
						currentGroup = new ArrayList();
						rowList.add(currentGroup);
					}
				}
				
				currentGroup.add(item);
				sameKey = key;
				// maxY tracks the lowest item bottom on the page.
				maxY = Math.max(maxY, item.getY()+item.getHeight());
			}
			
			// Each chart forms a group of its own
			ItemList charts = page.getCharts();
			ArrayList row = null;

			// Charts come after all item lists, one list per chart.
			for (int i=0; i<charts.getSize(); i++) {
				ChartItem chart = (ChartItem)charts.getItem(i);
				row = new ArrayList();
				row.add(chart);
				rowList.add(row);
			}
			

			// ---     page Header     ------------------------------------------------------------------
			String style;
			// Printable area in points, e.g. page width 595 with margins 20 and 20 gives 555.
			int pageHeight = report.getPageHeight() - report.getMarginTop() - report.getMarginBottom();
			int pageWidth = report.getPageWidth() - report.getMarginLeft() - report.getMarginRight();
			int height = maxY +10;
			
			// The extra point on each side matches the +1 used for absolutely positioned text and
			// image divs.
			writer.writeUtf8("<div style=\"position: relative; width:" +(pageWidth+1) + "pt; height:" +(pageHeight+1)+ "pt; margin:0px;\">\n");
			
			// The size is reread on every pass because mergeItems may insert new lists right after
			// the current one, which this loop then handles in turn.
			for (int wIdx=0; wIdx<rowList.size(); wIdx++) {
				ArrayList itemGroup = (ArrayList)rowList.get(wIdx);
				ArrayList exceptedItemGroup = new ArrayList();
				
				// ---     item        -------------------------------------------------------------------------------
				// Select only inside page (chart also) & fully covered items
				for (int i=itemGroup.size()-1; i>=0; i--) {
					// Walks backwards so removing element i does not shift the elements still to
					// be visited.
					if (itemGroup.get(i) instanceof ChartItem) {
						exceptedItemGroup.add((ChartItem)itemGroup.get(i));
						itemGroup.remove(i);
					}
					else {
						ReportItem item = (ReportItem)itemGroup.get(i);
						
						// Items leaving the printable width are dropped, e.g. with width 555 an
						// item at x 500 and 60 wide ends at 560 and is removed; the height test
						// applies only when auto fit is on.
						if (item.getX() > pageWidth || item.getX()+item.getWidth() > pageWidth || (!noAutoFit && (item.getY() > pageHeight || item.getY()+item.getHeight() > pageHeight))) {
							itemGroup.remove(i);
						}
						else if (!item.getItemKey().equals("UbiTextItem") && !item.getItemKey().equals("UbiRectangleItem") && !item.getItemKey().equals("UbiImageItem")) {
							// Every other item kind, such as lines, leaves the table layout and is
							// drawn as its own positioned div.
							exceptedItemGroup.add(item);
							itemGroup.remove(i);
						}
					}
				}

				ArrayList bigItemGroup = null;
				
				// computeGrid must come first, since mergeItems reads the edges it leaves behind.
				if (itemGroup != null && itemGroup.size() > 0) { 
					groupList = new ArrayList();
					computeGrid(itemGroup);
					// mergeItems may remove items from itemGroup, returns the ones to draw as
					// single-item groups, and may append nested items to rowList after index wIdx.
					bigItemGroup = mergeItems(rowList, itemGroup, wIdx);
				}
				
				int headerEndY=0;
	
				// ---        write excepted items        ----------------------------------------------------------
				for (int i=0; i<exceptedItemGroup.size(); i++) {
					// Standalone items and charts are written before any table of the same list.
					if (exceptedItemGroup.get(i) instanceof ChartItem)
						writeChart((ChartItem)exceptedItemGroup.get(i));
					else
						writeItem((ReportItem)exceptedItemGroup.get(i));
				}
				
				
				Hashtable rowKeys = null;
				
				// Whatever remains in itemGroup after merging forms one table group.
				if (itemGroup.size() > 0) {
					ItemGroup group = new ItemGroup();
					group.setItems(itemGroup);
					groupList.add(group);
				}
				
				if (bigItemGroup != null && bigItemGroup.size() > 0) {
					for (int i=0; i<bigItemGroup.size(); i++) {
						ItemGroup group = new ItemGroup();
						group.addItem((ReportItem)bigItemGroup.get(i));
						// Inserting at index i puts the standalone items ahead of the main table,
						// in the order mergeItems returned them.
						groupList.add(i, group);
					}
				}
				
				if (itemGroup != null && groupList != null && groupList.size() > 0) {
					// Each group is written as its own positioned table.
					for (int i=0; i<groupList.size(); i++) {
						writeGroup((ItemGroup)groupList.get(i), borders);
					}
				}
				
				// Cleared so no stale groups leak into the next list.
				groupList = null;
			}
			
			writer.writeUtf8("</div>\n");
		}
		catch(Exception ex) {
			// A failure is printed and the page's closing div is not written; writeHtml still goes
			// on with the next page.
			ex.printStackTrace();
			System.out.println("MakeHTML[UbiPage]: " + ex.getMessage());
		}
	}
	
	/**
	 * Lays out a group as an HTML table whose rows and columns follow the distinct item edges,
	 * with items spanning cells by colspan and rowspan.
	 */
	private final void writeGroup(ItemGroup group, Hashtable borders) {
		// Nothing to write for an empty group
		ArrayList items = group.getItems();
		
		if (items.size() < 1)
			return;
		
		try {
			String style;
			
			// A lone item needs no grid; its own bounds become the table's bounds.
			if (items.size() == 1) { // Check Single Item
				ReportItem item = (ReportItem)items.get(0);
				group.setX(item.getX());
				group.setY(item.getY());
				group.setWidth(item.getWidth());
				group.setHeight(item.getHeight());
			}
			else {
				// The grid is rebuilt from this group's items alone, so cellMap indexes match
				// positions in items.
				computeGrid(items);
				fillCellMap(items);
				
				// Bounds run from the first to the last edge, e.g. column edges 10, 60 and 110
				// give x 10 and width 100.
				group.setX(colEdges[0]);
				group.setY(rowEdges[0]);
				group.setWidth(colEdges[colEdges.length-1] - colEdges[0]);
				group.setHeight(rowEdges[rowEdges.length-1] - rowEdges[0]);
			}
			
			style = "<div id=ubidiv style=\"top:" +group.getY()+ "pt; left:" +(group.getX())+ "pt;\">";
			writer.writeUtf8(style);

			// left position & ctrl box
			style = "<table id=ubitable style=\"width:" +(group.getWidth())+ "pt; "
					+"height:" +(group.getHeight())+ "pt;\">";
			
			writer.writeUtf8(style);
			
			// right-to-left rows for Arabic
			String direction;
			// With a null language this throws, and the catch below prints the message after the
			// opening div and table have been written.
			if (this.language.equals("Arabic")) {
				direction = "dir=\"rtl\" ";
			}
			else
				direction = "";
				
			
			// A single item fills one cell of a one-row table.
			if (items.size() == 1) {
				ReportItem item = (ReportItem)items.get(0);
				writer.writeUtf8("<tr "+direction+"style=\"height:" +(item.getHeight())+ "pt;\">\n");
				writeCell(item, 1, 1, borders);
				writer.writeUtf8("</tr>");
			}
			else {
				// A zero-height first row carries one td per column so the fixed table layout
				// takes its widths from the edge gaps.
				writer.writeUtf8("<tr "+direction+"style=\"height:" +(0)+ "pt;\">\n");
				for (int i=1; i<colEdges.length; i++) {
					// Writes tds of column widths
					style = "<td id=ubitd style=\"width:" +(colEdges[i]-colEdges[i-1])+ "pt;\"></td>\n";
					writer.writeUtf8(style);
				}
				writer.writeUtf8("</tr>");

				int startX = 0;
				int startY = 0;
				int endX;
				int endY = 0;
				
				int mainCols = 0;
				int mainRows = 0;
				int itemIdx;
				int width, height;
				
				// n edges bound n-1 cells, so the last entry of each cellMap row is never visited.
				mainCols = colEdges.length-1;
				mainRows = rowEdges.length-1;
				
				for (int row=0; row<mainRows; row++) {
					height = rowEdges[row+1] - rowEdges[row];
					
					style = "<tr "+direction+"style=\"height:" +height+ "pt;\">";
					writer.writeUtf8(style);
					
					for (int col=0; col<mainCols; col++) {
						// The cell value decides the output: a run of empties, nothing for covered
						// cells, or the item's cell with spans.
						itemIdx = cellMap[row][col];

						// Adjacent empty cells are merged; for example -1, -1, -1, then an item
						// gives one td with colspan=3, and col is moved past the merged cells.
						if (itemIdx == -1) { // empty cell
							int span = 1;
							for (int i=col+1; i<mainCols; i++) {
								if (cellMap[row][i] != -1)
									break;
								
								span++;
								col++;
							}
							
							if (span > 1)
								style = "<td id=ubitd colspan=" +span+ "></td>\n";
							else
								style = "<td id=ubitd></td>\n";
							
							writer.writeUtf8(style);
						}
						else if (itemIdx == -2) { // covered by other cell

						}
						else { // has an item
							// The span is measured from the item's top-left cell, where the scan
							// first meets it.
							int colspan = 1;
							int rowspan = 1;

							// get horizontally connected cell count
							if (col+1 < mainCols) {
								// Extends right while the same index repeats, marking those cells
								// -2 so later scans emit nothing for them.
								for (int i=col+1; i<mainCols; i++) {
									if (itemIdx != cellMap[row][i])
										break;
									else {
										colspan++;
										cellMap[row][i] = -2; // -2 means covered by other cell
									}
								}
							}

							// get vertically connected cell row-count
							// each row has same colspan
							if (row+1 < mainRows) {
								// Only the starting column is checked for each further row; the
								// whole colspan width is then marked covered. For example an item
								// filling columns 1 to 2 over rows 0 to 1 gives colspan 2 and
								// rowspan 2.
								for (int j=row+1; j<mainRows; j++) {
									if (itemIdx != cellMap[j][col])
										break;
									else {
										int move = col;
										rowspan++;
										
										for (int k=0; k<colspan; k++) {
											cellMap[j][move+k] = -2;
										}
									}
								}
							}

							// The item index refers back to this group's list, as filled by
							// fillCellMap.
							writeCell((ReportItem)items.get(itemIdx), colspan, rowspan, borders);
						}
					}

					writer.writeUtf8("</tr>\n");
				}
			}

			writer.writeUtf8("</table>");
			writer.writeUtf8("</div>\n");
		}
		catch(Exception ex) {
			System.out.println("MakeHTML[DrawTable]: " + ex.getMessage());
		}
	}
	
	/**
	 * Draws an item outside any table; item kinds not named here produce no output.
	 */
	private final void writeItem(ReportItem item) {
		if (item.getItemKey().equals("UbiTextItem"))
			writeText((TextItem)item);
		else if (item.getItemKey().equals("UbiLineItem"))
			writeLine((LineItem)item);
		else if (item.getItemKey().equals("UbiRectangleItem"))
			writeRectangle((RectangleItem)item);
		else if (item.getItemKey().equals("UbiImageItem"))
			writeImage((ImageItem)item);
	}
	
	/**
	 * Table-cell counterpart of writeItem; lines never reach the table layout, so there is no line
	 * case here.
	 */
	private final void writeCell(ReportItem item, int colspan, int rowspan, Hashtable borders) {
		if (item.getItemKey().equals("UbiTextItem"))
			writeTextCell((TextItem)item, colspan, rowspan, borders);
		else if (item.getItemKey().equals("UbiRectangleItem"))
			writeRectangleCell((RectangleItem)item, colspan, rowspan);
		else if (item.getItemKey().equals("UbiImageItem"))
			writeImageCell((ImageItem)item, colspan, rowspan, borders);
	}
	
	/**
	 * Positions the text with absolute coordinates in a bordered div containing a one-cell table
	 * for alignment, font and colors.
	 */
	private final void writeText(TextItem item) {
		try {
			String style = "";
			
			// Width and height get one extra point, as the page div does.
			writer.writeUtf8("<div id='ubidiv' class='border_" +item.getBorder()+ "' ");
			style = "style=\"left: " +item.getX()+ "pt; top: " +item.getY()+ "pt; "
					+"width: " +(item.getWidth()+1)+ "pt; height: " +(item.getHeight()+1)+ "pt;\">";
			
			writer.writeUtf8(style);
			
			//------  background Color
			String color = "";
			
			if (!item.isTransparent())
				color = "bcolor_" +item.getBackColorId();
			writer.writeUtf8("<table id=\"ubittext\"><tr><td class=\"font_" +item.getFontId()+ " " +color+ " fcolor_" +item.getForeColorId()+ "\" style=\"padding:0pt; text-align: "
							+ horizontalAlign(item.getHAlign())+ "; "+ "vertical-align: " + verticalAlign(item.getVAlign()) + ";\">");
			
			// Only links whose style is WEBPAGE become anchors; the href is the escaped file name
			// followed directly by the escaped argument.
			if (item.isLinked() && item.getLinkStyle().equalsIgnoreCase("WEBPAGE")) {
				writer.writeUtf8("<a href=\"" +escapeHtml(item.getLinkFileName()));
				
				if (item.getLinkArg().length() > 0)
					writer.writeUtf8(escapeHtml(item.getLinkArg()));
				
				writer.writeUtf8("\" target=\"_blank\">");
			}
			
			// Text
			writer.writeUtf8(escapeHtml(item.getText2()));
			
			// end : linked
			if (item.isLinked() && item.getLinkStyle().equalsIgnoreCase("WEBPAGE"))
				writer.writeUtf8("</a>");
			
			writer.writeUtf8("</td></tr></table>");
			writer.writeUtf8("</div>\n");
		}
		catch(Exception ex) {
			System.out.println("MakeHTML[UbiTextItem]: " + ex.getMessage());
		}
	}

	/**
	 * Writes one text td; thick borders need an outer td carrying the 1px border class and a
	 * nested td carrying the _i class.
	 */
	private final void writeTextCell(TextItem item, int colspan, int rowspan, Hashtable borders) {
		try {
			String style;

			// Span attributes are built only for spans above 1; a rowspan alone leaves a leading
			// space, which trim removes in the bordered branch.
			String span = "";
			if (colspan > 1)
				span = "colspan=" +colspan;
			
			if (rowspan > 1) {
				style = " rowspan=" +rowspan;
				span += style;
			}

			boolean hasBorders = false;
			
			// The item's font id must exist in the report's fonts, since its size feeds the line
			// height.
			int fontSize = ((FontObject)(report.getFonts().getByName(item.getFontId()))).getFontSize();
			
			// Border and Padding value
			String borderId = item.getBorder();
			BorderObject border = report.getBorder(borderId);
			int size;
			int paddingLeft = 0;
			int paddingRight = 0;
			int paddingTop = 0;
			int paddingBottom = 0;
			
			// Each side whose line type is not negative (lineStyle maps -1 to none) adds its
			// thickness to that side's padding.
			if (report.getLine(border.getTop()).getType() >= 0) {
				size = report.getLine(border.getTop()).getThickness();
				paddingTop += size;
			}
			
			if (report.getLine(border.getBottom()).getType() >= 0) {
				size = report.getLine(border.getBottom()).getThickness();
				paddingBottom += size;
			}
			
			if (report.getLine(border.getLeft()).getType() >= 0) {
				size = report.getLine(border.getLeft()).getThickness();
				paddingLeft += size;
			}
			
			if (report.getLine(border.getRight()).getType() >= 0) {
				size = report.getLine(border.getRight()).getThickness();
				paddingRight += size;
			}
			
			int widthVal = 0;
			int heightVal = 0;
			
			// Each drawn side takes away its thickness minus one, e.g. left 3 and right 1 give
			// widthVal 2 + 0 = 2.
			if (paddingTop > 0)
				heightVal += (paddingTop - 1);
			
			if (paddingBottom > 0)
				heightVal += (paddingBottom - 1);
			
			if (paddingLeft > 0)
				widthVal += (paddingLeft - 1);
			
			if (paddingRight > 0)
				widthVal += (paddingRight - 1);
			
			
			// The border id must be in the map that writeHtml filled, otherwise get returns null
			// and the catch below prints the error.
			if (borders.get(borderId).equals("1"))
				hasBorders = true;
			
			// ---     data      ------------------------------------------------------------------
			FormatSet formats = item.getStyles();
			StringBuffer buff = new StringBuffer();
				
			// Outer cell of the nested layout; it takes the spans and the 1px outer border class.
			if (hasBorders) {
				buff.append("<td id=ubitd class=\"border_"); buff.append(borderId);  buff.append("\" ");
				buff.append(span.trim()); 
				// hasBorders is always true here, so both sizes shrink by one point.
				buff.append(" style=\"width:" +(item.getWidth()-(hasBorders ? 1 : 0))+ "pt;");
				buff.append(" height:" +(item.getHeight()-(hasBorders ? 1 : 0))+ "pt;\">");
				buff.append("<table id=ubitable width='100%'><tr>");
			}
			
			String color = "";
			if (!item.isTransparent())
				color = "bcolor_" +item.getBackColorId();
			
			if (hasBorders)
				buff.append("<td id=ubitd class=\"border_").append(borderId).append("_i");
			else
				buff.append("<td id=ubitd class=\"border_").append(borderId);
			buff.append(" font_").append(item.getFontId());
			buff.append(" ").append(color);
			buff.append(" fcolor_").append(item.getForeColorId());
			buff.append("\" style=\"");
			buff.append("text-align:").append(horizontalAlign(item.getHAlign())).append("; ");
			buff.append("vertical-align:").append(verticalAlign(item.getVAlign())).append("; ");
			// Line height is the font size plus the line spacing, e.g. 10 + 2 = 12pt.
			buff.append("line-height:").append(fontSize + item.getLineSpace()).append("pt; ");
			
			if (hasBorders) {
				buff.append(" width:" +(item.getWidth()-widthVal)+ "pt;");
				buff.append("height:").append(item.getHeight()-(paddingTop+paddingBottom)/2).append("pt; ");
				buff.append("\"");
			}
			else {
				// Integer division halves the side paddings, e.g. left 1 and right 2 subtract 3 /
				// 2 = 1 point.
				buff.append(" width:" +(item.getWidth()-((paddingLeft+paddingRight)/2)) +"pt;");
				buff.append(" height:" +(item.getHeight()-(paddingTop+paddingBottom)/2) +"pt;");
				// If both flags are set, two text-decoration declarations are written and the
				// later one, line-through, takes effect.
				if (item.isUnderlined())
					buff.append(" text-decoration:underline;");
				
				if (item.isStrike())
					buff.append(" text-decoration:line-through;");
				
				buff.append("\" ");
				buff.append(span);
			}
			
			buff.append(">");
			
			// inner div carrying the margins
			boolean doubleP = false;
			// Margins go on an inner div since the cell itself has padding 0 from the ubitd rule.
			if (item.getMarginLeft() > 0 || item.getMarginRight() > 0 || item.getMarginTop() > 0 || item.getMarginBottom() > 0) {
				doubleP = true;

				buff.append("<div style=\"");				
				if (item.getMarginLeft() > 0)
					buff.append("margin-left:").append(item.getMarginLeft()).append("pt; ");
				if (item.getMarginRight() > 0)
					buff.append("margin-right:").append(item.getMarginRight()).append("pt; ");
				if (item.getMarginBottom() > 0)
					buff.append("margin-bottom:").append(item.getMarginBottom()).append("pt; ");
				if (item.getMarginTop() > 0)
					buff.append("margin-top:").append(item.getMarginTop()).append("pt; ");
				
				buff.append("\">");				
			}

			if (item.isLinked() && item.getLinkStyle().equalsIgnoreCase("WEBPAGE")) {
				buff.append("<a href=\"" +escapeHtml(item.getLinkFileName()));
				
				if (item.getLinkArg().length() > 0)
					buff.append(escapeHtml(item.getLinkArg()));
				
				buff.append("\" target=\"_blank\">");
			}

			// Text
			if (formats != null && formats.getFormatCount() > 0) {
				// Styled runs turn parts of the text into font elements; text outside any run
				// stays plain.
				Vector cellFormats = formats.getFormats();
				CellFormat fmt = null;
				String text = item.getText2();
				int preStartPos = 0, preEndPos = 0;
				int fontWeight, fontStyle;
				StringBuffer buffText = new StringBuffer();
				
				for (int j=0; j<cellFormats.size(); j++) {
					fmt = (CellFormat)cellFormats.get(j);
					
					// The format's row and column fields act as the first and the inclusive last
					// character index, e.g. 2 and 4 on "abcdefg" select "cde".
					int startPos = fmt.row;
					int endPos = fmt.column + 1;

					// copy default texts before formated text
					if (preEndPos < startPos)
						buffText.append(escapeHtml(text.substring(preEndPos, startPos)));
					
					// Runs are expected in ascending, non-overlapping order; a run starting before
					// the previous end repeats the overlapping characters.
					buffText.append("<font style='");
					
					if (fmt.fontName != "")
						buffText.append("font-family:"+ escapeHtml(fmt.fontName)+"; ");
					
					if (fmt.fontSize != -1)
						buffText.append("font-size:"+ fmt.fontSize+"pt; ");
					
					if (fmt.foreground != null)
						buffText.append("color:"+ rgb(fmt.foreground)+"; ");
					
					// Only the exact values BOLD, ITALIC and BOLD+ITALIC add styles; other values
					// add nothing.
					if (fmt.fontStyle != -1) {
						if (fmt.fontStyle == Font.BOLD)
							buffText.append("font-weight:bold; ");
						else if (fmt.fontStyle == Font.ITALIC)
							buffText.append("font-style:italic; ");
						else if (fmt.fontStyle == (Font.BOLD+Font.ITALIC))
							buffText.append("font-weight:bold; font-style:italic; ");
					}
					
					// Decoration is added only when the run turns underline or strike-through on
					// where the item has it off.
					if (fmt.underline != item.isUnderlined())
						if (fmt.underline == true)
							buffText.append("text-decoration:underline; ");
						
					if (fmt.strikeThrough != item.isStrike())
						if (fmt.strikeThrough == true)
							buffText.append("text-decoration:line-through; ");
					
					// The conditional covers the whole sum: a run size of 14 gives 14pt with no
					// line spacing, while -1 gives the item font size plus spacing, e.g. 10 + 2 =
					// 12pt.
					buffText.append("line-height:").append((fmt.fontSize != -1) ? fmt.fontSize : fontSize + item.getLineSpace()).append("pt; ");
					
					buffText.append("'>");
					buffText.append(escapeHtml(text.substring(startPos, endPos)));
					
					// Marks where the next plain segment starts.
					preEndPos = endPos;
					buffText.append("</font>");
				}
				
				// Copies the plain tail after the last run.
				if (preEndPos < text.length())
					buffText.append(escapeHtml(text.substring(preEndPos)));
				
				//Make HTML Control Character
				String control = buffText.toString();
				// Newlines become br tags only after escaping, so the tags are not escaped.
				control = control.replaceAll("\n", "<br>");
				buff.append(control);
			}
			else {
				//Make HTML Control Character
				String control = escapeHtml(item.getText2());
				control = control.replaceAll("\n", "<br>");
				buff.append(control);
			}
			
			if (item.isLinked() && item.getLinkStyle().equalsIgnoreCase("WEBPAGE"))
				buff.append("</a>");

			if (doubleP)
				buff.append("</div>");

			if (hasBorders) {
				buff.append("</td></tr>");
				buff.append("</table>");
			}
			
			buff.append("</td>\n");

			writer.writeUtf8(buff.toString());
		}
		catch(Exception ex) {
			System.out.println("MakeHTML[UbiTextItem]: " + ex.getMessage());
		}
	}
	
	/**
	 * Renders the chart into a bitmap drawn at scale, writes it as an embedded PNG or as a file
	 * next to the output, and places it in a positioned div at the chart's point size.
	 */
	private final void writeChart(ChartItem item) {
		// All chart geometry is multiplied by this factor for the bitmap.
		double scale = 1.333;
		double x = item.getX() * scale;
		double y = item.getY() * scale;
		double width = item.getWidth() * scale;
		double height = item.getHeight() * scale;
		
		String style;
		ChartModel chart = item.getImageMap();
		
		Image bImage = null;
		// The bitmap gets one extra pixel each way, e.g. width 300 gives 399.9 and (int)(399.9 +
		// 1) = 400 pixels.
		bImage = new BufferedImage((int)(width+1), (int)(height+1), BufferedImage.TYPE_INT_RGB);
		Graphics imgGraphic = bImage.getGraphics();
		imgGraphic.setColor(Color.white);
		imgGraphic.fillRect(0, 0, (int)width, (int)height);		
		// The chart draws on a fresh Graphics of the same bitmap, on top of the white fill.
		chart.drawChart(bImage.getGraphics(), 0, 0, scale);
		Graphics2D g2 = (Graphics2D)bImage.getGraphics();
		// Filled charts are passed through ImageUtils.tint with white before output.
		if(chart.isFilled())
			if(bImage != null)
				bImage = ImageUtils.tint((BufferedImage)bImage, Color.WHITE);
		
		try {
			writer.writeUtf8("<div id='ubidiv' ");
			style = "style=\"left: " +item.getX()+ "pt; top: " +item.getY()+ "pt; "
					+"width: " +(item.getWidth())+ "pt; height: " +(item.getHeight())+ "pt;\">";
			writer.writeUtf8(style);
		
			StringBuffer font = new StringBuffer();
			// On a PNG encoding failure imager stays null and the img gets an empty data URI.
			if (embedImages) {
				byte[] imager = null;
				ByteArrayOutputStream localBAOS = null;
				try {
					localBAOS = new ByteArrayOutputStream();
					ImageIO.write((BufferedImage)bImage, "PNG", localBAOS);
					imager = localBAOS.toByteArray();
				} catch (Exception localIOException) {
					localIOException.printStackTrace();
				} finally {
				try {
					if (localBAOS != null)
						localBAOS.close();
					} catch (Exception localIOException1) {
					}
				}
				
				font.append("<img src=\"data:;base64,");
				if (imager != null)
					font.append(new Base64Encoder().encode(imager));
			}
			else {
				String dir, fileName;
				File dirFile;
				// The image folder is the output path up to and including its last dot plus
				// "files\", e.g. C:\out\report.html gives C:\out\report.files\.
				dir = outputPath.substring(0, outputPath.lastIndexOf(".")+1) + "files\\";
				dirFile = new File(dir);
				
				// If the folder cannot be created the method returns after the opening div has
				// been written, and no img is emitted.
				if (!dirFile.exists())
					if (!dirFile.mkdirs())
						return;
				
				// Picks a file name that does not overwrite an earlier chart image with the same
				// content id.
				fileName = uniqueFileName(dir, item.getContentId());
				try {
					File file = new File(fileName);
					ImageIO.write((BufferedImage)bImage, "PNG", file);
				} catch (Exception e) {};
				
				// The src is the full path built above, not a path relative to the HTML file.
				font.append("<img src=\"");
				font.append(fileName);
			}
			
			// The img is sized in points from the chart, so the larger bitmap is scaled down to
			// fit.
			font.append("\" style=\"width:" + item.getWidth());
			font.append("pt; height:" + item.getHeight());
			font.append("pt;\">");
			
			writer.writeUtf8(font.toString());
			writer.writeUtf8("</div>\n");
		}
		catch(Exception ex) {
			System.out.println("MakeHTML[UbiChartComponent]: " + ex.getMessage());
		}
	}
	
	/**
	 * Tries contentId.png, then contentId_1.png, contentId_2.png and so on; e.g. with chart.png
	 * and chart_1.png present it returns dir + chart_2.png.
	 */
	private String uniqueFileName(String dir, String contentId) {
		String fileName = contentId, ret;
		File file;
		int inc = 1;
		
		try {
			while (true) {
				file = new File(dir+fileName+".png");
				
				if (file.exists()) {
					fileName = contentId+"_"+inc;
					inc++;
				}
				else break;
			};
		} catch (Exception e) {};
		
		ret = dir+fileName+".png";
		return ret;
	}
	
	/**
	 * Writes an image at absolute coordinates inside a one-cell aligning table, either inlined as
	 * base64 or referenced by its load source.
	 */
	private final void writeImage(ImageItem item) {
		try {
			String style = "";
			
			writer.writeUtf8("<div id='ubidiv' class='border_" +item.getBorderId()+ "' ");
			style = "style=\"left: " +item.getX()+ "pt; top: " +item.getY()+ "pt; "
					+"width: " +(item.getWidth()+1)+ "pt; height: " +(item.getHeight()+1)+ "pt;\">";
			
			writer.writeUtf8(style);
			
			writer.writeUtf8("<table id=\"ubittext\"><tr><td class=\"fcolor_" +item.getForeColorId()+ "\" style=\"padding:0pt; text-align: "
							+ horizontalAlign(item.getHAlign())+ "; vertical-align: " + verticalAlign(item.getVAlign()) + ";\">");
			ImageObject img = report.getImageObject(item.getImageId());
			StringBuffer font = new StringBuffer();
			
			String loadSrc = img.getLoadSrc();
			
			if(embedImages)
			{
				font.append("<img src=\"data:;base64,");
				
				InputStream stream = null;
				if ((loadSrc.length() >= 7 && loadSrc.substring(0, 7).equalsIgnoreCase("HTTP://")) || (loadSrc.length() >= 8 && loadSrc.substring(0, 8).equalsIgnoreCase("HTTPS://")))
					stream = new URL(loadSrc).openStream();
				else
					stream = new FileInputStream(loadSrc);
	
				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				int read;
				byte buf[] = new byte[8192];				
	
				// Copies the whole stream in 8 KB chunks before encoding.
				while ((read = stream.read(buf)) > 0) {
					bs.write(buf, 0, read);
				}
				bs.close();
				stream.close();
				stream = null;
				
				byte[] imager = bs.toByteArray();
				if (imager != null)
					font.append(new Base64Encoder().encode(imager));
	
				font.append("\" style=\"");
				// Fixed rate only caps width and height, leaving the browser free to keep the
				// image's proportions; otherwise the image is stretched to the item box.
				if (img.isFixedRate()) {
					font.append(" max-width:" +item.getWidth()+ "pt;");
					font.append(" max-height:" +item.getHeight()+ "pt;");
				}
				else
					font.append(" width:" +item.getWidth()+ "pt; height:" +item.getHeight()+ "pt;");
			}
			else
			{
				// Original size draws the source as an unscaled background, placed by the item's
				// horizontal and vertical alignment.
				if (img.isOriginalSize()) {  // original image size
					font.append("<div ");
					font.append("style=\"background-image:url('" +img.getLoadSrc()+ "');");
					font.append("width:" +item.getWidth()+ "pt; height:" +item.getHeight()+ "pt;");
					font.append("background-position: ");
					font.append(horizontalAlign(item.getHAlign())+ " ");
					font.append(backgroundPosition(item.getVAlign()) + "; ");
					font.append("background-repeat:no-repeat;");
				}
				else {
					font.append("<img ");
					font.append(" src=\"" +img.getLoadSrc()+ "\"");
					font.append(" style=\"");
					if (img.isFixedRate()) {
						font.append(" max-width:" +item.getWidth()+ "pt;");
						font.append(" max-height:" +item.getHeight()+ "pt;");
					}
					else
						font.append(" width:" +item.getWidth()+ "pt; height:" +item.getHeight()+ "pt;");
				}
			}
			
			// Brightness b gives opacity (100 - 2b) / 100, e.g. 20 gives 0.6 and alpha 60; values
			// above 50 give a negative opacity.
			if (img.getBrightness() > 0) {        // check Brightness
				font.append(" opacity:" +((100 - img.getBrightness() * 2) / 100.0)+ "; ");
				font.append(" alpha(opacity:" + (100 - img.getBrightness() * 2) + ");");	
			}
			font.append("\">");
			
			writer.writeUtf8(font.toString());
			writer.writeUtf8("</td></tr></table>");
			writer.writeUtf8("</div>\n");
		}
		catch(Exception ex) {
			System.out.println("MakeHTML[UbiImageItem]: " + ex.getMessage());
		}
	}
	
	/**
	 * Image counterpart of writeTextCell: the same span and nested thick-border layout, with the
	 * image inlined or referenced.
	 */
	private final void writeImageCell(ImageItem item, int colspan, int rowspan, Hashtable borders) {
		try {
			String style;
			
			String span = "";
			if (colspan > 1)
				span = "colspan=" +colspan;
			
			if (rowspan > 1) {
				style = " rowspan=" +rowspan;
				span += style;
			}
			
			// Border and Padding value
			boolean hasBorders = false;
			String borderId = item.getBorderId();
			BorderObject border =  report.getBorder(borderId);
			int size;
			// Sums the top and bottom line thicknesses for drawn sides only.
			int paddingHeight = 0;
			
			if (report.getLine(border.getTop()).getType() >= 0) {
				size = report.getLine(border.getTop()).getThickness();
				paddingHeight += size;
			}
			
			if (report.getLine(border.getBottom()).getType() >= 0) {
				size = report.getLine(border.getBottom()).getThickness();
				paddingHeight += size;
			}
			
			// Scales the sum and rounds, e.g. 2 + 2 gives 4 / 2 * 1.5 - 1 = 2, and 1 + 0 gives
			// -0.25, which rounds to 0.
			if (paddingHeight > 0)
				paddingHeight = (int)Math.round((paddingHeight / 2.0 *1.5) -1);
								
			// As in writeTextCell, the border id must have been registered by writeHtml.
			if (borders.get(borderId).equals("1"))
				hasBorders = true;			
				
			// ---   
			StringBuffer font = new StringBuffer();
				
			if (hasBorders) {
				font.append("<td id=ubitd class=\"border_"); font.append(borderId);  font.append("\" ");
				font.append(span).append(">");
				font.append("<table id=ubitable width='100%'><tr>");
			}
			
			if (hasBorders)
				font.append("<td id=ubitd class=\"border_").append(borderId).append("_i");
			else				
				font.append("<td id=ubitd class=\"border_").append(borderId);
			font.append("\" width=\"" +item.getWidth()+ "pt\"");
			font.append(" height=\"" +item.getHeight()+ "pt\"");
			font.append(" style=\"");
			font.append("text-align:").append(horizontalAlign(item.getHAlign())).append("; ");
			font.append("vertical-align:").append(verticalAlign(item.getVAlign())).append("; ");
			
			if (hasBorders) {
				// In the nested layout the inner cell's height shrinks by the border allowance
				// computed above.
				font.append("height:").append((int)(item.getHeight()-paddingHeight)).append("pt; ");
				font.append("\">");
			}
			else
				font.append("\" ").append(span).append(">");
			
			// Image Src
			ImageObject img = report.getImageObject(item.getImageId());
			
			Image image = img.getImage();
			boolean ok = true;
			
			String src = img.getLoadSrc();
			
			// a load type of 0 means the image itself is stored with the report
			if ((!embedImages && (image == null || img.getLoadType() != 0)) || (src.length() >= 7 && src.substring(0, 7).equalsIgnoreCase("HTTP://")) || (src.length() >= 8 && src.substring(0, 8).equalsIgnoreCase("HTTPS://"))) {
				if (img.isOriginalSize()) {  // original image size
					font.append("<div ");
					font.append("style=\"background-image:url('" +img.getLoadSrc()+ "');");
					font.append("width:" +item.getWidth()+ "pt; height:" +item.getHeight()+ "pt;");
					font.append("background-position: ");
					font.append(horizontalAlign(item.getHAlign())+ " ");
					font.append(backgroundPosition(item.getVAlign()) + "; ");
					font.append("background-repeat:no-repeat;");
				}
				else if(img.getLoadSrc().length() > 0)
				{		
					font.append("<img ");
					font.append(" src=\"" +img.getLoadSrc()+ "\"");
					font.append(" style=\"");
					
					if (img.isFixedRate()) {
						font.append(" max-width:" +item.getWidth()+ "pt;");
						font.append(" max-height:" +item.getHeight()+ "pt;");
					}
					else
						font.append(" width:" +item.getWidth()+ "pt; height:" +item.getHeight()+ "pt;");
				}
				else {  // no image source
					// With no source no img is written, and the closing steps below skip the
					// brightness style and the closing quote, leaving an empty cell.
					ok = false;
				}
			}
			else
			{
				// embed the stored image, otherwise the data read from the load source
				font.append("<img src=\"data:;base64,");

				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				
				if (image != null && img.getLoadType() == 0) 
				{
					// The stored image is redrawn into an ARGB buffer so ImageIO can encode it as
					// PNG.
					BufferedImage localBb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
					Graphics2D localG2d = localBb.createGraphics();

					localG2d.drawImage(image, null, null);
					ImageIO.write(localBb, "PNG", bs);
					bs.close();
				}
				else
				{
					// Without a usable stored image the bytes are read from the load source, by
					// URL or as a local file.
					InputStream stream = null;
					if ((src.length() >= 7 && src.substring(0, 7).equalsIgnoreCase("HTTP://")) || (src.length() >= 8 && src.substring(0, 8).equalsIgnoreCase("HTTPS://")))
						stream = new URL(src).openStream();
					else
						stream = new FileInputStream(src);
		
					int read;
					byte buf[] = new byte[8192];
	
					while ((read = stream.read(buf)) > 0) {
						bs.write(buf, 0, read);
					}
					bs.close();
					stream.close();
					stream = null;
					
				}
				
				byte[] imager = bs.toByteArray();
				if (imager != null)
					font.append(new Base64Encoder().encode(imager));

				font.append("\" style=\"");
				
				if (img.isFixedRate()) {
					font.append(" max-width:" +item.getWidth()+ "pt;");
					font.append(" max-height:" +item.getHeight()+ "pt;");
				}
				else
					font.append(" width:" +item.getWidth()+ "pt; height:" +item.getHeight()+ "pt;");
					
			}
				
			// ok is false only when the referenced branch found no source.
			if(ok)
			{
				if (img.getBrightness() > 0) {        // check Brightness
					font.append(" opacity:" +((100 - img.getBrightness() * 2) / 100.0)+ "; ");
					font.append(" alpha(opacity:" + (100 - img.getBrightness() * 2) + ");");	
				}
					
				font.append("\">");
			}

			if (hasBorders) {
				font.append("</td></tr>");
				font.append("</table>");
			}
			
			font.append("</td>\n");
			writer.writeUtf8(font.toString());
		}
		catch(Exception ex) {
			System.out.println("MakeHTML[UbiImageItem]: " + ex.getMessage());
		}
	}
	
	/**
	 * Draws a rectangle as a bordered, absolutely positioned div; any failure is swallowed without
	 * output.
	 */
	private final void writeRectangle(RectangleItem item) {
		try {
			String style;
			LineObject line = report.getLine(item.getLineId());
			
			int lineWidth = line.getThickness();
			style = lineCss(line);
			
			StringBuffer buff = new StringBuffer();
			buff.append("<div id=ubidiv").append(" style=\"");
			buff.append("top:").append(item.getY()).append("pt; ");
			buff.append("left:").append(item.getX()).append("pt; ");
			buff.append("width:").append(item.getWidth()).append("pt; ");
			// The height is reduced by the line thickness, e.g. 40 with a 2px line gives 38pt.
			buff.append("height:").append(item.getHeight() - lineWidth).append("pt; ");
			buff.append("border:" + style + ";");
			buff.append("\" ");
			
			if (!item.isTransparent())
				buff.append("class=\"bcolor_").append(item.getBackColorId()).append("\" ");
			
			buff.append("></div>\n");

			writer.writeUtf8(buff.toString());
		}
		catch(Exception ex) {
		}
	}
	
	/**
	 * Rectangle cell: lines thicker than 1 use a nested table with a 1px outer border and an inner
	 * border of the remaining width.
	 */
	private final void writeRectangleCell(RectangleItem item, int colspan, int rowspan) {
		try {
			String style;
			
			String span = "";
			if (colspan > 1)
				span = "colspan=" +colspan;
			
			if (rowspan > 1) {
				style = " rowspan=" +rowspan;
				span += style;
			}
			
			boolean hasBigLine = false;
			String styleLeftHeight = null;
			
			LineObject line2 = report.getLine(item.getLineId());
			
			// For example thickness 3 gives an outer 1px and an inner 2px border, and the inner
			// cell height shrinks by 3pt.
			if (line2.getThickness() > 1) {
				hasBigLine = true;
				
				style = "border:" + borderSpec(line2, 0, true);
				styleLeftHeight = "border:" + borderSpec(line2, -1, false);
			}
			else
				style = "border:" + lineCss(line2);
			
			// ---   
			StringBuffer buff = new StringBuffer();
				
			if (hasBigLine) {
				buff.append("<td id=ubitd style=\"").append(style).append("\" ");
				buff.append(span).append(">");
				buff.append("<table id=ubitable width='100%'><tr>");
				buff.append("<td id=ubitd style=\"").append(styleLeftHeight);
				buff.append("; height:").append(item.getHeight() - line2.getThickness()).append("pt;\" ");
			}
			else {
				buff.append("<td id=ubitd ");
				buff.append(span);
				buff.append(" style=\"").append(style).append("\" ");
			}
			
			// The background class goes on the innermost td, so it fills the area inside the
			// borders.
			if (!item.isTransparent())
				buff.append("class=\"bcolor_").append(item.getBackColorId()).append("\" ");
			
			buff.append(">");

			if (hasBigLine) {
				buff.append("</td></tr>");
				buff.append("</table>");
			}
			
			buff.append("</td>\n");
			writer.writeUtf8(buff.toString());
		}
		catch(Exception ex) {
			System.out.println("MakeHTML[UbiRectangleItem]: " + ex.getMessage());
		}
	}
	
	/**
	 * Draws only horizontal or vertical lines as a div showing one border side; lines with both
	 * width and height nonzero produce no output.
	 */
	private final void writeLine(LineItem item) {
		try {
			String style;
			
			// width of line
			int width = item.getWidth();
			int height = item.getHeight();
			
			LineObject line2 = report.getLine(item.getLineId());
			
			int lineWidth = line2.getThickness();
			String border = lineCss(line2), direction;
			
			// A zero width is checked first, so a line with zero width and zero height is drawn as
			// a vertical line of the line's thickness.
			if (item.getWidth() == 0) {
				width = lineWidth;
				direction = "border-left:" + border + ";";
			}
			else if (item.getHeight() == 0) {
				height = lineWidth;
				direction = "border-top:" + border + ";";
			}
			else
				return;
			
			StringBuffer buff = new StringBuffer();
			buff.append("<div id=ubidiv");
			
			buff.append(" style=\"");
			buff.append("top:").append(item.getY()).append("pt; ");
			buff.append("left:").append(item.getX()).append("pt; ");
			buff.append("width:").append(width).append("pt; ");
			buff.append("height:").append(height).append("pt; ");
			buff.append(direction);
			
			buff.append("\"></div>\n");
			writer.writeUtf8(buff.toString());
		}
		catch(Exception ex) {
		}
	}


	// ---     item alignments      --------------------------------------------------------------------
	private final String horizontalAlign(int align) {
		// Maps 0, 1 and 2 to left, center and right; any other value gives justify.
		switch (align) {
			case 0:
				return "left";
			case 1:
				return "center";
			case 2:
				return "right";
			default:
				return "justify";
		}
	}
	
	/**
	 * Maps 0, 1 and 2 to top, middle and bottom; unknown values fall back to top.
	 */
	private final String verticalAlign(int align) {
		switch (align) {
		case 0:
			return "top";
		case 1:
			return "middle";
		case 2:
			return "bottom";
		default:
			return "top";
		}
	}

	/**
	 * Same mapping as verticalAlign but with center, the keyword background-position accepts, in
	 * place of middle.
	 */
	private final String backgroundPosition(int align) {
		switch (align) {
			case 0:
				return "top";
			case 1:
				return "center";
			case 2:
				return "bottom";
			default:
				return "top";
		}
	}
	
	/**
	 * Maps line types to CSS border styles; types 2 and 3 both give dashed, and any other value
	 * gives an empty string, leaving only width and color in the declaration.
	 */
	private final String lineStyle(int num) {
		String style = "";
		
		if (num == -1)
			style = "none";
		else if (num == 0)
			style = "solid";
		else if (num == 1)
			style = "dotted";
		else if (num == 2)
			style = "dashed";
		else if (num == 3)
			style = "dashed";
		
		return style;
	}
	
	/**
	 * Produces a CSS color such as RGB(255,0,0), ignoring the alpha channel.
	 */
	private final String rgb(Color color) {
		return "RGB(" +color.getRed()+ "," +color.getGreen()+ "," +color.getBlue()+ ")";
	}
	
	/**
	 * Escapes the five characters significant in HTML text and attribute values; null is passed
	 * through as null.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		
		StringBuffer sb = new StringBuffer(s.length());
		for (int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	// ---     line methods      ----------------------------------------------------------------------
	private final String lineCss(LineObject line) {
		// The line's own thickness with no offset.
		String style = borderSpec(line, 0, false);
		return style;
	}

	/**
	 * Builds a border shorthand such as "2px solid RGB(0,0,0)": thickness plus offset, or exactly
	 * 1 when useSingle is set, e.g. thickness 3 with offset -1 gives 2px.
	 */
	private final String borderSpec(LineObject line, int offset, boolean useSingle) {
		int lineWidth = line.getThickness() + offset;
		
		if (useSingle)
			lineWidth = 1;
		
		ColorObject color = report.getColor(line.getColorId());
		int lineType = line.getType();
		return lineWidth+"px " +lineStyle(lineType)+ " " +rgb(color.getColor());
	}

	/**
	 * Looks up a line by key and returns its full-thickness border.
	 */
	private final String borderCss(String key) {
		LineObject line = report.getLine(key);
		return borderSpec(line, 0, false);
	}

	/**
	 * Keyed form of borderSpec, used for the outer and inner classes of thick uniform borders.
	 */
	private final String borderCss(String key, int offset, boolean useSingle) {
		LineObject line = report.getLine(key);
		return borderSpec(line, offset, useSingle);
	}

	// Declares each side separately: a 1px outer border and the remaining width as inner border
	private final String sideBorders(String key, BorderObject border) {
		// For example left 3 and right 1 give outer border-left and border-right of 1px, and an
		// inner class holding only a 2px border-left, so 1px sides appear only on the outer box.
		StringBuffer outer = new StringBuffer();
		StringBuffer inner = new StringBuffer();
		
		outer.append(".border_").append(key).append(" { ");
		inner.append(".border_").append(key).append("_i { ");
		
		// - - - - - -   Left Line Apply   - - - - - -
		String lineId = border.getLeft();
		LineObject line = (LineObject) (report.getLines()).getByName(lineId);
		
		String lineColorId = line.getColorId();
		ColorObject color = (ColorObject)report.getColors().getByName(lineColorId);
		Color realColor = color.getColor();
		String result = "";
		
		// outer-box line 적용
		if (line.getThickness() > 0) {
			outer.append("border-left:");
			result = "1px " + lineStyle(line.getType()) + " " + rgb(color.getColor());
			outer.append(result);
			outer.append("; ");
		}

		// inner-box line 적용 (double border style)
		if (line.getThickness() > 1) { 
			inner.append("border-left:");
			result = line.getThickness()-1 + "px " + lineStyle(line.getType()) + " " + rgb(color.getColor());
			inner.append(result);
			inner.append("; ");
		}

		// - - - - - -   Right Line Apply   - - - - - -
		lineId = border.getRight();
		line = (LineObject) (report.getLines()).getByName(lineId);
		
		lineColorId = line.getColorId();
		color = (ColorObject)report.getColors().getByName(lineColorId);
		realColor = color.getColor();
		result = "";
		
		// outer-box line 적용
		if (line.getThickness() > 0) {
			outer.append("border-right:");
			result = "1px " + lineStyle(line.getType()) + " " + rgb(color.getColor());
			outer.append(result);
			outer.append("; ");
		}

		// inner-box line 적용 (double border style)
		if (line.getThickness() > 1) { 
			inner.append("border-right:");
			result = line.getThickness()-1 + "px " + lineStyle(line.getType()) + " " + rgb(color.getColor());
			inner.append(result);
			inner.append("; ");
		}

		//- - - - -    Top Line Apply     - - - - -
		lineId = border.getTop();
		line = (LineObject)report.getLines().getByName(lineId);
		
		lineColorId = line.getColorId();
		color = (ColorObject)report.getColors().getByName(lineColorId);
		realColor = color.getColor();
		result = "";
		
		// outer-box line 적용
		if (line.getThickness() > 0) {
			outer.append("border-top:");
			result = "1px " + lineStyle(line.getType()) + " " + rgb(color.getColor());
			outer.append(result);
			outer.append("; ");
		}

		// inner-box line 적용 (double border style)
		if (line.getThickness() > 1) { 
			inner.append("border-top:");
			result = line.getThickness()-1 + "px " + lineStyle(line.getType()) + " " + rgb(color.getColor());
			inner.append(result);
			inner.append("; ");
		}

		//- - - - -    Bottom Line Apply     - - - - -
		lineId = border.getBottom();
		line = (LineObject)report.getLines().getByName(lineId);
		
		lineColorId = line.getColorId();
		color = (ColorObject)report.getColors().getByName(lineColorId);
		realColor = color.getColor();
		result = "";
		
		// outer-box line 적용
		if (line.getThickness() > 0) {
			outer.append("border-bottom:");
			result = "1px " + lineStyle(line.getType()) + " " + rgb(color.getColor());
			outer.append(result);
			outer.append("; ");
		}
		
		// inner-box line 적용 (double border style)
		if (line.getThickness() > 1) { 
			inner.append("border-bottom:");
			result = line.getThickness()-1 + "px " + lineStyle(line.getType()) + " " + rgb(color.getColor());
			inner.append(result);
			inner.append("; ");
		}
		
		outer.append("}\n");
		inner.append("}\n");
		
		String style = outer.toString() +  inner.toString();
		return style;
	}
	
	/**
	 * Thickness of the line with the given key, used to decide between single and nested border
	 * layouts.
	 */
	private int lineWidth(String key) {
		LineObject line = (LineObject) report.getLines().getByName(key);
		return line.getThickness();
	}
	
	// Collects the sorted distinct x and y edges of the text, rectangle and image items
	private final void computeGrid(ArrayList itemList) {
		// Each eligible item adds its left and right x and its top and bottom y, growing the
		// arrays by two per item; items at x 0-100 and 50-150 give column edges 0, 50, 100 and
		// 150.
		int[] xValues = null;
		int[] yValues = null;
		
		int posCount = 0;
		int rowCount = 0;
		
		ReportItem item;
		
		for (int i=0; i<itemList.size(); i++) {
			item = (ReportItem)itemList.get(i);
			
			if (item.getItemKey().equals("UbiTextItem") || item.getItemKey().equals("UbiRectangleItem") || item.getItemKey().equals("UbiImageItem")) {
				int[] newXValues = new int[posCount+2]; // 좌,우 X-Value
				int[] newYValues = new int[rowCount+2]; // 상,하 Y-Value
				
				if (xValues != null)
					System.arraycopy(xValues, 0, newXValues, 0, xValues.length);
				
				newXValues[posCount] = item.getX();
				newXValues[posCount+1] = item.getX() + item.getWidth();
				posCount += 2;
				
				xValues = newXValues;
				
				if (yValues != null)
					System.arraycopy(yValues, 0, newYValues, 0, yValues.length);
				
				newYValues[rowCount] = item.getY();
				newYValues[rowCount+1] = item.getY() + item.getHeight();
				rowCount += 2;
				
				yValues = newYValues;
			}
		}
		
		if (xValues != null && yValues != null) {
			// The sorted values come back as objects and are turned back into ints through their
			// string form.
			Object[] objX = (UniqueSorter.uniqueSorted(xValues)).toArray();
			Object[] objY = (UniqueSorter.uniqueSorted(yValues)).toArray();
			
			colEdges = new int[objX.length];
			for (int x=0; x<objX.length; x++)
				colEdges[x] = (new Integer(objX[x].toString())).intValue();
			
			rowEdges = new int[objY.length];
			for (int y=0; y<objY.length; y++)
				rowEdges[y] = (new Integer(objY[y].toString())).intValue();
		}
		else {
			// With no eligible items both arrays are null, which mergeItems treats as nothing to
			// merge.
			colEdges = null;
			rowEdges = null;
		}
	}

	// Takes overlapping items out of the table layout: returns the items to be drawn on their own,
	// ordered by their index, and inserts nested items as a new group after the current one
	private ArrayList mergeItems(ArrayList allRows, ArrayList rowData, int idx) {
		// Uses the edges from the preceding computeGrid call; it records each item's cell bounds
		// in its reserved fields, which later steps compare.
		if (rowEdges == null || rowEdges == null)
			return null;
		
		int colCount = colEdges.length;
		int rowCount = rowEdges.length;
		
		// 2차원 격자(ArrayList)
		ArrayList[][] grid = new ArrayList[rowCount][colCount];
		
		// PASS 1: 아이템 → 셀 좌표 계산
		for (int i = 0; i < rowData.size(); i++) {
			ReportItem it = (ReportItem) rowData.get(i);
			
			int x1 = it.getX();
			int y1 = it.getY();
			
			int x2 = x1 + it.getWidth();
			int y2 = y1 + it.getHeight();
			
			// A and E are the left and right column edge indices, G and H the top and bottom row
			// edge indices; e.g. an item at x 0-100, y 0-20 with column edges 0, 50, 100 and row
			// edges 0, 20, 40 gets A 0, E 2, G 0, H 1.
			it.reservedA = indexInEdges(colEdges, x1);
			it.reservedE = indexInEdges(colEdges, x2);
			
			it.reservedG = indexInEdges(rowEdges, y1);
			it.reservedH = indexInEdges(rowEdges, y2);
	        
			// 현재 처리되는 객체의 순서를 Key Index로 삽입
			it.reservedK = i;
			
			// The item is registered in every cell it covers, so a cell holding two or more items
			// marks an overlap.
			for (int r = it.reservedG; r < it.reservedH; r++) {
				for (int c = it.reservedA; c < it.reservedE; c++) {
					if (grid[r][c] == null)
						grid[r][c] = new ArrayList();
					grid[r][c].add(it);
				}
			}
		}

		ArrayList expandedItems = new ArrayList();
		ArrayList removeItems = null;
		
		// PASS 2: 격자 전체 스캔
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < colCount; c++) {
				// Empty cells and cells with one item need no merging.
				if (grid[r][c] == null)
					continue;
				
				// 아이템 2개 이상인 셀만 분석
				if (grid[r][c].size() <= 1)
					continue;

				// count is stepped back after each removal so the element that slides into the
				// current position is not skipped.
				for (int count = 0; count < grid[r][c].size(); count++) {
					if (count < 0) {
						break;
					}

					ReportItem t = null;
					
					try {
						t = (ReportItem) grid[r][c].get(count);
					} catch (Exception e) {
						int test = 0;
					}
					
					if (t != null) {
						// An item counts as attached when another item in the same column ends
						// exactly on its top edge or starts exactly on its bottom edge.
						boolean isMeetItem = false;

						// an item ending right above this one in the same column
						if (t.reservedG != 0 && grid[t.reservedG - 1][c] != null && grid[t.reservedG - 1][c].size() != 0) {
							for (int type = 0; type < grid[t.reservedG - 1][c].size(); type++) {
								ReportItem chkOverItem = (ReportItem) grid[t.reservedG - 1][c].get(type);
								
								if (chkOverItem.reservedH == t.reservedG) {
									isMeetItem = true;
									break;
								}
							}
						}
						
						// an item starting right below this one in the same column
						if (!isMeetItem && t.reservedH != rowCount - 1 && grid[t.reservedH][c] != null && grid[t.reservedH][c].size() != 0) {
							for (int type = 0; type < grid[t.reservedH][c].size(); type++) {
								ReportItem chkUnderItem = (ReportItem) grid[t.reservedH][c].get(type);
								
								if (chkUnderItem.reservedG == t.reservedH) {
									isMeetItem = true;
									break;
								}
							}
						}
						
						// items without a neighbour above or below are drawn on their own
						if (!isMeetItem) {
							boolean isRightBlocked = false;
							
							// scans the cells to the right; the result is not used
							for (int type = t.reservedE; type < colCount && grid[t.reservedG][type] != null; type++) {
							}
							
							if (!isRightBlocked) {
								// An overlapping item with no such neighbour leaves the table and
								// is removed from every cell it occupied.
								rowData.remove(t);
								expandedItems.add(t);
								
								for (int rr = t.reservedG; rr < t.reservedH; rr++) {
									for (int cc = t.reservedA; cc < t.reservedE; cc++) {
										grid[rr][cc].remove(t);
									}
								}
								
								count--;
								continue;
							}
						}
						
						// Compares t with each later item u sharing this cell.
						for (int k = count + 1; k < grid[r][c].size(); k++) {
							ReportItem u = (ReportItem) grid[r][c].get(k);

							if (t.reservedA == u.reservedA && t.reservedE == u.reservedE
									&& t.reservedG == u.reservedG && t.reservedH == u.reservedH) {
								// same cells: draw t on its own
								rowData.remove(t);
								// Two items spanning exactly the same cells cannot share a table
								// cell, so t leaves the table.
								expandedItems.add(t);
								
								for (int rr = t.reservedG; rr < t.reservedH; rr++) {
									for (int cc = t.reservedA; cc < t.reservedE; cc++) {
										grid[rr][cc].remove(t);
									}
								}
								
								count--;
							} else if (((t.reservedA >= u.reservedA && t.reservedE <= u.reservedE
									&& t.reservedG >= u.reservedG && t.reservedH <= u.reservedH))
									|| ((t.reservedA <= u.reservedA && t.reservedE >= u.reservedE
											&& t.reservedG <= u.reservedG && t.reservedH >= u.reservedH))) {
								// one contains the other
								if (removeItems == null)
									removeItems = new ArrayList();
								// u is collected when either item contains the other.
								removeItems.add(u);
							}
						}

						// t and all items nested with it form one set, from which the innermost
						// one is kept in the table.
						if (removeItems != null) {
							removeItems.add(t);
							
							// the innermost item stays in the table
							ReportItem innermost = null;
							// A later item replaces the current candidate when it lies inside it,
							// so the candidate shrinks toward the innermost item.
							for (int k = 0; k < removeItems.size(); k++) {
								ReportItem w = (ReportItem) removeItems.get(k);
								
								if (innermost == null)
									innermost = w;
								else if (innermost.reservedA <= w.reservedA && innermost.reservedE >= w.reservedE
										&& innermost.reservedG <= w.reservedG && innermost.reservedH >= w.reservedH)
									innermost = w;
							}
							
							removeItems.remove(innermost);
							
							ArrayList newRow = new ArrayList();
							for (int k = 0; k < removeItems.size(); k++) {
								ReportItem w = (ReportItem) removeItems.get(k);
								newRow.add(w);
								rowData.remove(w);
								
								for (int rr = w.reservedG; rr < w.reservedH; rr++) {
									for (int cc = w.reservedA; cc < w.reservedE; cc++) {
										grid[rr][cc].remove(w);
									}
								}
							}
							
							// The others become a new item list right after the current one; each
							// insertion goes to idx + 1, so lists created later end up before
							// earlier ones.
							allRows.add(idx + 1, newRow);
						}
						
						removeItems = null;
					}
				}
			}
		}
		
		// 처리된 아이템 결과 리턴 (Key Index 순서)
		ArrayList returnItems = new ArrayList();
		
		// Insertion sort on the original index: each item goes before the first one with an equal
		// or higher index, restoring page order.
		if (expandedItems != null && expandedItems.size() > 0) {
			for (int k = 0; k < expandedItems.size(); k++) {
				ReportItem t = (ReportItem)expandedItems.get(k);
				
				if (returnItems.size() < 1) {
					returnItems.add(t);
					continue;
				}
				
				boolean isInsert = false;
				
				for (int i = 0; i < returnItems.size(); i++) {
					ReportItem compareItem = (ReportItem)returnItems.get(i);

					if (t.reservedK <= compareItem.reservedK) {
						returnItems.add(i, t);
						isInsert = true;
						break;
					}
				}
				
				if (!isInsert) {
					returnItems.add(t);
				}
			}
		}
		
		return returnItems;
	}
	
	/**
	 * Exact-match linear search; returns -1 for a value that is not an edge.
	 */
	private int indexInEdges(int[] edges, int val) {
		int idx = -1;
		for (int i=0; i<edges.length; i++) {
			if (edges[i] == val) {
				idx = i; break;
			}
		}
		
		return idx;
	}

	// Maps each grid cell to the index of the item covering it, -1 for empty cells
	private void fillCellMap(ArrayList itemList) {
		// Relies on colEdges and rowEdges having been computed from the same item list.
		int colCount = colEdges.length;
		int rowCount = rowEdges.length;
		
		cellMap = new int[rowCount][];
		
		// init
		for (int y=0; y<rowCount; y++) {
			cellMap[y] = new int[colCount];
			
			for (int x=0; x<colCount; x++) {
				cellMap[y][x] = -1;
			}
		}
		
		// cells of each item
		for (int i=0; i<itemList.size(); i++) {
			ReportItem item = (ReportItem)itemList.get(i);
			
			int rLeft = item.getX();
			int rTop = item.getY();
			int rWidth2 = item.getWidth();
			int rHeight2 = item.getHeight();
			
			int x1 = indexInEdges(colEdges, rLeft);
			int x2 = indexInEdges(colEdges, rLeft+rWidth2);
			int y1 = indexInEdges(rowEdges, rTop);
			int y2 = indexInEdges(rowEdges, rTop+rHeight2);
			
			for (int x=x1; x<x2; x++) {
				for (int y=y1; y<y2; y++) {
					// Items covering the same cell overwrite each other, so the later index in the
					// list wins.
					cellMap[y][x] = i; // Manage index of item
				}
			}
		}
	}
}
