/*
 * Writes a range of a report document's pages into one XHTML file, built from absolutely
 * positioned divs and HTML tables. writePages opens the writer field and writes a stylesheet with
 * classes for each font, color and border. It then calls writeBand for each page that has items;
 * the other write methods append to that same writer, so they work only while writePages runs.
 * writeBand groups a page's items by component id and sends charts, and items that are not text,
 * rectangle or image items, to writeChart and writeItem. It turns the remaining items into tables:
 * computeBounds fills xBounds and yBounds, splitOverlappingItems pulls overlapping items out, and
 * writeRowGroup rebuilds the bounds, fills cellMap through mapCells and writes rows with merged
 * spans.
 */
package com.quadebex.viewer.report.export.urf;

import app.barcode.BorderObject;
import app.barcode.ChartComponent;
import app.barcode.ColorObject;
import app.barcode.FontObject;
import app.barcode.ImageItem;
import app.barcode.ImageObject;
import app.barcode.ItemBase;
import app.barcode.ItemGroup;
import app.barcode.ItemList;
import app.barcode.LineItem;
import app.barcode.LineObject;
import app.barcode.NamedObjectList;
import app.barcode.RectangleItem;
import app.barcode.ReportDocument;
import app.barcode.TextItem2;
import app.barcode.UbiPage;
import app.barcode.Utf8FileWriter;


import codec.Base64Encoder;

import app.htmltext.ImageUtils;

import app.report.model.CellFormat;
import app.report.model.FormatSet;

import export.sheet.UniqueSorter;

import com.quadebex.common.util.NumberRounder;

import hwp.UnitConverter;

import java.awt.Color;
import java.awt.Graphics;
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

public class HtmlReportWriter {
	/**
	 * Read for its pageBreaks flag and page count, which decide whether writeBand adds a filler
	 * block after each page's last table.
	 */
	UbiDocument document;
	/**
	 * Source of everything written: pages, page size and margins, and the named font, color,
	 * border, line and image tables that the style classes and cells refer to by id.
	 */
	ReportDocument report;
	String path;		//HTML 보고서 파일명 - 절대경로 포함
	/**
	 * Created by writePages and closed in its finally block; the other write methods only append
	 * to it, so they must run inside writePages.
	 */
	Utf8FileWriter writer;	//html writer
	/**
	 * Must be set through setLanguage before writePages, because writeRowGroup calls equals on it;
	 * the value "Arabic" adds dir="rtl" to every table row.
	 */
	String language;	//html 로케일 설정용
	/**
	 * When true, images and charts are written inline as base64 data URIs; when false, charts go
	 * to PNG files beside the HTML and images are linked by their load source.
	 */
	boolean embedImages = false;	//이미지를 base64로 포함할지 여부

	/**
	 * Ascending column edges in points for the group being laid out; computeBounds fills it, and
	 * splitOverlappingItems, mapCells and writeRowGroup read it right after, so the call order
	 * matters.
	 */
	private int[] xBounds;
	/**
	 * Row edges, kept the same way as xBounds; cell r spans yBounds[r] to yBounds[r + 1].
	 */
	private int[] yBounds;
	/**
	 * cellMap[row][col] holds the index of the item covering that grid cell, -1 for an empty cell,
	 * or -2 once writeRowGroup has folded the cell into an earlier cell's colspan or rowspan.
	 */
	private int[][] cellMap;
	private ItemBase[] tableItems = null;
	private int rowCount = 0;
	private int colCount = 0;
	/**
	 * ItemGroup list for the current draw group: split-off items first, then the remaining table.
	 * writeBand creates it per group and sets it back to null afterwards.
	 */
	private ArrayList segments;		//table과 overlapping control의 group

	/**
	 * Only stores its arguments; no file is opened until writePages.
	 */
	public HtmlReportWriter(UbiDocument doc, ReportDocument report, String htmlFile, boolean embedImages){
		document = doc;
		this.report = report;
		path = htmlFile;
		this.embedImages = embedImages;
	}

	public final void setLanguage(String lang){
		language = lang;
	}

	//지정한 페이지 범위를 HTML로 출력
	public final void writePages(int startPage, int endPage, boolean imageScaling) throws IOException {
		// A range of 0 to 0 means every page: with 5 pages it becomes 1 to 5.
		if(startPage == 0 && endPage == 0){
			startPage = 1;
			endPage = report.getPageCount();
		}

		// endPage is clamped to the page count, so asking for 1 to 9 in a 5-page report writes
		// pages 1 to 5.
		if(endPage > report.getPageCount())
			endPage = report.getPageCount();

		try {
			writer = new Utf8FileWriter(path);

			// Head and style block come first; every class written below is referred to by name
			// from the cells and divs written later.
			writer.writeUtf8("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n");
			writer.writeUtf8("<html>\n<head>\n");
			writer.writeUtf8("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">\n");
			writer.writeUtf8("<meta name=\"Generator\" content=\"QuadeBex v2.5\">\n");
			writer.writeUtf8("<style type='text/css'>\n");

			// The rules use id selectors; each element written with id=ubidiv, ubitable or ubitd
			// picks them up, which makes every ubidiv absolutely positioned inside the page div.
			writer.writeUtf8("#ubidiv {position: absolute; margin:0px; }\n");

			writer.writeUtf8("#ubitable { margin:0px; padding:0px; border:0px; border-spacing:0px; border-collapse:collapse; table-layout:fixed; }\n");
			writer.writeUtf8("#ubitd { overflow: hidden; margin:0px; padding:0px; word-wrap: break-word; white-space: pre-wrap; word-break:break-all; letter-spacing:-0.3px;}\n");

			NamedObjectList fonts = report.getFonts();
			// Each font becomes a class P.font_<id>. Style code 1 gives bold, 2 italic and 3 both,
			// so style 3 at size 10 gives "font-style: italic; font-weight: bold; font-size:
			// 10pt".
			for(int i=0; i<fonts.size(); i++){
				String fontId = fonts.nameAt(i);
				FontObject font = (FontObject)fonts.valueAt(i);
				StringBuffer sb = new StringBuffer();
				sb.append("P.font_"); sb.append(fontId); sb.append(" { font-family: "); sb.append(font.getFontName());
				sb.append("; font-style: "); sb.append((font.getFontStyle() == 2 || font.getFontStyle() == 3) ? "italic" : "normal");
				sb.append("; font-weight: "); sb.append((font.getFontStyle() == 1 || font.getFontStyle() == 3) ? "bold" : "normal");
				sb.append("; font-size: "); sb.append(font.getFontSize()+ ""); sb.append("pt; }\n");
				writer.writeUtf8(sb.toString());
			}
			// A 1pt font keeps the empty paragraph in spacer cells as short as CSS allows, so
			// those cells take their height from the row.
			writer.writeUtf8("P.emptycell { font-size: 1pt; }\n");

			NamedObjectList colors = report.getColors();
			// Each color id yields a background class bcolor_<id> and a text class fcolor_<id>
			// with the same hex value.
			for(int i=0; i<colors.size(); i++){
				String colorId = colors.nameAt(i);
				ColorObject color = (ColorObject)colors.valueAt(i);
				StringBuffer sb = new StringBuffer();
				sb.append(".bcolor_");sb.append(colorId); sb.append(" { background-color: ");
				sb.append(toHexColor(color.getColor())); sb.append("; } .fcolor_" + colorId + " { color: ");
				sb.append(toHexColor(color.getColor())); sb.append("; }\n");
				writer.writeUtf8(sb.toString());
			}

			//UbiBorder object List
			Hashtable doubleBorders = new Hashtable();
			// doubleBorders maps each border id to "1" when some side's line is thicker than 1
			// (borderLines returns thickness), else "0"; writeTextCell and writeImageCell use it
			// to choose a nested two-table cell.
			NamedObjectList borders = report.getBorders();
			for(int i = 0; i < borders.size(); i++){
				String borderId = borders.nameAt(i);
				BorderObject border = (BorderObject)borders.valueAt(i);
				//4방향이 같은 경계선 처리
				if( border.getTop() == border.getBottom() &&
					border.getTop() == border.getLeft() &&
					border.getTop() == border.getRight()){
					// Here all four sides share one line id (compared with ==). A thick line gets
					// an outer class whose width is computed from 1 and an inner "_i" class from
					// thickness minus 1; with thickness 3 these pass 1 and 2 to the unit
					// conversion in borderValue.
					if(borderLines(border.getTop()) > 1){
						doubleBorders.put(borderId, "1");
						String style = ".border_" + borderId + " { border: " + borderSpecAt(border.getTop(), 0, true) + "; }\n";
						writer.writeUtf8(style);
						style = ".border_" + borderId + "_i" + " { border: " + borderSpecAt(border.getTop(), -1, false) + "; }\n";
						writer.writeUtf8(style);
					} else {
						doubleBorders.put(borderId, "0");
						// A thin uniform border needs only one shorthand rule.
						String style = ".border_" + borderId + " { border: " + borderWidth(border.getTop()) + "; }\n";
						writer.writeUtf8(style);
					}
				} else {
					// Sides differ and one is thick, so buildBorderCss writes the outer 1px rules
					// and the inner "_i" rules side by side.
					if(borderLines(border.getLeft()) > 1 || borderLines(border.getRight()) > 1 || borderLines(border.getTop()) > 1 || borderLines(border.getBottom()) > 1){
						doubleBorders.put(borderId, "1");
						String style = buildBorderCss(borderId, border);
						writer.writeUtf8(style);
					} else {
						doubleBorders.put(borderId, "0");
						// Sides differ but all are thin, so each side gets its own shorthand in a
						// single class.
						StringBuffer sb = new StringBuffer();
						sb.append(".border_").append(borderId);
						sb.append(" { border-left: ");sb.append(borderWidth(border.getLeft()));
						sb.append("; border-right: "); sb.append(borderWidth(border.getRight()));
						sb.append("; border-top: "); sb.append(borderWidth(border.getTop()));
						sb.append("; border-bottom: "); sb.append(borderWidth(border.getBottom()));
						sb.append("; }\n");
						writer.writeUtf8(sb.toString());
					}
				}
			}

			// The border_none class is written only when page-break filler blocks may be written.
			if(document.pageBreaks)
				writer.writeUtf8(".border_none { border: none #000000 0.35pt; }\n");

			writer.writeUtf8("</style>\n");
			writer.writeUtf8("</head>\n");

			ItemList pages = report.getPages();
			// Pages are indexed from 0, so the range 2 to 3 reads indices 1 and 2.
			for(int i = startPage - 1; i < endPage; i++){
				// Pages with no items are skipped; charts alone do not count, since only getItems
				// is checked.
				UbiPage page = (UbiPage)pages.getItem(i);

				//보고서 객체가 있는 페이지만 출력
				if(page.getItems().getSize() >= 1)
					writeBand(page, writer, doubleBorders, imageScaling);
			}

			writer.writeUtf8("</html>");
		} catch(Exception e){
			// Errors reach the caller; the finally block still closes the writer and ignores any
			// error from close.
			throw e;
		} finally {
			if(writer != null)
				try {writer.close();}catch(Exception ex){}
		}
	}

	//페이지 하나를 band로 보고 write
	private final void writeBand(UbiPage band, Utf8FileWriter writer, Hashtable doubleBorders, boolean imageScaling) {

		// Writes one page inside a relatively positioned div sized to the printable area, so the
		// absolute tops and lefts of its children are measured from the page's content corner.
		try {
			ItemList items = band.getItems();
			// One item list per component id, in order of first appearance, followed by a
			// single-item list for each chart.
			ArrayList drawItems = new ArrayList();	//group(table, overlapping control) 별 object list

			String szLastGroup = "-1";	//compID
			String szGroup = "";	//group table or overlapping control
			ArrayList groupIds = new ArrayList();
			int groupIndex = -1;
			ArrayList groupItems = null;	//group object list
			int bottom = 0;

			// An item with the same compId as the previous one joins the current list. On a
			// change, the id is looked up again, so ids A, A, B, A give two lists: A with 3 items
			// and B with 1. Starting szLastGroup at "-1" forces the lookup for the first item.
			for(int i = 0; i < items.getSize(); i++){
				ItemBase item = (ItemBase)items.getItem(i);
				szGroup = item.getCompId();
				if(! szGroup.equals(szLastGroup)){	//table과 overlapping control group
					if((groupIndex = groupIds.indexOf(szGroup)) >= 0){
						groupItems = (ArrayList)drawItems.get(groupIndex);
					} else {
						groupItems = new ArrayList();
						drawItems.add(groupItems);
						groupIds.add(szGroup);
					}
				}
				groupItems.add(item);
				szLastGroup = szGroup;
				bottom = Math.max(bottom, (item.getY() + item.getHeight()));
			}

			ItemList chartComponents = band.getChartComponents();
			for(int i = 0; i < chartComponents.getSize(); i++){
				ChartComponent chartComponent = (ChartComponent)chartComponents.getItem(i);
				ArrayList alChart = new ArrayList();
				alChart.add(chartComponent);
				drawItems.add(alChart);
			}

			bottom += 10;

			//보고서 페이지의 크기 계산
			int height = report.getPageHeight() - report.getMarginTop() - report.getMarginBottom();
			int pageWidth = report.getPageWidth() - report.getMarginLeft() - report.getMarginRight();

			//보고서 출력 영역의 폭, 높이 설정
			writer.writeUtf8("<div style=\"position: relative; width:" + (pageWidth + 1) + "pt; height:" + (height + 1) + "pt; margin:0px;\">\n");

			ArrayList splitItems = null;	//splitOverlappingItems method에서 분리된 overlapping items

			//그룹 table or overlapping control 단위 처리
			for(int idx = 0; idx < drawItems.size(); idx++){
				// drawItems may grow during this loop, because splitOverlappingItems inserts new
				// groups right after idx; the size check picks them up as later groups.
				groupItems = (ArrayList)drawItems.get(idx);
				ArrayList positionedItems = new ArrayList();

				// Walking backwards lets remove(i) run without shifting the indices still to be
				// visited; positionedItems is therefore filled in reverse order.
				for(int i = groupItems.size() - 1; i >= 0; i--) {	//remove 하기 위해 마지막부터 처리
					//차트 처리
					if(groupItems.get(i) instanceof ChartComponent) {
						// Charts always leave the table group and are drawn by position.
						positionedItems.add((ChartComponent)groupItems.get(i));
						groupItems.remove(i);
					}else {
						// Items past the right edge are dropped: with pageWidth 500, x 480 and
						// width 30 ends at 510 and is removed. The bottom edge is checked only
						// when imageScaling is false.
						ItemBase item = (ItemBase)groupItems.get(i);

						//페이지 경계선 상의 개체는 모두 누락 처리
						if(item.getX() > pageWidth || (item.getX() + item.getWidth()) > pageWidth ||
							(!imageScaling && (item.getY() > height || item.getY() + item.getHeight() > height))){

							groupItems.remove(i);

						} else {
							// Only these three class names stay in groupItems for table layout;
							// lines and every other kind are taken out to be written as positioned
							// divs.
							if(item.getClassName().equals("UbiTextItem") || item.getClassName().equals("UbiRectangleItem") || item.getClassName().equals("UbiImageItem")){
								//UbiTextItem, UbiRectangleItem, UbiImageItem만 table cell에서 처리
							} else {
								positionedItems.add(item);
								groupItems.remove(i);

							}
						}
					}
				}

				// Reset so a null from a group with no table items is not mixed up with the
				// previous group's split items.
				splitItems = null;

				// computeBounds must run first, since splitOverlappingItems reads xBounds and
				// yBounds; the split call removes overlapping items from groupItems and returns
				// them.
				if(groupItems != null && groupItems.size() > 0){
					segments = new ArrayList();
					computeBounds(groupItems);
					splitItems = splitOverlappingItems(drawItems, groupItems, idx);
				}

				//table 아닌 object는 위치 기준으로 처리
				for(int i =0;i<positionedItems.size();i++){
					// Positioned items are written before this group's tables, in the reverse of
					// their page order.
					if(positionedItems.get(i) instanceof ChartComponent)  writeChart((ChartComponent)positionedItems.get(i));
					else this.writeItem((ItemBase)positionedItems.get(i));
				}

				//table과 overlapping control group 단위 writeRowGroup 처리
				if(groupItems.size() > 0){
					// Whatever is left of the group becomes one table and goes last in segments.
					ItemGroup rowGroup = new ItemGroup();
					rowGroup.setItems(groupItems);
					segments.add(rowGroup);
				}
				// Each split item becomes its own one-cell table, inserted at position i so they
				// keep their order and all come before the main table. Being later in the markup,
				// the main table paints above them.
				if(splitItems != null && splitItems.size() > 0){
					for(int i = 0; i < splitItems.size(); i++){
						ItemBase splitItem = (ItemBase)splitItems.get(i);
						ItemGroup rowGroup = new ItemGroup();
						rowGroup.addItem(splitItem);
						segments.add(i, rowGroup);
					}
				}

				if(groupItems != null && segments != null && segments.size() > 0){
					int rowHeight = 0;		//segment height
					int rowY = 0;			//segment y

					// writeRowGroup computes each group's bounds as it writes; rowY and rowHeight
					// end up holding the bounds of the last segment written.
					for(int i = 0; i < segments.size(); i++){
						ItemGroup rowGroup = (ItemGroup)segments.get(i);
						writeRowGroup(rowGroup, doubleBorders);
						rowHeight = rowGroup.getHeight();
						rowY = rowGroup.getY();
					}

					//Page break html 옵션 처리
					if(document.pageBreaks && document.getPageCount() > band.getPageNum()){
						// The filler height is the space left under the last segment, minus 2
						// points per segment. Example: height 800, rowY 100, rowHeight 600 and 2
						// segments give 96, so a 96pt filler table goes at top 700. Less than 3
						// points writes nothing.
						int remainingHeight = height - rowY - rowHeight - (segments.size() * 2);
						if(remainingHeight >= 3){
							writer.writeUtf8("<!-- page break -->\n<div id=ubidiv style=\"top:" + (rowY + rowHeight) + "pt; left:" + 0 + "pt;\">");
							writer.writeUtf8("<table id=ubitable cellspacing=\"0\" cellpadding=\"0\" style=\"width:" + 100 + "pt;height:" + remainingHeight + "pt; border-collapse:collapse;border:none;\">");
							writer.writeUtf8("<tr style=\"height:" + remainingHeight + "pt;\">\n");
							writer.writeUtf8("<td id=ubitd width=\"" + (100-1) + "pt\" height=\"" + remainingHeight + "pt\" style=\"vertical-align:middle; line-height:10pt; border-top:none #000000 0.35pt; border-bottom:none #000000 0.35pt; border-left:none #000000 0.35pt; border-right:none #000000 0.35pt;  width:" + 100 + "pt;height:" + (remainingHeight-1) + "pt;\">&nbsp;\n");
							writer.writeUtf8("</td></tr></table>");
							writer.writeUtf8("</div>\n");
						}
					}
				}
				// Cleared so the next group cannot reuse this group's segments.
				segments = null;
			}

			writer.writeUtf8("</div>\n");	//높이 폭 설정 div 닫기
		} catch(Exception ex){
			// A failure abandons the rest of this page only; writePages goes on with the next
			// page.
			ex.printStackTrace();
			System.out.println("MakeHTML[UbiPage]: " + ex.getMessage());
		}
	}

	//table group write - RowGroup(split overlapping control 포함) 단위 처리
	private final void writeRowGroup(ItemGroup rowGroup, Hashtable doubleBorders){
		// Items of one row group are written as a single HTML table in a positioned div.
		ArrayList items = rowGroup.getItems();
		// An empty group writes nothing and leaves its bounds unset.
		if(items.size() < 1)
			return;
		try {
			// A single item needs no grid: the group takes the item's own bounds and becomes a
			// one-cell table.
			if(items.size() == 1){	//object 1 처리
				ItemBase item = (ItemBase)items.get(0);
				rowGroup.setX(item.getX());
				rowGroup.setY(item.getY());
				rowGroup.setWidth(item.getWidth());
				rowGroup.setHeight(item.getHeight());
			} else {
				// The bounds are recomputed from just this group's items, overwriting the fields
				// used for the whole draw group. Edges [10, 60, 110] give x 10 and width 100.
				computeBounds(items);	//bounds 구하기
				mapCells(items);	//objects in matrix map
				rowGroup.setX(xBounds[0]);
				rowGroup.setY(yBounds[0]);
				rowGroup.setWidth(xBounds[xBounds.length - 1] - xBounds[0]);
				rowGroup.setHeight(yBounds[yBounds.length - 1] - yBounds[0]);	//table 전체 row 높이
			}

			//UbiTable 영역의 좌표/위치 및 높이/폭 설정
			String szDiv = "<div id=ubidiv style=\"top:" + rowGroup.getY() + "pt; left:" + rowGroup.getX() + "pt;\">";
			writer.writeUtf8(szDiv);
			String szTable = "<table id=ubitable cellspacing=\"0\" cellpadding=\"0\" style=\"width:" + rowGroup.getWidth() + "pt;" + "height:" +  rowGroup.getHeight() + "pt; border-collapse:collapse;border:none;\">";
			writer.writeUtf8(szTable);

			boolean rtl = false;
			// Any value other than "Arabic" leaves rows left to right; a null language throws here
			// and the catch below drops the table.
			if(language.equals("Arabic"))
				rtl = true;

			if(items.size() == 1){	//object 1 처리
				ItemBase item = (ItemBase)items.get(0);
				// The single cell spans one row and one column, and the row height equals the
				// item's height.
				writer.writeUtf8("<tr " + (rtl ? "dir=\"rtl\" " : "") + "style=\"height:" + item.getHeight() + "pt;\">\n");
				writeCell(item, 1, 1, doubleBorders);
				writer.writeUtf8("</tr>");
			} else {
				int rowspan = 0;
				int colspan = 0;
				int currentItem = 0;

				// Bounds are edges, so n edges make n - 1 columns or rows.
				int cols = xBounds.length-1;
				int rows = yBounds.length-1;

				int rowHeight = 0;
				for(int r = 0; r < rows; r++){	//row  회전
					rowHeight = yBounds[r + 1] - yBounds[r];
					String strRTL = (rtl?"dir=\"rtl\" ":"");
					String rowTag = "<tr " + strRTL + "style=\"height:" + rowHeight + "pt;\">";

					writer.writeUtf8(rowTag);

					for(int c = 0; c < cols; c++){  //셀 회전

						// -2 means an earlier cell already covers this one through a span, so
						// nothing is written for it.
						currentItem = cellMap[r][c];
						if(currentItem == -1){
							//빈 셀의 column 합병
							colspan = 1;
							// A run of empty cells is merged into one spacer cell, and c moves to
							// the run's last column. With row [-1, -1, -1, 0] and xBounds [0, 10,
							// 30, 45], colspan is 3 and w is 15 + 20 + 10 = 45.
							int nextCol = c + 1;
							while(nextCol < cols && cellMap[r][nextCol] == -1){	//합병될 셀 개수
								colspan++;
								c = nextCol;
								nextCol++;
							}

							String szCol = "";
							if(colspan > 1){
								int w = 0;
								for(int merge = c + 1; merge > (c + 1 - colspan); merge--){
									w += (xBounds[merge] - xBounds[merge - 1]);
								}
								szCol = "<td id=ubitd colspan=" + colspan + " width=\"" + w + "pt\"><p class=emptycell></p></td>\n";
							} else {
								int cellWidth = xBounds[c + 1] - xBounds[c];
								szCol = "<td id=ubitd width=\"" + cellWidth + "pt\"><p class=emptycell></p></td>\n";
							}

							writer.writeUtf8(szCol);
						} else if(currentItem != -2){
							// The item's cell grows right while the same index repeats, then down
							// while column c repeats. Covered cells are marked -2 so later rows
							// skip them as HTML rowspan requires. An item covering 2 by 2 cells
							// gives colspan 2 and rowspan 2, with three cells marked.
							colspan = 1; rowspan = 1;
							//column 합병 처리
							if((c+1) < cols){
								int nextCol = c + 1;
								while(nextCol < cols &&  currentItem == cellMap[r][nextCol]){
									colspan++;
									cellMap[r][nextCol]= -2;
									nextCol++;
								}
							}
							//row 합병 처리
							if((r+1) < rows){
								// Only column c is tested to go down; each row found clears
								// colspan cells in it.
								int nextRow = r + 1;
								while(nextRow < rows && currentItem == cellMap[nextRow][c]){
									rowspan++;
									int offset = 0;
									while(offset < colspan){ //cellmap에서 col 지우기
										cellMap[nextRow][c + offset] = -2;
										offset++;
									}

									nextRow++;
								}
							}

							// cellMap is changed while it is written; mapCells rebuilds it on the
							// next multi-item call.
							writeCell((ItemBase)items.get(currentItem), colspan, rowspan, doubleBorders);
						}

					}

					writer.writeUtf8("</tr>\n");
				}
			}

			//HTML table 닫기
			writer.writeUtf8("</table>");

			//div 영역 닫기
			writer.writeUtf8("</div>\n");

		} catch(Exception ex){
			// A failure is printed only; whatever part of the table was already written stays in
			// the file.
			System.out.println("MakeHTML[DrawTable]: " + ex.getMessage());
		}
	}

	//control 타입별로 출력
	private final void writeItem(ItemBase item){
		// Dispatches on the class-name string; a name not listed writes nothing.
		if(item.getClassName().equals("UbiTextItem"))
			writeTextItem((TextItem2) item);
		else if(item.getClassName().equals("UbiLineItem"))
			writeLine((LineItem) item);
		else if(item.getClassName().equals("UbiRectangleItem"))
			writeRectangle((RectangleItem) item);
		else if(item.getClassName().equals("UbiImageItem"))
			writeImageItem((ImageItem) item);
	}

	//HTML table에 control 타입별로 cell 설정함.
	private final void writeCell(ItemBase item, int colspan, int rowspan, Hashtable doubleBorders){
		// Only the three table item types produce a cell; any other class name writes nothing,
		// which would leave its row short.
		if(item.getClassName().equals("UbiTextItem"))
			writeTextCell((TextItem2) item, colspan, rowspan, doubleBorders);
		else if(item.getClassName().equals("UbiRectangleItem"))
			writeRectangleCell((RectangleItem) item, colspan, rowspan);
		else if(item.getClassName().equals("UbiImageItem"))
			writeImageCell((ImageItem) item, colspan, rowspan, doubleBorders);
	}

	//텍스트 항목을 div로 출력
	private final void writeTextItem(TextItem2 textItem){
		// A free-standing text item: a positioned div carrying the border class, with a one-cell
		// table inside that applies font, colors and alignment. Newlines are not converted here,
		// unlike writeTextCell.
		try {
			String html = "";

			// The div is 1 point wider and taller than the item, as in writeImageItem, so right
			// and bottom borders stay inside it.
			String szDiv = "<div id='ubidiv' class='border_" + textItem.getBorder() + "' ";
			writer.writeUtf8(szDiv);

			html = "style=\"" + "left: " + textItem.getX() + "pt; top: " + textItem.getY() + "pt; " + "width: " + (textItem.getWidth() + 1) + "pt; height: " + (textItem.getHeight() + 1) + "pt;" + "\"" + ">";
			writer.writeUtf8(html);

			String szBackColor = "";
			if(!textItem.isTransparent())
				szBackColor = "bcolor_" + textItem.getBackColorId();

			html = "<table id=\"ubittext\"><tr><td class=\"font_" + textItem.getFontId() + " " + szBackColor + " fcolor_" + textItem.getForeColorId() +"\" style=\"padding:" + 0 +"pt; " + "text-align: " + horizontalAlign(textItem.getHAlign()) + "; vertical-align: " + verticalAlign(textItem.getVAlign()) + ";\">";
			writer.writeUtf8(html);

			// Only the WEBPAGE link style becomes an anchor; its href is the escaped file name
			// with the escaped argument appended directly, and it opens in a new window.
			if(textItem.isLinked() && textItem.getLinkStyle().equalsIgnoreCase("WEBPAGE")){
				writer.writeUtf8("<a href=\"" + escapeHtml(textItem.getLinkFileName()));
				if(textItem.getLinkArg().length() > 0)
					writer.writeUtf8(escapeHtml(textItem.getLinkArg()));
				writer.writeUtf8("\" target=\"_blank\">");
			}
			writer.writeUtf8(escapeHtml(textItem.getText2()));

			if(textItem.isLinked() && textItem.getLinkStyle().equalsIgnoreCase("WEBPAGE"))
				writer.writeUtf8("</a>");

			writer.writeUtf8("</td></tr></table>");

			//div 영역 닫기
			writer.writeUtf8("</div>\n");

		} catch(Exception ex){
			System.out.println("MakeHTML[UbiTextItem]: " + ex.getMessage());
		}
	}

	//table내 개별 cell 처리
	private final void writeTextCell(TextItem2 textItem, int colspan, int rowspan, Hashtable doubleBorders){
		// Writes one table cell for a text item. Border sides, line height, margins, links and
		// formatted runs are all assembled in one StringBuffer and written at the end, so a
		// failure part way writes nothing for the cell.
		try {
			//HTML table의 colspan, rowspan 처리
			String szColRow = "";
			// Span text such as "colspan=2 rowspan=3"; a rowspan on its own keeps its leading
			// space, which the rectangle branch trims.
			if(colspan > 1)
				szColRow = "colspan=" + colspan;
			if(rowspan > 1){
				String szRSpan = " rowspan=" + rowspan;
				szColRow += szRSpan;
			}

			boolean rectangle = false;
			// The item's font size is needed for line-height, because the font class carries only
			// the size, not the spacing.
			int fontSize = ((FontObject)report.getFonts().getByName(textItem.getFontId())).getFontSize();
			//border 처리
			String borderId = textItem.getBorder();
			// Lines with type -1 map to "none" in borderStyle, so only sides of type 0 or more add
			// their thickness and a CSS declaration.
			BorderObject border = report.getBorder(borderId);
			String szCssBorder = "";
			int top = 0;
			int bottom = 0;
			int left = 0;
			int right = 0;
			StringBuffer sb = new StringBuffer();
			if(report.getLine(border.getTop()).getType() >= 0){
				top += report.getLine(border.getTop()).getThickness();
				sb.append("border-top:").append(borderWidth(border.getTop())).append("; ");
			}
			if(report.getLine(border.getBottom()).getType() >= 0){
				bottom += report.getLine(border.getBottom()).getThickness();
				sb.append("border-bottom:").append(borderWidth(border.getBottom())).append("; ");
			}
			if(report.getLine(border.getLeft()).getType() >= 0){
				left += report.getLine(border.getLeft()).getThickness();
				sb.append("border-left:").append(borderWidth(border.getLeft())).append("; ");
			}
			if(report.getLine(border.getRight()).getType() >= 0){
				right += report.getLine(border.getRight()).getThickness();
				sb.append("border-right:").append(borderWidth(border.getRight())).append("; ");
			}
			szCssBorder = sb.toString();
			// Each drawn side costs its thickness minus 1: left 2 and right 3 give a widthInset of
			// 1 + 2 = 3.
			int heightInset = 0;
			int widthInset = 0;
			if(top > 0)	heightInset += top  - 1;
			if(left > 0)	widthInset += left  - 1;
			if(right > 0)	widthInset += right  - 1;

			// The lookup expects writePages to have registered every border id used by the items.
			if(((String)doubleBorders.get(borderId)).equals("1"))	//4방향이 같은 복수경계선
				rectangle = true;

			FormatSet styles = textItem.getStyles();	//text 서식 목록

			StringBuffer szCell = new StringBuffer();
			// A thick border becomes an outer cell carrying the outer border class and the spans,
			// sized 1 point smaller, holding a full-width table whose inner cell carries the "_i"
			// class.
			if (rectangle){
				//4방향 일정한 이중 경계선 처리
				szCell.append("<td id=ubitd class=\"border_").append(borderId).append("\" ");
				szCell.append("width=\"").append(textItem.getWidth() - (rectangle ? 1 : 0)).append("pt\" ");
				szCell.append("height=\"").append(textItem.getHeight() - (rectangle ? 1 : 0)).append("pt\" ");
				szCell.append(szColRow.trim()).append(" style=\"width:").append(textItem.getWidth() - (rectangle ? 1 : 0)).append("pt;");
				szCell.append("height:").append(textItem.getHeight() - (rectangle ? 1 : 0)).append("pt;").append("\">");
				szCell.append("<table id=ubitable width='100%'><tr>");
			}
			String szBackColor = "";
			if(!textItem.isTransparent()){
				szBackColor = "bcolor_" + textItem.getBackColorId();
			}
			// The cell always carries its border class and font class, so the stylesheet rules
			// apply to the td itself.
			if (rectangle)
				szCell.append("<td id=ubitd class=\"border_").append(borderId).append("_i");
			else
				szCell.append("<td id=ubitd class=\"border_").append(borderId);	//font, 정렬 등 style 처리위해 필요

			szCell.append(" font_").append(textItem.getFontId());
			szCell.append("\" ");

			// bgcolor is written from the item's back color id; the font color is applied later on
			// the paragraph.
			ColorObject backColor = (ColorObject)this.report.getColors().getByName(textItem.getBackColorId());
			szCell.append("bgcolor=\"").append(toHexColor(backColor.getColor())).append("\" ");

			//경계선 두께만큼 width, height 조정
			if (rectangle){
				// The content size shrinks by the borders. Outside the rectangle case, width 100
				// with left 1 and right 2 gives 100 - (3 / 2) = 99 by integer division, and height
				// 20 with top and bottom 1 gives 19.
				szCell.append("width=\"").append(textItem.getWidth() - widthInset)
					.append("pt\" ");
				szCell.append("height=\"").append(textItem.getHeight() - (top + bottom) / 2)
					.append("pt\" ");
			} else {
				szCell.append("width=\"").append(textItem.getWidth() - (left + right) / 2)
			 		.append("pt\" ");
				szCell.append("height=\"").append(textItem.getHeight() - (top + bottom) / 2)
					.append("pt\" ");
			}

			szCell.append("style=\"");	//font 정렬, width, height는 일단 <td>에서 처리
			szCell.append("vertical-align:").append(verticalAlign(textItem.getVAlign())).append("; ");
			// Line height is the font size plus the item's line spacing: 10pt and 2 give 12pt.
			szCell.append("line-height:").append(fontSize + textItem.getLineSpace()).append("pt; ");

			szCell.append(szCssBorder);

			// In the rectangle case the spans already sit on the outer cell, so only the size is
			// repeated here.
			if(rectangle){
				szCell.append(" width:" + (textItem.getWidth() - widthInset) + "pt;");
				szCell.append("height:").append(textItem.getHeight() - (top + bottom) / 2).append("pt;");
				szCell.append("\"");
			}
			else{
				szCell.append(" width:" + (textItem.getWidth() - (left + right) / 2) + "pt;");
				szCell.append("height:" + (textItem.getHeight() - (top + bottom) / 2) + "pt;");
				// Underline and strike-through are written as separate text-decoration
				// declarations in the same style attribute.
				if (textItem.isUnderlined()){
					szCell.append(" text-decoration:underline;");
				}
				if (textItem.isStrike()){
					szCell.append(" text-decoration:line-through;");
				}

				szCell.append("\" ").append(szColRow);
			}

			szCell.append(">");

			//여백 처리용
			boolean margin = false;
			// The margin wrapper div is added only when at least one margin is positive, and only
			// positive sides are written.
			if(textItem.getMarginLeft() > 0 || textItem.getMarginRight() > 0 || textItem.getMarginTop() > 0 || textItem.getMarginBottom() > 0){
				margin = true;
				szCell.append("<div style=\"");
				if(textItem.getMarginLeft() > 0)
					szCell.append("margin-left:").append(textItem.getMarginLeft()).append("pt; ");
				if(textItem.getMarginRight() > 0)
					szCell.append("margin-right:").append(textItem.getMarginRight()).append("pt; ");
				if(textItem.getMarginBottom() > 0)
					szCell.append("margin-bottom:").append(textItem.getMarginBottom()).append("pt; ");
				if(textItem.getMarginTop() > 0)
					szCell.append("margin-top:").append(textItem.getMarginTop()).append("pt; ");
				szCell.append("\">");
			}

			//링크 처리
			if(textItem.isLinked() && textItem.getLinkStyle().equalsIgnoreCase("WEBPAGE")){
				// Same WEBPAGE anchor as in writeTextItem, placed inside the margin wrapper so the
				// link covers only the text.
				szCell.append("<a href=\"" + escapeHtml(textItem.getLinkFileName()));
				if(textItem.getLinkArg().length() > 0)
					szCell.append(escapeHtml(textItem.getLinkArg()));
				szCell.append("\" target=\"_blank\">");
			}

			// Formatted runs: each CellFormat's row is used as the run's first character offset
			// and column as its last, so end = column + 1. For "Hello World" with row 6 and column
			// 10, "Hello " is written plain and "World" in a styled font tag.
			if(styles != null && styles.getFormatCount() > 0){	//서식(formats)이 있는 text 처리
				Vector formats = styles.getFormats();
				CellFormat format = null;
				String textString = textItem.getText2();

				int start = 0;
				int row = 0;
				int column = 0;

				int end = 0;
				StringBuffer font = new StringBuffer();
				for(int i = 0; i < formats.size(); i++){
					format = (CellFormat)formats.get(i);

					// Runs are consumed in list order; plain text before a run is written only
					// when the run starts after the previous run's end.
					row = format.row;
					column = format.column;
					end = column + 1;

					if(start < row)
						font.append(escapeHtml(textString.substring(start, row)));
					font.append("<font style='");
					// A fontSize or fontStyle of -1, or a null foreground, leaves that property to
					// the cell's own style.
					if (format.fontName!=""){
						font.append("font-family:" + format.fontName + "; ");
					}
					if (format.fontSize!=-1){
						font.append("font-size:" + format.fontSize + "pt; ");
					}
					if (format.foreground!=null){
						font.append("color:" + toHexColor(format.foreground) + "; ");
					}
					if (format.fontStyle != -1){
						if (format.fontStyle == 1)
							font.append("font-weight:bold; ");
						else if(format.fontStyle == 2)
							font.append("font-style:italic; ");
						else if(format.fontStyle == 3)
							font.append("font-weight:bold; font-style:italic; ");
					}
					// Decoration is added only when the run turns it on and the item as a whole
					// does not already have it.
					if (format.underline != textItem.isUnderlined() && format.underline){
						font.append("text-decoration:underline; ");
					}
					if(format.strikeThrough != textItem.isStrike() && format.strikeThrough){
						font.append("text-decoration:line-through; ");
					}

					// The run's line height is its own font size when set, otherwise the cell's
					// size plus spacing.
					font.append("line-height:").append(format.fontSize != -1 ? format.fontSize : (fontSize + textItem.getLineSpace())).append("pt; ");

					font.append("'>");
					font.append(escapeHtml(textString.substring(row, end)));
					start = end;
					font.append("</font>");
				}
				if(start < textString.length())
					font.append(escapeHtml(textString.substring(start)));

				// Newlines become <br> only after every piece was escaped, so the text cannot add
				// tags of its own.
				szCell.append(font.toString().replaceAll("\n", "<br>"));
			}
			else{
				// Unformatted text goes into a paragraph with the font class, alignment and
				// foreground color.
				szCell.append("<p class=\"").append("font_").append(textItem.getFontId()).append("\" ");
				szCell.append("style=\"");

				szCell.append("text-align:").append(horizontalAlign(textItem.getHAlign())).append("; ");

				ColorObject fontColor = (ColorObject)this.report.getColors().getByName(textItem.getForeColorId());
				szCell.append("color:").append(toHexColor(fontColor.getColor())).append("; ");

				szCell.append("\">");

				// Escaping comes first so the entities added next are not escaped again; "a  b"
				// becomes "a&nbsp;&nbsp;b", which keeps runs of spaces that HTML would collapse.
				String text = escapeHtml(textItem.getText2());
				text = text.replaceAll("\n", "<br>");
				text = text.replaceAll(" ", "&nbsp;");
				szCell.append(text);

				szCell.append("</p>");
			}

			if(textItem.isLinked() && textItem.getLinkStyle().equalsIgnoreCase("WEBPAGE"))
				szCell.append("</a>");

			// Closing tags run in reverse of opening: anchor, margin div, nested table, then the
			// cell.
			if(margin)
				szCell.append("</div>");

			if (rectangle) {
				szCell.append("</td></tr>");
				szCell.append("</table>");
			}

			szCell.append("</td>\n");
			writer.writeUtf8(szCell.toString());

		} catch(Exception ex){
			// The cell is skipped on error, which shortens the row it belongs in.
			System.out.println("MakeHTML[UbiTextItem]: " + ex.getMessage());
		}
	}

	//HTML 특수문자 변환
	private static String escapeHtml(String s){
		// Null passes through unchanged; otherwise the five HTML-sensitive characters become
		// entities, so a<"b" turns into a&lt;&quot;b&quot;.
		if(s == null)
			return s;
		StringBuffer sb = new StringBuffer(s.length());
		for(int i = 0; i < s.length(); i++){
			char ch = s.charAt(i);
			switch(ch){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	//차트 그리는 부분
	private final void writeChart(ChartComponent chartItem){

		// The chart is drawn at 1.333 times its point size into a bitmap, then shown at its point
		// size. A 150 by 75 chart gives a 200 by 100 image, since 199.95 + 1 and 99.975 + 1 are
		// truncated.
		double ratio = 1.333;
		double x = (chartItem.getX() * ratio);
		double y = (chartItem.getY() * ratio);
		double width = (chartItem.getWidth() * ratio );
		double height = (chartItem.getHeight() * ratio );

		app.chart.ChartComponent chart = chartItem.getImageMap();

		Image image = null;
		Graphics g2d = null;

		// The image is one pixel larger than the scaled size, and the white fill covers the scaled
		// size before the chart draws over it.
		image = new BufferedImage((int)(width + 1),(int)(height + 1),BufferedImage.TYPE_INT_RGB);

		g2d = image.getGraphics();
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, (int)width, (int) height);

		chart.draw(image.getGraphics(),0,0,ratio);

		g2d = image.getGraphics();
		// For filled charts, the finished image is passed through ImageUtils.tint with white.
		if(chart.isFilled())
			if(image != null)
				image = ImageUtils.tint((BufferedImage)image, Color.white);

		try {
			String html = "";

			//div 처리
			String szDiv = "<div id='ubidiv' ";
			writer.writeUtf8(szDiv);

			html = "style=\"" + "left: " + chartItem.getX() + "pt; top: " + chartItem.getY() + "pt; " + "width: " + chartItem.getWidth() + "pt; height: " + chartItem.getHeight() + "pt;" + "\"" + ">";
			writer.writeUtf8(html);
			StringBuffer sbImage = new StringBuffer();
			// Inline mode encodes the PNG as a base64 data URI; if encoding fails, memory stays
			// null and only the prefix is written.
			if(embedImages) {
				ByteArrayOutputStream bos = null;
				byte[] memory = null;
				try {
					bos = new ByteArrayOutputStream();
					ImageIO.write((BufferedImage) image, "PNG", bos);
					memory = bos.toByteArray();
				}catch(Exception e) {
					e.printStackTrace();
				}finally {
					try {if(bos != null) bos.close(); }catch(Exception e) {}
				}

				//in-line image
				sbImage.append("<img src=\"data:;base64,");

				if(memory != null) {
					sbImage.append(new Base64Encoder().encode(memory));
				}
			}else {
				// Otherwise charts go into a folder named after the HTML file up to its last dot:
				// "/out/report.html" gives "/out/report.files/". If that folder can't be created,
				// the method returns before writing the img tag.
				String imagePath = this.path.substring(0, this.path.lastIndexOf(".") + 1) + "files" + File.separator;

				File imageDir = new File(imagePath);
				if(!imageDir.exists()) {
					if(!imageDir.mkdirs())
						return;
				}

				// The PNG file name comes from the chart's content id, made unique so charts with
				// the same id do not overwrite each other; the full path is used as the img src.
				imagePath = uniqueImagePath(imagePath, chartItem.getContentId());

				try {
					File file = new File(imagePath);
					ImageIO.write((BufferedImage)image, "PNG", file);
				}catch(Exception e) {}

				sbImage.append("<img src=\"");
				sbImage.append(imagePath);
			}
			// The displayed size is the unscaled point size, so the larger bitmap is shown scaled
			// down.
			sbImage.append("\" style=\"width:" + chartItem.getWidth());
			sbImage.append("pt; height:" + chartItem.getHeight());
			sbImage.append("pt;\">");

			writer.writeUtf8(sbImage.toString());

			//div 영역 닫기
			writer.writeUtf8("</div>\n");

		} catch(Exception ex){
			System.out.println("MakeHTML[UbiChartComponent]: " + ex.getMessage());
		}
	}

	//이미 있는 파일과 겹치지 않는 이미지 파일 경로
	private String uniqueImagePath(String imageDir, String imageName) {
		// Appends _1, _2 and so on until no file with that name exists: if chart.png exists,
		// chart_1.png is tried next.
		String fileName = imageName;

		int count = 1;
		try {
			while(new File(imageDir + fileName + ".png").exists()) {
				fileName = imageName + "_" + count++;
			}
		}catch(Exception e) {}

		return imageDir + fileName + ".png";
	}

	//image 값 읽어서 write
	private final void writeImageItem(ImageItem imageItem){
		// A free-standing image: a positioned div with border class, a one-cell aligned table,
		// then the image as an inline data URI, a background div or an img tag.
		try {
			String html = "";

			String szDiv = "<div id='ubidiv' class='border_" + imageItem.getBorderId() + "' ";
			writer.writeUtf8(szDiv);

			html = "style=\"" + "left: " + imageItem.getX() + "pt; top: " + imageItem.getY() + "pt; " + "width: " + (imageItem.getWidth() + 1) + "pt; height: " + (imageItem.getHeight() + 1) + "pt;" + "\"" + ">";
			writer.writeUtf8(html);

			html = "<table id=\"ubittext\"><tr><td class=\"fcolor_" + imageItem.getForeColorId() + "\" style=\"padding:" + 0 +"pt; " + "text-align: " + horizontalAlign(imageItem.getHAlign()) + "; vertical-align: " + verticalAlign(imageItem.getVAlign()) + ";\">";
			writer.writeUtf8(html);

			ImageObject imageObject = report.getImage(imageItem.getImageId());

			StringBuffer sbImage = new StringBuffer();
			if(embedImages) {
				//in-line image
				sbImage.append("<img src=\"data:;base64,");

				String source = imageObject.getLoadSrc();
				InputStream stream = null;
				if((source.length() >= 7 && source.substring(0, 7).equalsIgnoreCase("HTTP://")) || (source.length() >= 8 && source.substring(0, 8).equalsIgnoreCase("HTTPS://")))
					stream = (new URL(source)).openStream();
				else
					stream = new FileInputStream(source);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int size = 0;
				byte[] buffer = new byte[8192];
				while((size = stream.read(buffer)) > 0)
					bos.write(buffer, 0, size);
				bos.close();
				stream.close();
				stream = null;

				byte[] memory = bos.toByteArray();

				if(memory != null)
					sbImage.append(new Base64Encoder().encode(memory));
				sbImage.append("\" style=\"");
				// Fixed-rate images get max-width and max-height, so the browser keeps the aspect
				// ratio inside the box; others are stretched to the exact item size.
				if(imageObject.isFixedRate()){
					sbImage.append(" max-width:" + imageItem.getWidth() + "pt;");
					sbImage.append(" max-height:" + imageItem.getHeight() + "pt;");
				} else {
					sbImage.append(" width:" + imageItem.getWidth() + "pt; height:" + imageItem.getHeight() + "pt;");
				}
			}else {
				// Original-size images become a non-repeating background placed by the item's
				// alignment, so they are clipped to the box rather than scaled.
				if(imageObject.isOriginalSize()){
					sbImage.append("<div ");
					sbImage.append("style=\"background-image:url('" + imageObject.getLoadSrc() + "');");
					sbImage.append("width:" + imageItem.getWidth() + "pt; height:" + imageItem.getHeight() + "pt;");
					sbImage.append("background-position: ");
					sbImage.append(horizontalAlign(imageItem.getHAlign()) + " ");
					sbImage.append(backgroundPosition(imageItem.getVAlign()) + "; ");
					sbImage.append("background-repeat:no-repeat;");
				} else {
					sbImage.append("<img "); // img 처리인 경우
					sbImage.append(" src=\"" + escapeHtml(imageObject.getLoadSrc()) + "\"");
					sbImage.append(" style=\"");
					if(imageObject.isFixedRate()){
						sbImage.append(" max-width:" + imageItem.getWidth() + "pt;");
						sbImage.append(" max-height:" + imageItem.getHeight() + "pt;");
					} else {
						sbImage.append(" width:" + imageItem.getWidth() + "pt; height:" + imageItem.getHeight() + "pt;");
					}
				}
			}

			//이미지 투명도 처리
			if(imageObject.getBrightness() > 0) {
				// Brightness b becomes opacity (100 - 2b) / 100, plus the older alpha filter: b =
				// 20 gives 0.6 and alpha(opacity:60), and b = 50 gives 0.
				sbImage.append(" opacity:" + ((100- (imageObject.getBrightness() * 2))/100.0) + "; " +   // CSS3
							   " alpha(opacity:" + (100- (imageObject.getBrightness() * 2)) +");"); // IE
			}

			sbImage.append("\">");
			writer.writeUtf8(sbImage.toString());

			writer.writeUtf8("</td></tr></table>");

			//div 영역 닫기
			writer.writeUtf8("</div>\n");

		} catch(Exception ex){
			System.out.println("MakeHTML[UbiImageItem]: " + ex.getMessage());
		}
	}

	/**
	 * Writes one table cell for an image item, using the same outer/inner cell scheme as
	 * writeTextCell for thick borders and choosing between inline data, a background div and an
	 * img tag.
	 */
	private final void writeImageCell(ImageItem imageItem, int colspan, int rowspan, Hashtable doubleBorders){
		try {
			//HTML table의 colspan, rowspan 처리
			String szColRow = "";
			if(colspan > 1)
				szColRow = "colspan=" + colspan;
			if(rowspan > 1){
				String szRSpan = " rowspan=" + rowspan;
				szColRow += szRSpan;
			}

			boolean rectangle = false;
			//border 처리
			String borderId = imageItem.getBorderId();
	        BorderObject border = report.getBorder(borderId);
	        int top = 0;
			int bottom = 0;
	        if(report.getLine(border.getTop()).getType() >= 0)
	        	top += report.getLine(border.getTop()).getThickness();
	        if(report.getLine(border.getBottom()).getType() >= 0)
	        	bottom += report.getLine(border.getBottom()).getThickness();

	        // In the thick case the height is reduced by round((top + bottom) / 2 * 1.5 - 1): top
	        // and bottom of 1 give round(0.5) = 1, and 2 and 2 give 2.
	        int borderHeight = top + bottom;
	        if(borderHeight > 0)	borderHeight = (int)Math.round(borderHeight / 2.0 * 1.5 - 1);

	        // As in writeTextCell, "1" means some side is thicker than 1 and the cell is wrapped.
	        if(((String)doubleBorders.get(borderId)).equals("1"))	//4방향이 같은 복수경계선
	        	rectangle = true;

			StringBuffer sb = new StringBuffer();
			if (rectangle){
				//4방향 일정한 이중 경계선 처리
				sb.append("<td id=ubitd class=\"border_").append(borderId).append("\" ");
				sb.append(szColRow).append(">");
				sb.append("<table id=ubitable width='100%'><tr>");
			}

			if (rectangle)
				sb.append("<td id=ubitd class=\"border_").append(borderId).append("_i");
			else
				sb.append("<td id=ubitd class=\"border_").append(borderId);	//font, 정렬 등 style 처리위해 필요
			sb.append("\" width=\"" + imageItem.getWidth() + "pt\"");
			sb.append(" height=\"" + imageItem.getHeight() + "pt\"");
			sb.append(" style=\"");
			sb.append("text-align:").append(horizontalAlign(imageItem.getHAlign())).append("; ");
			sb.append("vertical-align:").append(verticalAlign(imageItem.getVAlign())).append("; ");
			// Only the thick case sets a CSS height; otherwise the spans are added after the style
			// attribute.
			if(rectangle){
				sb.append("height:").append(imageItem.getHeight()	- borderHeight).append("pt; ");
				sb.append("\">");
			}
			else {
				//cellspacing 적용안됨. td cell에서 설정함.
				sb.append("\" ").append(szColRow).append(">");
			}
			ImageObject imageObject = report.getImage(imageItem.getImageId());
			Image image = imageObject.getImage();

			boolean isRenderImage = true;
			// An image already loaded with load type 0 is inlined even when embedImages is false,
			// since it is written from memory rather than from a source path.
			if(embedImages || (image != null && imageObject.getLoadType() == 0)) {
				//in-line image
				sb.append("<img src=\"data:;base64,");

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int size = 0;

				// The loaded image is redrawn into an ARGB bitmap and encoded as PNG.
				if(image != null && imageObject.getLoadType() == 0) {
					BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
					bi.createGraphics().drawImage(image, null, null);
					ImageIO.write(bi, "PNG", bos);
					bos.close();
				}else {
					String source = imageObject.getLoadSrc();
					InputStream stream = null;
					if((source.length() >= 7 && source.substring(0, 7).equalsIgnoreCase("HTTP://")) || (source.length() >= 8 && source.substring(0, 8).equalsIgnoreCase("HTTPS://")))
						stream = (new URL(source)).openStream();
					else
						stream = new FileInputStream(source);

					byte[] buffer = new byte[8192];
					while((size = stream.read(buffer)) > 0)
						bos.write(buffer, 0, size);
					bos.close();
					stream.close();
					stream = null;
				}
				byte[] memory = bos.toByteArray();
				if(memory != null)
					sb.append(new Base64Encoder().encode(memory));
				sb.append("\" style=\"");
				if(imageObject.isFixedRate()){
					sb.append(" max-width:" + imageItem.getWidth() + "pt;");
					sb.append(" max-height:" + imageItem.getHeight() + "pt;");
				} else {
					sb.append(" width:" + imageItem.getWidth() + "pt; height:" + imageItem.getHeight() + "pt;");
				}
			} else {
				// Background div and img tag follow the same rules as in writeImageItem.
				if(imageObject.isOriginalSize()){
					sb.append("<div ");
					sb.append("style=\"background-image:url('" + imageObject.getLoadSrc() + "');");
					sb.append("width:" + imageItem.getWidth() + "pt; height:" + imageItem.getHeight() + "pt;");
					sb.append("background-position: ");
					sb.append(horizontalAlign(imageItem.getHAlign()) + " ");
					sb.append(backgroundPosition(imageItem.getVAlign()) + "; ");
					sb.append("background-repeat:no-repeat;");
				} else {
					// With no load source there is nothing to link, so no tag is written and
					// isRenderImage stops the style and closing quote below.
					if(imageObject.getLoadSrc().length() > 0){
						sb.append("<img "); // img 처리인 경우
						sb.append(" src=\"" + escapeHtml(imageObject.getLoadSrc()) + "\"");
						sb.append(" style=\"");
						if(imageObject.isFixedRate()){
							sb.append(" max-width:" + imageItem.getWidth() + "pt;");
							sb.append(" max-height:" + imageItem.getHeight() + "pt;");
						} else {
							sb.append(" width:" + imageItem.getWidth() + "pt; height:" + imageItem.getHeight() + "pt;");
						}
					} else {
						//출력할 이미지 경로 없음
						isRenderImage = false;
					}
				}
			}

			//이미지 투명도 처리
			if(isRenderImage && imageObject.getBrightness() > 0) {
				// Same brightness-to-opacity mapping as writeImageItem, applied only when an image
				// tag was opened.
				sb.append(" opacity:" + ((100- (imageObject.getBrightness() * 2))/100.0) + "; " +   // CSS3
							   " alpha(opacity:" + (100- (imageObject.getBrightness() * 2)) +");"); // IE
			}

			if(isRenderImage)
				sb.append("\">");

			if (rectangle) {
				sb.append("</td></tr>");
				sb.append("</table>");
			}

			sb.append("</td>\n");

			writer.writeUtf8(sb.toString());

		} catch(Exception ex){
			System.out.println("MakeHTML[UbiImageItem]: " + ex.getMessage());
		}
	}

	private final void writeRectangle(RectangleItem recItem){
		try {
			// The div's height is cut by the line thickness: a 40pt rectangle with a 2-thick line
			// gets height 38.
			LineObject line = this.report.getLine(recItem.getLineId());
			int lineThickness = line.getThickness();
			String szLine = borderSpec(line);

			StringBuffer sb = new StringBuffer();

			sb.append("<div id=ubidiv style=\"");
			sb.append("top:").append(recItem.getY()).append("pt; ");
			sb.append("left:").append(recItem.getX()).append("pt; ");
			sb.append("width:").append(recItem.getWidth()).append("pt; ");
			sb.append("height:").append(recItem.getHeight() - lineThickness).append("pt; ");

			sb.append("border:" + szLine + ";");	//전체 rectangle 라인 출력

			sb.append("\" ");

			// Transparent rectangles get no background class, so whatever lies below stays
			// visible.
			if(!recItem.isTransparent())	//배경색 처리
				sb.append("class=\"bcolor_").append(recItem.getBackColorId()).append("\" ");
			sb.append("></div>\n");
			writer.writeUtf8(sb.toString());

		} catch(Exception ex){
		}
	}

	private final void writeRectangleCell(RectangleItem recItem, int colspan, int rowspan){

		try {
			//HTML table의 colspan, rowspan 처리
			String szColRow = "";
			if(colspan > 1)
				szColRow = "colspan=" + colspan;
			if(rowspan > 1){
				String szRSpan = " rowspan=" + rowspan;
				szColRow += szRSpan;
			}

			String szBorder = "";
			boolean thick = false;
			String szThick = null;
			LineObject line = this.report.getLine(recItem.getLineId());
			// Lines thicker than 1 are split into an outer cell with the width computed from 1 and
			// an inner cell from thickness minus 1: thickness 3 passes 1 and 2 to borderValue. The
			// inner cell's height drops by the thickness.
			if(line.getThickness() > 1){
				thick = true;
				szBorder = "border:" + borderValue(line, 0, true);
				szThick = "border:" + borderValue(line, -1, false);
			} else {
				szBorder = "border:" + borderSpec(line);
			}

			StringBuffer sb = new StringBuffer();
			// The spans go on the outer cell, which is the one placed in the parent row.
			if (thick){
				sb.append("<td id=ubitd style=\"").append(szBorder).append("\" ");
				sb.append(szColRow).append(">");
				sb.append("<table id=ubitable width='100%'><tr>");

				sb.append("<td id=ubitd style=\"").append(szThick);
				sb.append("; height:").append(recItem.getHeight() - line.getThickness()).append("pt;").append("\" ");
			} else {
				sb.append("<td id=ubitd ");
				sb.append(szColRow);
				sb.append(" style=\"").append(szBorder).append("\" ");
			}

			if(!recItem.isTransparent())
				sb.append("class=\"bcolor_").append(recItem.getBackColorId()).append("\" ");
			sb.append(">");

			if (thick) {
				sb.append("</td></tr>");
				sb.append("</table>");
			}

			sb.append("</td>\n");

			writer.writeUtf8(sb.toString());

		} catch(Exception ex){
			System.out.println("MakeHTML[UbiRectangleItem]: " + ex.getMessage());
		}
	}

	private final void writeLine(LineItem line){

		try {
			String szLine = "";
			int width = line.getWidth();
			int height = line.getHeight();
			LineObject lineObj = report.getLine(line.getLineId());
			int lineThickness = lineObj.getThickness();
			szLine = borderSpec(lineObj);

			// Only axis-aligned lines are drawn: zero width gives a left-bordered div as wide as
			// the line is thick, zero height a top-bordered div as tall. A line with both sizes
			// nonzero writes nothing.
			if(line.getWidth() == 0){	//Vertical line
				width = lineThickness;
				szLine = "border-left:" + szLine + ";";
			} else if(line.getHeight() == 0){	//Horizontal line
				height = lineThickness;
				szLine = "border-top:" + szLine + ";";
			} else	//no case
				return;

			StringBuffer sb = new StringBuffer();

			sb.append("<div id=ubidiv style=\"");
			sb.append("top:").append(line.getY()).append("pt; ");
			sb.append("left:").append(line.getX()).append("pt; ");
			sb.append("width:").append(width).append("pt; ");
			sb.append("height:").append(height).append("pt; ");

			sb.append(szLine);

			sb.append("\">");
			sb.append("</div>\n");

			writer.writeUtf8(sb.toString());

		} catch(Exception ex){
			//에러 출력하지 않음
		}
	}

	//정렬 설정
	private final String horizontalAlign(int align){
		// Codes 0 to 2 give left, center and right; any other value gives justify.
		switch(align){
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

	private final String verticalAlign(int vAlign){
		// Codes 0 to 2 give top, middle and bottom; any other value gives top.
		switch(vAlign){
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

	private final String backgroundPosition(int posType){
		// Used as the vertical part of background-position; code 1 gives center, and unknown codes
		// give top.
		switch(posType){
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

	private final String borderStyle(int style) {
		String szStyle = "";
		// Line type -1 gives none, 0 solid, 1 dotted, and both 2 and 3 dashed; any other value
		// gives an empty string.
		if(style == -1){
			szStyle = "none";
		} else if(style == 0)
			szStyle = "solid";
		else if(style == 1)
			szStyle = "dotted";
		else if(style == 2)
			szStyle = "dashed";
		else if(style == 3)
			szStyle = "dashed";
		return szStyle;
	}

	private final String toHexColor(Color c){
		// Each channel is padded to two hex digits, so red 255, green 8, blue 0 gives #ff0800;
		// alpha is dropped.
		String r = Integer.toHexString(c.getRed());
        String g = Integer.toHexString(c.getGreen());
        String b = Integer.toHexString(c.getBlue());
        String red = (r.length() < 2) ? "0" + r : r;
        String green = (g.length() < 2) ? "0" + g : g;
        String blue = (b.length() < 2) ? "0" + b : b;
        return "#" + red + green + blue;
	}

	private final String borderSpec(LineObject line){
		// Plain border value with the line's own thickness.
		return borderValue(line, 0, false);
	}

	private final String borderWidth(String id) {
		// Looks the line up by id, then formats it like borderSpec.
		return borderValue(report.getLine(id), 0, false);
	}

	/**
	 * step is added to the thickness and outside forces the size to 1; writePages calls it with
	 * (0, true) for outer rules and (-1, false) for inner ones.
	 */
	private final String borderSpecAt(String id, int step, boolean outside){
		return borderValue(report.getLine(id), step, outside);
	}

	private final String borderValue(LineObject line, int step, boolean outside){
		ColorObject color = this.report.getColor(line.getColorId());
		// Builds "style color size": the size is outside ? 1 : thickness + step, cast to short,
		// passed to UnitConverter.pointsToMm, rounded to two decimals and labelled pt.
		return borderStyle(line.getType()) +  " " + toHexColor(color.getColor()) + " " + NumberRounder.round(UnitConverter.pointsToMm((short)(outside ? 1 : (line.getThickness() + step))), 2) + "pt";
	}

	//4방향 이중 경계선 처리
	private final String buildBorderCss(String borderId, BorderObject border) {
		// Builds two rules for a border whose sides differ: the plain class draws a 1px outer line
		// per side, and the "_i" class draws the rest of the thickness inside the nested cell.
		StringBuffer style = new StringBuffer();
		StringBuffer innerStyle = new StringBuffer();	//in div

		style.append(".border_").append(borderId).append(" { ");
		innerStyle.append(".border_").append(borderId).append("_i").append(" { ");

		LineObject lineStyle = null;
		ColorObject borderColor = null;

		String width = "1";

		lineStyle = (LineObject)report.getLines().getByName(border.getLeft());
		borderColor = (ColorObject)report.getColors().getByName(lineStyle.getColorId());
		Color leftColor = borderColor.getColor();
		// Each side with thickness above 0 gets a 1px outer line; above 1, the inner rule gets
		// thickness minus 1 in px. Left thickness 3, solid black, gives "border-left:1px solid
		// #000000" and "border-left:2px solid #000000".
		if(lineStyle.getThickness() > 0){
			style.append("border-left:");
			style.append(width + "px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			style.append("; ");
		}
		if(lineStyle.getThickness() > 1){
			innerStyle.append("border-left:");
			innerStyle.append(lineStyle.getThickness() - 1 +
					"px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			innerStyle.append("; ");
		}

		lineStyle = (LineObject)report.getLines().getByName(border.getRight());
		borderColor = (ColorObject)report.getColors().getByName(lineStyle.getColorId());
		Color rightColor = borderColor.getColor();
		if(lineStyle.getThickness() > 0){
			style.append("border-right:");
			style.append(width + "px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			style.append("; ");
		}
		if(lineStyle.getThickness() > 1){
			innerStyle.append("border-right:");
			innerStyle.append(lineStyle.getThickness() - 1 +
					"px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			innerStyle.append("; ");
		}

		lineStyle = (LineObject)report.getLines().getByName(border.getTop());
		borderColor = (ColorObject)report.getColors().getByName(lineStyle.getColorId());
		Color topColor = borderColor.getColor();
		if(lineStyle.getThickness() > 0){
			style.append("border-top:");
			style.append(width + "px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			style.append("; ");
		}
		if(lineStyle.getThickness() > 1){
			innerStyle.append("border-top:");
			innerStyle.append(lineStyle.getThickness() - 1 +
					"px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			innerStyle.append("; ");
		}

		lineStyle = (LineObject)report.getLines().getByName(border.getBottom());
		borderColor = (ColorObject)report.getColors().getByName(lineStyle.getColorId());
		Color bottomColor = borderColor.getColor();
		if(lineStyle.getThickness() > 0){
			style.append("border-bottom:");
			style.append(width + "px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			style.append("; ");
		}
		if(lineStyle.getThickness() > 1){
			innerStyle.append("border-bottom:");
			innerStyle.append(lineStyle.getThickness() - 1 +
					"px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			innerStyle.append("; ");
		}
		style.append("}\n");
		innerStyle.append("}\n");

		return style.toString() + innerStyle.toString();
	}

	private int borderLines(String id){
		// Returns the line's thickness; writePages treats a value above 1 as a thick border.
		return ((LineObject)report.getLines().getByName(id)).getThickness();
	}

	//table 셀 경계 좌표 계산
	private final void computeBounds(ArrayList items){
		// Collects a start and an end edge on each axis for every text, rectangle or image item,
		// growing the arrays by two per item. Items at x 0 with width 50 and x 50 with width 30
		// give edges 0, 50, 50, 80.
		int xCount = 0;
		int[] xEdges = null;
		int yCount = 0;
		int[] yEdges = null;

		ItemBase item = null;

		for(int i = 0; i < items.size(); i++){
			item = (ItemBase)items.get(i);
			if(item.getClassName().equals("UbiTextItem") || item.getClassName().equals("UbiRectangleItem") || item.getClassName().equals("UbiImageItem")){

				int[] moreX = new int[xCount + 2];	//테이블 컬럼 경계선 처리
				int[] moreY = new int[yCount + 2];
				if(xEdges != null)
					System.arraycopy(xEdges, 0, moreX, 0, xEdges.length);
				moreX[xCount] = item.getX();
				moreX[xCount + 1] = (item.getX() + item.getWidth());
				xEdges = moreX;
				xCount += 2;

				if(yEdges != null)
					System.arraycopy(yEdges, 0, moreY, 0, yEdges.length);
				moreY[yCount] = item.getY();
				moreY[yCount + 1] = (item.getY() + item.getHeight());
				yEdges = moreY;
				yCount += 2;
			}
		}

		// With no table items both bound arrays become null, which splitOverlappingItems checks
		// for.
		if(xEdges == null || yEdges == null){
			xBounds = null;
			yBounds = null;
			return;
		}

		// The edges go through UniqueSorter.uniqueSorted and back to int via toString. Later code
		// takes the first and last entries as the group's extent, and indexOfBound finds an edge
		// by value.
		Object[] sortedX = UniqueSorter.uniqueSorted(xEdges).toArray();
		Object[] sortedY = UniqueSorter.uniqueSorted(yEdges).toArray();
		xBounds = new int[sortedX.length];
		for(int i = 0; i < sortedX.length; i++) {
			xBounds[i] = Integer.valueOf(sortedX[i].toString()).intValue();
		}

		yBounds = new int[sortedY.length];
		for(int i = 0; i < sortedY.length; i++){
			yBounds[i] = Integer.valueOf(sortedY[i].toString()).intValue();
		}
	}

	//겹치는 객체를 table에서 분리하여 반환
	private ArrayList splitOverlappingItems(ArrayList drawItems, ArrayList items, int groupIndex){
		// Returns the items pulled out of the table because they overlap others, sorted back into
		// list order; contained items may instead be moved into a new group in drawItems right
		// after groupIndex.
		if(xBounds == null || yBounds == null)
			return null;

		int w = xBounds.length;
		int h = yBounds.length;

		// slots[r][c] lists every item covering grid cell (r, c).
		ArrayList[][] slots = new ArrayList[h][w];

		for (int i=0; i<items.size(); i++){
			ItemBase item = (ItemBase)items.get(i);

			int itemX = item.getX();
			int itemY = item.getY();

			// reservedA and reservedE hold the start and end column bound indexes, reservedG and
			// reservedH the start and end row indexes, and reservedK the item's position, used to
			// restore order at the end.
			item.reservedA = indexOfBound(xBounds, itemX);
			item.reservedE = indexOfBound(xBounds, (itemX + item.getWidth()));
			item.reservedG = indexOfBound(yBounds, itemY);
			item.reservedH = indexOfBound(yBounds, (itemY + item.getHeight()));

			//overlapping 된 객체의 순서를 체크하기 위해 추가.
			item.reservedK = i;

			// End indexes are exclusive, so an item from bound 1 to bound 3 occupies slots 1 and
			// 2.
			for(int r = item.reservedG; r < item.reservedH; r++){
				for(int c = item.reservedA; c < item.reservedE; c++){
					if(slots[r][c] == null)
						slots[r][c] = new ArrayList();
					slots[r][c].add(item);
				}
			}
		}

		ArrayList separated = new ArrayList();	//겹치는 object 별개 그룹용
		ArrayList group = null;
		for(int row = 0; row < h; row++){
			for(int col = 0; col < w; col++) {
				// Only shared slots need work; an item alone in its slots can stay in the table.
				if(slots[row][col] != null && slots[row][col].size() > 1) {

					//삭제된 경우 index 감소시킴
					for(int index = 0; index < slots[row][col].size() && index >= 0; index++) {

						try {slots[row][col].get(index);}
						catch(Exception e) {}

						Object entry = slots[row][col].get(index);

						if(entry == null) continue;
						ItemBase item = (ItemBase)entry;

						// An item counts as adjoined when an item in the row above it, in this
						// column, ends on its top edge, or one in the row at its bottom edge
						// starts there.
						boolean adjoined = true;

						//위쪽에 맞닿은 객체가 있는지 확인
						if(item.reservedG != 0 && slots[(item.reservedG -1)][col]!=null &&  slots[(item.reservedG -1)][col].size()!=0 ){
							adjoined = false;
							for(int i=0;i<slots[(item.reservedG -1)][col].size();i++){
								ItemBase neighbour = (ItemBase)slots[(item.reservedG -1)][col].get(i);
								if(neighbour.reservedH == item.reservedG){
									adjoined = true;
									break;
								}
							}
						}else{
							adjoined = false;
						}

						//아래쪽에 맞닿은 객체가 있는지 확인
						if(!adjoined){
							// The downward check runs only when the upward one failed.
							if(item.reservedH != h-1 &&  slots[item.reservedH][col]!=null &&  slots[item.reservedH][col].size()!=0){
								adjoined = false;
								for(int i=0;i<slots[item.reservedH][col].size();i++){
									ItemBase neighbour = (ItemBase)slots[item.reservedH][col].get(i);
									if(neighbour.reservedG == item.reservedH){
										adjoined = true;
										break;
									}
								}
							}else{
								adjoined = false;
							}
						}

						// A shared item with no neighbour on either edge leaves the table: it is
						// removed from items and from every slot, and index steps back because the
						// list has shrunk.
						if(!adjoined){
							int chk_idx = 0;
							for(int i = item.reservedE; i < w && slots[item.reservedG][i] != null; i++){}

							if(chk_idx == 0){
								items.remove(item);
								separated.add(item);
								for (int r = item.reservedG; r < item.reservedH; r++){
									for (int c = item.reservedA; c < item.reservedE; c++){
										slots[r][c].remove(item);
									}
								}
								index--;
								continue;
							}
						}

						// 완전히 같은 영역이거나 포함 관계인 객체 확인
						for (int next = index+1; next < slots[row][col].size(); next++){
							// Later items in this slot are compared with the current one by bound
							// indexes.
							ItemBase other = (ItemBase)slots[row][col].get(next);
							// Two items with exactly the same span cannot both be cells, so the
							// current one is split off and written on its own.
							if((item.reservedA == other.reservedA ) && (item.reservedE == other.reservedE) && (item.reservedG == other.reservedG) && (item.reservedH == other.reservedH) ){
								items.remove(item);
								separated.add(item);
								for (int r = item.reservedG; r < item.reservedH; r++){
									for (int c = item.reservedA; c < item.reservedE; c++){
										slots[r][c].remove(item);
									}
								}
								index--;
							}
							else if ((item.reservedA >= other.reservedA && item.reservedE <= other.reservedE && item.reservedG >= other.reservedG	&&  item.reservedH <= other.reservedH )
									 ||(other.reservedA >=item.reservedA && other.reservedE <= item.reservedE	&& other.reservedG >= item.reservedG && other.reservedH <= item.reservedH)) {
								// Containment in either direction collects the other item into
								// group for the innermost test.
								if(group==null) group = new ArrayList();
								group.add(other);
							}
						}

						// 겹치는 객체들이 있는 경우
						if(group!=null){
							// 가장 안쪽 객체만 남기고 나머지는 새 그룹으로 분리한다.
							ItemBase innermost=null;
							// The current item joins its containers and contained items before the
							// innermost one is chosen.
							group.add(item);

							// A member replaces the current pick when it lies inside it, so in a
							// rectangle around a text item the text stays.
							for (int i=0;i<group.size();i++){
								ItemBase other = (ItemBase)group.get(i);
								if(innermost==null)
									innermost = other;
								else if((innermost.reservedA <= other.reservedA )&& (innermost.reservedE >= other.reservedE) && (innermost.reservedG <= other.reservedG) && (innermost.reservedH >= other.reservedH) ){
									innermost=other;
								}
							}
							// The innermost item stays in the table; the others are removed from
							// items and slots and written later as their own group.
							group.remove(innermost);

							ArrayList newGroup = new ArrayList();
							for (int i=0;i<group.size();i++){
								ItemBase other = (ItemBase)group.get(i);
								newGroup.add(other);
								items.remove(other);
								for (int r = other.reservedG; r < other.reservedH; r++){
									for (int c = other.reservedA; c < other.reservedE; c++){
										slots[r][c].remove(other);
									}
								}
							}
							// Inserted right after the current group, so writeBand's loop reaches
							// it next.
							drawItems.add(groupIndex + 1, newGroup);
						}
						group=null;
					}
				}
			}
		}

		// Insertion by reservedK puts the separated items back in their original list order; an
		// item is placed before any with an equal or higher position.
		if(separated!=null && separated.size()>0){
			//원래 순서대로 정렬
			ArrayList ordered = new ArrayList();

			for(int i=0;i<separated.size();i++){
				ItemBase item = (ItemBase)separated.get(i);
				if(ordered.size()>=1){
					boolean inserted = false;
					for(int k=0;k<ordered.size();k++){
						ItemBase placed = (ItemBase)ordered.get(k);

						// Items with K 5, 2, 7 end up in the order 2, 5, 7.
						if(item.reservedK <= placed.reservedK){
							ordered.add(k, item);
							inserted = true;
							break;
						}
					}
					if(!inserted)
						ordered.add(item);
				}else{
					ordered.add(item);
				}
			}
			return ordered;
		}

		return separated;
	}

	private int indexOfBound(int[] bounds, int value){
		// Linear search for the first bound equal to value; -1 when absent. In [0, 50, 80], 50 is
		// found at 1.
		int index = -1;
		for(int i = 0; i < bounds.length; i++) {
			if(bounds[i] == value) {
				index = i;
				break;
			}
		}
		return index;
	}

	private void mapCells(ArrayList items){
		int w = xBounds.length;
		int h = yBounds.length;

		//item을 매트릭스로 처리
		cellMap = new int[h][w];
		// Arrays are sized by bound count, one more than the cells; the extra last row and column
		// stay -1 and writeRowGroup never reads them.
		for(int r = 0; r < h; r++){
			cellMap[r] = new int[w];
			for(int c = 0; c < w; c++){
				cellMap[r][c] = -1;
			}
		}

		// Each item writes its list index into every cell it covers; where items overlap, the
		// later one overwrites the earlier one.
		for(int i = 0; i < items.size(); i++){
			ItemBase item = (ItemBase)items.get(i);
			int itemX = item.getX();
			int itemY = item.getY();
			int itemWidth = item.getWidth();
			int itemHeight = item.getHeight();

			int firstCol = indexOfBound(xBounds, itemX);
			int endCol = indexOfBound(xBounds, (itemX + itemWidth));
			int firstRow = indexOfBound(yBounds, itemY);
			int endRow = indexOfBound(yBounds, (itemY + itemHeight));
			for(int c = firstCol; c < endCol; c++){
				for(int r = firstRow; r < endRow; r++){
					// With xBounds [0, 50, 80] and yBounds [0, 20], an item at x 50 with width 30
					// and y 0 with height 20 marks only cell [0][1].
					cellMap[r][c] = i;
				}
			}
		}
	}
}
