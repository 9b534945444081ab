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
	UbiDocument document;
	ReportDocument report;
	String path;		//HTML 보고서 파일명 - 절대경로 포함
	Utf8FileWriter writer;	//html writer
	String language;	//html 로케일 설정용
	boolean embedImages = false;	//이미지를 base64로 포함할지 여부

	private int[] xBounds;
	private int[] yBounds;
	private int[][] cellMap;
	private ItemBase[] tableItems = null;
	private int rowCount = 0;
	private int colCount = 0;
	private ArrayList segments;		//table과 overlapping control의 group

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
		if(startPage == 0 && endPage == 0){
			startPage = 1;
			endPage = report.getPageCount();
		}

		if(endPage > report.getPageCount())
			endPage = report.getPageCount();

		try {
			writer = new Utf8FileWriter(path);

			writer.writeUtf8("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n");
			writer.writeUtf8("<html>\n<head>\n");
			writer.writeUtf8("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">\n");
			writer.writeUtf8("<meta name=\"Generator\" content=\"QuadeBex v2.5\">\n");
			writer.writeUtf8("<style type='text/css'>\n");

			writer.writeUtf8("#ubidiv {position: absolute; margin:0px; }\n");

			writer.writeUtf8("#ubitable { margin:0px; padding:0px; border:0px; border-spacing:0px; border-collapse:collapse; table-layout:fixed; }\n");
			writer.writeUtf8("#ubitd { overflow: hidden; margin:0px; padding:0px; word-wrap: break-word; white-space: pre-wrap; word-break:break-all; letter-spacing:-0.3px;}\n");

			NamedObjectList fonts = report.getFonts();
			for(int i=0; i<fonts.size(); i++){
				String szFont = fonts.nameAt(i);
				FontObject font = (FontObject)fonts.valueAt(i);
				StringBuffer sb = new StringBuffer();
				sb.append("P.font_"); sb.append(szFont); sb.append(" { font-family: "); sb.append(font.getFontName());
				sb.append("; font-style: "); sb.append((font.getFontStyle() == 2 || font.getFontStyle() == 3) ? "italic" : "normal");
				sb.append("; font-weight: "); sb.append((font.getFontStyle() == 1 || font.getFontStyle() == 3) ? "bold" : "normal");
				sb.append("; font-size: "); sb.append(font.getFontSize()+ ""); sb.append("pt; }\n");
				writer.writeUtf8(sb.toString());
			}
			writer.writeUtf8("P.emptycell { font-size: 1pt; }\n");

			NamedObjectList colors = report.getColors();
			for(int i=0; i<colors.size(); i++){
				String szColor = colors.nameAt(i);
				ColorObject color = (ColorObject)colors.valueAt(i);
				StringBuffer sb = new StringBuffer();
				sb.append(".bcolor_");sb.append(szColor); sb.append(" { background-color: ");
				sb.append(toHexColor(color.getColor())); sb.append("; } .fcolor_" + szColor + " { color: ");
				sb.append(toHexColor(color.getColor())); sb.append("; }\n");
				writer.writeUtf8(sb.toString());
			}

			//UbiBorder object List
			Hashtable ht = new Hashtable();
			NamedObjectList borders = report.getBorders();
			for(int i = 0; i < borders.size(); i++){
				String szBorder = borders.nameAt(i);
				BorderObject border = (BorderObject)borders.valueAt(i);
				//4방향이 같은 경계선 처리
				if( border.getTop() == border.getBottom() &&
					border.getTop() == border.getLeft() &&
					border.getTop() == border.getRight()){
					if(borderLines(border.getTop()) > 1){
						ht.put(szBorder, "1");
						String style = ".border_" + szBorder + " { border: " + borderSpecAt(border.getTop(), 0, true) + "; }\n";
						writer.writeUtf8(style);
						style = ".border_" + szBorder + "_i" + " { border: " + borderSpecAt(border.getTop(), -1, false) + "; }\n";
						writer.writeUtf8(style);
					} else {
						ht.put(szBorder, "0");
						String style = ".border_" + szBorder + " { border: " + borderWidth(border.getTop()) + "; }\n";
						writer.writeUtf8(style);
					}
				} else {
					if(borderLines(border.getLeft()) > 1 || borderLines(border.getRight()) > 1 || borderLines(border.getTop()) > 1 || borderLines(border.getBottom()) > 1){
						ht.put(szBorder, "1");
						String style = buildBorderCss(szBorder, border);
						writer.writeUtf8(style);
					} else {
						ht.put(szBorder, "0");
						StringBuffer sb = new StringBuffer();
						sb.append(".border_").append(szBorder);
						sb.append(" { border-left: ");sb.append(borderWidth(border.getLeft()));
						sb.append("; border-right: "); sb.append(borderWidth(border.getRight()));
						sb.append("; border-top: "); sb.append(borderWidth(border.getTop()));
						sb.append("; border-bottom: "); sb.append(borderWidth(border.getBottom()));
						sb.append("; }\n");
						writer.writeUtf8(sb.toString());
					}
				}
			}

			if(document.pageBreaks)
				writer.writeUtf8(".border_none { border: none #000000 0.35pt; }\n");

			writer.writeUtf8("</style>\n");
			writer.writeUtf8("</head>\n");

			ItemList pages = report.getPages();
			for(int i = startPage - 1; i < endPage; i++){
				UbiPage page = (UbiPage)pages.getItem(i);

				//보고서 객체가 있는 페이지만 출력
				if(page.getItems().getSize() >= 1)
					writeBand(page, writer, ht, imageScaling);
			}

			writer.writeUtf8("</html>");
		} catch(Exception e){
			throw e;
		} finally {
			if(writer != null)
				try {writer.close();}catch(Exception ex){}
		}
	}

	//페이지 하나를 band로 보고 write
	private final void writeBand(UbiPage band, Utf8FileWriter writer, Hashtable ht, boolean imageScaling) {

		try {
			ItemList v = band.getItems();
			ArrayList drawItems = new ArrayList();	//group(table, overlapping control) 별 object list

			String szLastGroup = "-1";	//compID
			String szGroup = "";	//group table or overlapping control
			ArrayList groupIds = new ArrayList();
			int groupIndex = -1;
			ArrayList al = null;	//group object list
			int bottom = 0;

			for(int i = 0; i < v.getSize(); i++){
				ItemBase item = (ItemBase)v.getItem(i);
				szGroup = item.getCompId();
				if(! szGroup.equals(szLastGroup)){	//table과 overlapping control group
					if((groupIndex = groupIds.indexOf(szGroup)) >= 0){
						al = (ArrayList)drawItems.get(groupIndex);
					} else {
						al = new ArrayList();
						drawItems.add(al);
					}
				}
				al.add(item);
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
			int PageWidth = report.getPageWidth() - report.getMarginLeft() - report.getMarginRight();

			//보고서 출력 영역의 폭, 높이 설정
			writer.writeUtf8("<div style=\"position: relative; width:" + (PageWidth + 1) + "pt; height:" + (height + 1) + "pt; margin:0px;\">\n");

			ArrayList rzts = null;	//splitOverlappingItems method에서 분리된 overlapping items

			//그룹 table or overlapping control 단위 처리
			for(int idx = 0; idx < drawItems.size(); idx++){
				al = (ArrayList)drawItems.get(idx);
				ArrayList al_chart = new ArrayList();

				for(int i = al.size() - 1; i >= 0; i--) {	//remove 하기 위해 마지막부터 처리
					//차트 처리
					if(al.get(i) instanceof ChartComponent) {
						al_chart.add((ChartComponent)al.get(i));
						al.remove(i);
					}else {
						ItemBase item = (ItemBase)al.get(i);

						//페이지 경계선 상의 개체는 모두 누락 처리
						if(item.getX() > PageWidth || (item.getX() + item.getWidth()) > PageWidth ||
							(!imageScaling && (item.getY() > height || item.getY() + item.getHeight() > height))){

							al.remove(i);

						} else {
							if(item.getClassName().equals("UbiTextItem") || item.getClassName().equals("UbiRectangleItem") || item.getClassName().equals("UbiImageItem")){
								//UbiTextItem, UbiRectangleItem, UbiImageItem만 table cell에서 처리
							} else {
								al_chart.add(item);
								al.remove(i);

							}
						}
					}
				}

				rzts = null;

				if(al != null && al.size() > 0){
					segments = new ArrayList();
					computeBounds(al);
					rzts = splitOverlappingItems(drawItems, al, idx);
				}

				//table 아닌 object는 위치 기준으로 처리
				for(int i =0;i<al_chart.size();i++){
					if(al_chart.get(i) instanceof ChartComponent)  writeChart((ChartComponent)al_chart.get(i));
					else this.writeItem((ItemBase)al_chart.get(i));
				}

				//table과 overlapping control group 단위 writeRowGroup 처리
				if(al.size() > 0){
					ItemGroup rg = new ItemGroup();
					rg.setItems(al);
					segments.add(rg);
				}
				if(rzts != null && rzts.size() > 0){
					for(int i = 0; i < rzts.size(); i++){
						ItemBase o = (ItemBase)rzts.get(i);
						ItemGroup rg = new ItemGroup();
						rg.addItem(o);
						segments.add(i, rg);
					}
				}

				if(al != null && segments != null && segments.size() > 0){
					int rowHeight = 0;		//segment height
					int rowY = 0;			//segment y

					for(int i = 0; i < segments.size(); i++){
						ItemGroup rg = (ItemGroup)segments.get(i);
						writeRowGroup(rg, ht);
						rowHeight = rg.getHeight();
						rowY = rg.getY();
					}

					//Page break html 옵션 처리
					if(document.pageBreaks && document.getPageCount() > band.getPageNum()){
						int h = height - rowY - rowHeight - (segments.size() * 2);
						if(h >= 3){
							writer.writeUtf8("<!-- page break -->\n<div id=ubidiv style=\"top:" + (rowY + rowHeight) + "pt; left:" + 0 + "pt;\">");
							writer.writeUtf8("<table id=ubitable cellspacing=\"0\" cellpadding=\"0\" style=\"width:" + 100 + "pt;height:" + h + "pt; border-collapse:collapse;border:none;\">");
							writer.writeUtf8("<tr style=\"height:" + h + "pt;\">\n");
							writer.writeUtf8("<td id=ubitd width=\"" + (100-1) + "pt\" height=\"" + h + "pt\" style=\"vertical-align:middle; line-height:10pt; border-top:none #000000 0.35pt; border-bottom:none #000000 0.35pt; border-left:none #000000 0.35pt; border-right:none #000000 0.35pt;  width:" + 100 + "pt;height:" + (h-1) + "pt;\">&nbsp;\n");
							writer.writeUtf8("</td></tr></table>");
							writer.writeUtf8("</div>\n");
						}
					}
				}
				segments = null;
			}

			writer.writeUtf8("</div>\n");	//높이 폭 설정 div 닫기
		} catch(Exception ex){
			ex.printStackTrace();
			System.out.println("MakeHTML[UbiPage]: " + ex.getMessage());
		}
	}

	//table group write - RowGroup(split overlapping control 포함) 단위 처리
	private final void writeRowGroup(ItemGroup rg, Hashtable ht){
		ArrayList al = rg.getItems();
		if(al.size() < 1)
			return;
		try {
			if(al.size() == 1){	//object 1 처리
				ItemBase item = (ItemBase)al.get(0);
				rg.setX(item.getX());
				rg.setY(item.getY());
				rg.setWidth(item.getWidth());
				rg.setHeight(item.getHeight());
			} else {
				computeBounds(al);	//bounds 구하기
				mapCells(al);	//objects in matrix map
				rg.setX(xBounds[0]);
				rg.setY(yBounds[0]);
				rg.setWidth(xBounds[xBounds.length - 1] - xBounds[0]);
				rg.setHeight(yBounds[yBounds.length - 1] - yBounds[0]);	//table 전체 row 높이
			}

			//UbiTable 영역의 좌표/위치 및 높이/폭 설정
			String szDiv = "<div id=ubidiv style=\"top:" + rg.getY() + "pt; left:" + rg.getX() + "pt;\">";
			writer.writeUtf8(szDiv);
			String szTable = "<table id=ubitable cellspacing=\"0\" cellpadding=\"0\" style=\"width:" + rg.getWidth() + "pt;" + "height:" +  rg.getHeight() + "pt; border-collapse:collapse;border:none;\">";
			writer.writeUtf8(szTable);

			boolean rtl = false;
			if(language.equals("Arabic"))
				rtl = true;

			if(al.size() == 1){	//object 1 처리
				ItemBase item = (ItemBase)al.get(0);
				writer.writeUtf8("<tr " + (rtl ? "dir=\"rtl\" " : "") + "style=\"height:" + item.getHeight() + "pt;\">\n");
				writeCell(item, 1, 1, ht);
				writer.writeUtf8("</tr>");
			} else {
				int rowspan = 0;
				int colspan = 0;
				int currentItem = 0;

				int cols = xBounds.length-1;
				int rows = yBounds.length-1;

				int rowHeight = 0;
				for(int r = 0; r < rows; r++){	//row  회전
					rowHeight = yBounds[r + 1] - yBounds[r];
					String strRTL = (rtl?"dir=\"rtl\" ":"");
					String row = "<tr " + strRTL + "style=\"height:" + rowHeight + "pt;\">";

					writer.writeUtf8(row);

					for(int c = 0; c < cols; c++){  //셀 회전

						currentItem = cellMap[r][c];
						if(currentItem == -1){
							//빈 셀의 column 합병
							colspan = 1;
							int clmspanidx = c + 1;
							while(clmspanidx < cols && cellMap[r][clmspanidx] == -1){	//합병될 셀 개수
								colspan++;
								c = clmspanidx;
								clmspanidx++;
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
							colspan = 1; rowspan = 1;
							//column 합병 처리
							if((c+1) < cols){
								int s = c + 1;
								while(s < cols &&  currentItem == cellMap[r][s]){
									colspan++;
									cellMap[r][s]= -2;
									s++;
								}
							}
							//row 합병 처리
							if((r+1) < rows){
								int s = r + 1;
								while(s < rows && currentItem == cellMap[s][c]){
									rowspan++;
									int g = 0;
									while(g < colspan){ //cellmap에서 col 지우기
										cellMap[s][c + g] = -2;
										g++;
									}

									s++;
								}
							}

							writeCell((ItemBase)al.get(currentItem), colspan, rowspan, ht);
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
			System.out.println("MakeHTML[DrawTable]: " + ex.getMessage());
		}
	}

	//control 타입별로 출력
	private final void writeItem(ItemBase item){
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
	private final void writeCell(ItemBase item, int cs, int rs, Hashtable ht){
		if(item.getClassName().equals("UbiTextItem"))
			writeTextCell((TextItem2) item, cs, rs, ht);
		else if(item.getClassName().equals("UbiRectangleItem"))
			writeRectangleCell((RectangleItem) item, cs, rs);
		else if(item.getClassName().equals("UbiImageItem"))
			writeImageCell((ImageItem) item, cs, rs, ht);
	}

	//텍스트 항목을 div로 출력
	private final void writeTextItem(TextItem2 textItem){
		try {
			String a = "";

			String szDiv = "<div id='ubidiv' class='border_" + textItem.getBorder() + "' ";
			writer.writeUtf8(szDiv);

			a = "style=\"" + "left: " + textItem.getX() + "pt; top: " + textItem.getY() + "pt; " + "width: " + (textItem.getWidth() + 1) + "pt; height: " + (textItem.getHeight() + 1) + "pt;" + "\"" + ">";
			writer.writeUtf8(a);

			String szBackColor = "";
			if(!textItem.isTransparent())
				szBackColor = "bcolor_" + textItem.getBackColorId();

			a = "<table id=\"ubittext\"><tr><td class=\"font_" + textItem.getFontId() + " " + szBackColor + " fcolor_" + textItem.getForeColorId() +"\" style=\"padding:" + 0 +"pt; " + "text-align: " + horizontalAlign(textItem.getHAlign()) + "; vertical-align: " + verticalAlign(textItem.getVAlign()) + ";\">";
			writer.writeUtf8(a);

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
	private final void writeTextCell(TextItem2 textItem, int cs, int rs, Hashtable ht){
		try {
			//HTML table의 colspan, rowspan 처리
			String szColRow = "";
			if(cs > 1)
				szColRow = "colspan=" + cs;
			if(rs > 1){
				String szRSpan = " rowspan=" + rs;
				szColRow += szRSpan;
			}

			boolean rectangle = false;
			int fontSize = ((FontObject)report.getFonts().getByName(textItem.getFontId())).getFontSize();
			//border 처리
			String szBorder = textItem.getBorder();
			BorderObject border = report.getBorder(szBorder);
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
			int h = 0;
			int v = 0;
			if(top > 0)	h += top  - 1;
			if(left > 0)	v += left  - 1;
			if(right > 0)	v += right  - 1;

			if(((String)ht.get(szBorder)).equals("1"))	//4방향이 같은 복수경계선
				rectangle = true;

			FormatSet sets = textItem.getStyles();	//text 서식 목록

			StringBuffer szCell = new StringBuffer();
			if (rectangle){
				//4방향 일정한 이중 경계선 처리
				szCell.append("<td id=ubitd class=\"border_").append(szBorder).append("\" ");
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
			if (rectangle)
				szCell.append("<td id=ubitd class=\"border_").append(szBorder).append("_i");
			else
				szCell.append("<td id=ubitd class=\"border_").append(szBorder);	//font, 정렬 등 style 처리위해 필요

			szCell.append(" font_").append(textItem.getFontId());
			szCell.append("\" ");

			ColorObject bckColor = (ColorObject)this.report.getColors().getByName(textItem.getBackColorId());
			szCell.append("bgcolor=\"").append(toHexColor(bckColor.getColor())).append("\" ");

			//경계선 두께만큼 width, height 조정
			if (rectangle){
				szCell.append("width=\"").append(textItem.getWidth() - v)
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
			szCell.append("line-height:").append(fontSize + textItem.getLineSpace()).append("pt; ");

			szCell.append(szCssBorder);

			if(rectangle){
				szCell.append(" width:" + (textItem.getWidth() - v) + "pt;");
				szCell.append("height:").append(textItem.getHeight() - (top + bottom) / 2).append("pt;");
				szCell.append("\"");
			}
			else{
				szCell.append(" width:" + (textItem.getWidth() - (left + right) / 2) + "pt;");
				szCell.append("height:" + (textItem.getHeight() - (top + bottom) / 2) + "pt;");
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
				szCell.append("<a href=\"" + escapeHtml(textItem.getLinkFileName()));
				if(textItem.getLinkArg().length() > 0)
					szCell.append(escapeHtml(textItem.getLinkArg()));
				szCell.append("\" target=\"_blank\">");
			}

			if(sets != null && sets.getFormatCount() > 0){	//서식(formats)이 있는 text 처리
				Vector formats = sets.getFormats();
				CellFormat format = null;
				String textString = textItem.getText2();

				int start = 0;
				int row = 0;
				int column = 0;

				int end = 0;
				StringBuffer font = new StringBuffer();
				for(int i = 0; i < formats.size(); i++){
					format = (CellFormat)formats.get(i);

					row = format.row;
					column = format.column;
					end = column + 1;

					if(start < row)
						font.append(escapeHtml(textString.substring(start, row)));
					font.append("<font style='");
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
					if (format.underline != textItem.isUnderlined() && format.underline){
						font.append("text-decoration:underline; ");
					}
					if(format.strikeThrough != textItem.isStrike() && format.strikeThrough){
						font.append("text-decoration:line-through; ");
					}

					font.append("line-height:").append(format.fontSize != -1 ? format.fontSize : (fontSize + textItem.getLineSpace())).append("pt; ");

					font.append("'>");
					font.append(escapeHtml(textString.substring(row, end)));
					start = end;
					font.append("</font>");
				}
				if(start < textString.length())
					font.append(escapeHtml(textString.substring(start, (textString.length()-1))));

				szCell.append(font.toString().replaceAll("\n", "<br>"));
			}
			else{
				szCell.append("<p class=\"").append("font_").append(textItem.getFontId()).append("\" ");
				szCell.append("style=\"");

				szCell.append("text-align:").append(horizontalAlign(textItem.getHAlign())).append("; ");

				ColorObject fontColor = (ColorObject)this.report.getColors().getByName(textItem.getForeColorId());
				szCell.append("color:").append(toHexColor(fontColor.getColor())).append("; ");

				szCell.append("\">");

				String text = escapeHtml(textItem.getText2());
				text = text.replaceAll("\n", "<br>");
				text = text.replaceAll(" ", "&nbsp;");
				szCell.append(text);

				szCell.append("</p>");
			}

			if(textItem.isLinked() && textItem.getLinkStyle().equalsIgnoreCase("WEBPAGE"))
				szCell.append("</a>");

			if(margin)
				szCell.append("</div>");

			if (rectangle) {
				szCell.append("</td></tr>");
				szCell.append("</table>");
			}

			szCell.append("</td>\n");
			writer.writeUtf8(szCell.toString());

		} catch(Exception ex){
			System.out.println("MakeHTML[UbiTextItem]: " + ex.getMessage());
		}
	}

	//HTML 특수문자 변환
	private static String escapeHtml(String s){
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

		double ratio = 1.333;
		double x = (chartItem.getX() * ratio);
		double y = (chartItem.getY() * ratio);
		double wd = (chartItem.getWidth() * ratio );
		double ht = (chartItem.getHeight() * ratio );

		app.chart.ChartComponent chart = chartItem.getImageMap();

		Image image = null;
		Graphics g2d = null;

		image = new BufferedImage((int)(wd + 1),(int)(ht + 1),BufferedImage.TYPE_INT_RGB);

		g2d = image.getGraphics();
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, (int)wd, (int) ht);

		chart.draw(image.getGraphics(),0,0,ratio);

		g2d = image.getGraphics();
		if(chart.isFilled())
			if(image != null)
				image = ImageUtils.tint((BufferedImage)image, Color.white);

		try {
			String a = "";

			//div 처리
			String szDiv = "<div id='ubidiv' ";
			writer.writeUtf8(szDiv);

			a = "style=\"" + "left: " + chartItem.getX() + "pt; top: " + chartItem.getY() + "pt; " + "width: " + chartItem.getWidth() + "pt; height: " + chartItem.getHeight() + "pt;" + "\"" + ">";
			writer.writeUtf8(a);
			StringBuffer aBuffer = new StringBuffer();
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
				aBuffer.append("<img src=\"data:;base64,");

				if(memory != null) {
					aBuffer.append(new Base64Encoder().encode(memory));
				}
			}else {
				String imagePath = this.path.substring(0, this.path.lastIndexOf(".") + 1) + "files" + File.separator;

				File imageDir = new File(imagePath);
				if(!imageDir.exists()) {
					if(!imageDir.mkdirs())
						return;
				}

				imagePath = uniqueImagePath(imagePath, chartItem.getContentId());

				try {
					File file = new File(imagePath);
					ImageIO.write((BufferedImage)image, "PNG", file);
				}catch(Exception e) {}

				aBuffer.append("<img src=\"");
				aBuffer.append(imagePath);
			}
			aBuffer.append("\" style=\"width:" + chartItem.getWidth());
			aBuffer.append("pt; height:" + chartItem.getHeight());
			aBuffer.append("pt;\">");

			writer.writeUtf8(aBuffer.toString());

			//div 영역 닫기
			writer.writeUtf8("</div>\n");

		} catch(Exception ex){
			System.out.println("MakeHTML[UbiChartComponent]: " + ex.getMessage());
		}
	}

	//이미 있는 파일과 겹치지 않는 이미지 파일 경로
	private String uniqueImagePath(String imageDir, String imageName) {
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
		try {
			String a = "";

			String szDiv = "<div id='ubidiv' class='border_" + imageItem.getBorderId() + "' ";
			writer.writeUtf8(szDiv);

			a = "style=\"" + "left: " + imageItem.getX() + "pt; top: " + imageItem.getY() + "pt; " + "width: " + (imageItem.getWidth() + 1) + "pt; height: " + (imageItem.getHeight() + 1) + "pt;" + "\"" + ">";
			writer.writeUtf8(a);

			a = "<table id=\"ubittext\"><tr><td class=\"fcolor_" + imageItem.getForeColorId() + "\" style=\"padding:" + 0 +"pt; " + "text-align: " + horizontalAlign(imageItem.getHAlign()) + "; vertical-align: " + verticalAlign(imageItem.getVAlign()) + ";\">";
			writer.writeUtf8(a);

			ImageObject imageObject = report.getImage(imageItem.getImageId());

			StringBuffer sbImage = new StringBuffer();
			if(embedImages) {
				//in-line image
				sbImage.append("<img src=\"data:;base64,");

				String path = imageObject.getLoadSrc();
				InputStream stream = null;
				if((path.length() >= 7 && path.substring(0, 7).equalsIgnoreCase("HTTP://")) || (path.length() >= 8 && path.substring(0, 8).equalsIgnoreCase("HTTPS://")))
					stream = (new URL(path)).openStream();
				else
					stream = new FileInputStream(path);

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
				sbImage.append("\"");
			}else {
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

	private final void writeImageCell(ImageItem imageItem, int cs, int rs, Hashtable ht){
		try {
			//HTML table의 colspan, rowspan 처리
			String szColRow = "";
			if(cs > 1)
				szColRow = "colspan=" + cs;
			if(rs > 1){
				String szRSpan = " rowspan=" + rs;
				szColRow += szRSpan;
			}

			boolean rectangle = false;
			//border 처리
			String szBorder = imageItem.getBorderId();
	        BorderObject border = report.getBorder(szBorder);
	        int top = 0;
			int bottom = 0;
	        if(report.getLine(border.getTop()).getType() >= 0)
	        	top += report.getLine(border.getTop()).getThickness();
	        if(report.getLine(border.getBottom()).getType() >= 0)
	        	bottom += report.getLine(border.getBottom()).getThickness();

	        int h = top + bottom;
	        if(h > 0)	h = (int)Math.round(h / 2.0 * 1.5 - 1);

	        if(((String)ht.get(szBorder)).equals("1"))	//4방향이 같은 복수경계선
	        	rectangle = true;

			StringBuffer sb = new StringBuffer();
			if (rectangle){
				//4방향 일정한 이중 경계선 처리
				sb.append("<td id=ubitd class=\"border_").append(szBorder).append("\" ");
				sb.append(szColRow).append(">");
				sb.append("<table id=ubitable width='100%'><tr>");
			}

			if (rectangle)
				sb.append("<td id=ubitd class=\"border_").append(szBorder).append("_i");
			else
				sb.append("<td id=ubitd class=\"border_").append(szBorder);	//font, 정렬 등 style 처리위해 필요
			sb.append("\" width=\"" + imageItem.getWidth() + "pt\"");
			sb.append(" height=\"" + imageItem.getHeight() + "pt\"");
			sb.append(" style=\"");
			sb.append("text-align:").append(horizontalAlign(imageItem.getHAlign())).append("; ");
			sb.append("vertical-align:").append(verticalAlign(imageItem.getVAlign())).append("; ");
			if(rectangle){
				sb.append("height:").append(imageItem.getHeight()	- h).append("pt; ");
				sb.append("\">");
			}
			else {
				//cellspacing 적용안됨. td cell에서 설정함.
				sb.append("\" ").append(szColRow).append(">");
			}
			ImageObject imageObject = report.getImage(imageItem.getImageId());
			Image image = imageObject.getImage();

			boolean isRenderImage = true;
			if(embedImages || (image != null && imageObject.getLoadType() == 0)) {
				//in-line image
				sb.append("<img src=\"data:;base64,");

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int size = 0;

				if(image != null && imageObject.getLoadType() == 0) {
					BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
					bi.createGraphics().drawImage(image, null, null);
					ImageIO.write(bi, "PNG", bos);
					bos.close();
				}else {
					String path = imageObject.getLoadSrc();
					InputStream stream = null;
					if((path.length() >= 7 && path.substring(0, 7).equalsIgnoreCase("HTTP://")) || (path.length() >= 8 && path.substring(0, 8).equalsIgnoreCase("HTTPS://")))
						stream = (new URL(path)).openStream();
					else
						stream = new FileInputStream(path);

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
				if(imageObject.isOriginalSize()){
					sb.append("<div ");
					sb.append("style=\"background-image:url('" + imageObject.getLoadSrc() + "');");
					sb.append("width:" + imageItem.getWidth() + "pt; height:" + imageItem.getHeight() + "pt;");
					sb.append("background-position: ");
					sb.append(horizontalAlign(imageItem.getHAlign()) + " ");
					sb.append(backgroundPosition(imageItem.getVAlign()) + "; ");
					sb.append("background-repeat:no-repeat;");
				} else {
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

			if(!recItem.isTransparent())	//배경색 처리
				sb.append("class=\"bcolor_").append(recItem.getBackColorId()).append("\" ");
			sb.append("></div>\n");
			writer.writeUtf8(sb.toString());

		} catch(Exception ex){
		}
	}

	private final void writeRectangleCell(RectangleItem recItem, int cs, int rs){

		try {
			//HTML table의 colspan, rowspan 처리
			String szColRow = "";
			if(cs > 1)
				szColRow = "colspan=" + cs;
			if(rs > 1){
				String szRSpan = " rowspan=" + rs;
				szColRow += szRSpan;
			}

			String szBorder = "";
			boolean thick = false;
			String szThick = null;
			LineObject line = this.report.getLine(recItem.getLineId());
			if(line.getThickness() > 1){
				thick = true;
				szBorder = "border:" + borderValue(line, 0, true);
				szThick = "border:" + borderValue(line, -1, false);
			} else {
				szBorder = "border:" + borderSpec(line);
			}

			StringBuffer sb = new StringBuffer();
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
		String r = Integer.toHexString(c.getRed());
        String g = Integer.toHexString(c.getGreen());
        String b = Integer.toHexString(c.getBlue());
        String red = (r.length() < 2) ? "0" + r : r;
        String green = (g.length() < 2) ? "0" + g : g;
        String blue = (b.length() < 2) ? "0" + b : b;
        return "#" + red + green + blue;
	}

	private final String borderSpec(LineObject line){
		return borderValue(line, 0, false);
	}

	private final String borderWidth(String id) {
		return borderValue(report.getLine(id), 0, false);
	}

	private final String borderSpecAt(String id, int step, boolean outside){
		return borderValue(report.getLine(id), step, outside);
	}

	private final String borderValue(LineObject line, int step, boolean outside){
		ColorObject border = this.report.getColor(line.getColorId());
		return borderStyle(line.getType()) +  " " + toHexColor(border.getColor()) + " " + NumberRounder.round(UnitConverter.pointsToMm((short)(outside ? 1 : (line.getThickness() + step))), 2) + "pt";
	}

	//4방향 이중 경계선 처리
	private final String buildBorderCss(String borderId, BorderObject border) {
		StringBuffer style = new StringBuffer();
		StringBuffer stylei = new StringBuffer();	//in div

		style.append(".border_").append(borderId).append(" { ");
		stylei.append(".border_").append(borderId).append("_i").append(" { ");

		LineObject lineStyle = null;
		ColorObject borderColor = null;

		String width = "1";

		lineStyle = (LineObject)report.getLines().getByName(border.getLeft());
		borderColor = (ColorObject)report.getColors().getByName(lineStyle.getColorId());
		Color wideColor = borderColor.getColor();
		if(lineStyle.getThickness() > 0){
			style.append("border-left:");
			style.append(width + "px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			style.append("; ");
		}
		if(lineStyle.getThickness() > 1){
			stylei.append("border-left:");
			stylei.append(lineStyle.getThickness() - 1 +
					"px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			stylei.append("; ");
		}

		lineStyle = (LineObject)report.getLines().getByName(border.getRight());
		borderColor = (ColorObject)report.getColors().getByName(lineStyle.getColorId());
		Color wideColor2 = borderColor.getColor();
		if(lineStyle.getThickness() > 0){
			style.append("border-right:");
			style.append(width + "px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			style.append("; ");
		}
		if(lineStyle.getThickness() > 1){
			stylei.append("border-right:");
			stylei.append(lineStyle.getThickness() - 1 +
					"px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			stylei.append("; ");
		}

		lineStyle = (LineObject)report.getLines().getByName(border.getTop());
		borderColor = (ColorObject)report.getColors().getByName(lineStyle.getColorId());
		Color wideColor3 = borderColor.getColor();
		if(lineStyle.getThickness() > 0){
			style.append("border-top:");
			style.append(width + "px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			style.append("; ");
		}
		if(lineStyle.getThickness() > 1){
			stylei.append("border-top:");
			stylei.append(lineStyle.getThickness() - 1 +
					"px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			stylei.append("; ");
		}

		lineStyle = (LineObject)report.getLines().getByName(border.getBottom());
		borderColor = (ColorObject)report.getColors().getByName(lineStyle.getColorId());
		Color wideColor4 = borderColor.getColor();
		if(lineStyle.getThickness() > 0){
			style.append("border-bottom:");
			style.append(width + "px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			style.append("; ");
		}
		if(lineStyle.getThickness() > 1){
			stylei.append("border-bottom:");
			stylei.append(lineStyle.getThickness() - 1 +
					"px " + borderStyle(lineStyle.getType()) +" " + toHexColor(borderColor.getColor()));
			stylei.append("; ");
		}
		style.append("}\n");
		stylei.append("}\n");

		return style.toString() + stylei.toString();
	}

	private int borderLines(String id){
		return ((LineObject)report.getLines().getByName(id)).getThickness();
	}

	//table 셀 경계 좌표 계산
	private final void computeBounds(ArrayList al){
		int w = 0;
		int[] x = null;
		int h = 0;
		int[] y = null;

		ItemBase item = null;

		for(int i = 0; i < al.size(); i++){
			item = (ItemBase)al.get(i);
			if(item.getClassName().equals("UbiTextItem") || item.getClassName().equals("UbiRectangleItem") || item.getClassName().equals("UbiImageItem")){

				int[] xtmp = new int[w + 2];	//테이블 컬럼 경계선 처리
				int[] ytmp = new int[h + 2];
				if(x != null)
					System.arraycopy(x, 0, xtmp, 0, x.length);
				xtmp[w] = item.getX();
				xtmp[w + 1] = (item.getX() + item.getWidth());
				x = xtmp;
				w += 2;

				if(y != null)
					System.arraycopy(y, 0, ytmp, 0, y.length);
				ytmp[h] = item.getY();
				ytmp[h + 1] = (item.getY() + item.getHeight());
				y = ytmp;
				h += 2;
			}
		}

		if(x == null || y == null){
			xBounds = null;
			yBounds = null;
			return;
		}

		Object[] temp = UniqueSorter.uniqueSorted(x).toArray();
		Object[] temy = UniqueSorter.uniqueSorted(y).toArray();
		xBounds = new int[temp.length];
		for(int i = 0; i < temp.length; i++) {
			xBounds[i] = Integer.valueOf(temp[i].toString()).intValue();
		}

		yBounds = new int[temy.length];
		for(int i = 0; i < temy.length; i++){
			yBounds[i] = Integer.valueOf(temy[i].toString()).intValue();
		}
	}

	//겹치는 객체를 table에서 분리하여 반환
	private ArrayList splitOverlappingItems(ArrayList al_matrix, ArrayList al, int ai_cnt){
		if(xBounds == null || yBounds == null)
			return null;

		int w = xBounds.length;
		int h = yBounds.length;

		ArrayList[][] a_pos = new ArrayList[h][w];

		for (int i=0; i<al.size(); i++){
			ItemBase tmp_r = (ItemBase)al.get(i);

			int _x = tmp_r.getX();
			int _y = tmp_r.getY();

			tmp_r.reservedA = indexOfBound(xBounds, _x);
			tmp_r.reservedE = indexOfBound(xBounds, (_x + tmp_r.getWidth()));
			tmp_r.reservedG = indexOfBound(yBounds, _y);
			tmp_r.reservedH = indexOfBound(yBounds, (_y + tmp_r.getHeight()));

			//overlapping 된 객체의 순서를 체크하기 위해 추가.
			tmp_r.reservedK = i;

			for(int ins = tmp_r.reservedG; ins < tmp_r.reservedH; ins++){
				for(int d = tmp_r.reservedA; d < tmp_r.reservedE; d++){
					if(a_pos[ins][d] == null)
						a_pos[ins][d] = new ArrayList();
					a_pos[ins][d].add(tmp_r);
				}
			}
		}

		ArrayList al_arlist = new ArrayList();	//겹치는 object 별개 그룹용
		ArrayList group = null;
		for(int row = 0; row < h; row++){
			for(int col = 0; col < w; col++) {
				if(a_pos[row][col] != null && a_pos[row][col].size() > 1) {

					//삭제된 경우 temrg_idx 감소시킴
					for(int temrg_idx = 0; temrg_idx < a_pos[row][col].size() && temrg_idx >= 0; temrg_idx++) {

						try {a_pos[row][col].get(temrg_idx);}
						catch(Exception e) {}

						Object o_temrg = a_pos[row][col].get(temrg_idx);

						if(o_temrg == null) continue;
						ItemBase temrg = (ItemBase)o_temrg;

						boolean isN = true;

						//위쪽에 맞닿은 객체가 있는지 확인
						if(temrg.reservedG != 0 && a_pos[(temrg.reservedG -1)][col]!=null &&  a_pos[(temrg.reservedG -1)][col].size()!=0 ){
							isN = false;
							for(int i=0;i<a_pos[(temrg.reservedG -1)][col].size();i++){
								ItemBase temrg_color = (ItemBase)a_pos[(temrg.reservedG -1)][col].get(i);
								if(temrg_color.reservedH == temrg.reservedG){
									isN = true;
									break;
								}
							}
						}else{
							isN = false;
						}

						//아래쪽에 맞닿은 객체가 있는지 확인
						if(!isN){
							if(temrg.reservedH != h-1 &&  a_pos[temrg.reservedH][col]!=null &&  a_pos[temrg.reservedH][col].size()!=0){
								isN = false;
								for(int i=0;i<a_pos[temrg.reservedH][col].size();i++){
									ItemBase temrg_color = (ItemBase)a_pos[temrg.reservedH][col].get(i);
									if(temrg_color.reservedG == temrg.reservedH){
										isN = true;
										break;
									}
								}
							}else{
								isN = false;
							}
						}

						if(!isN){
							int chk_idx = 0;
							for(int i = temrg.reservedE; i < w && a_pos[temrg.reservedG][i] != null; i++){}

							if(chk_idx == 0){
								al.remove(temrg);
								al_arlist.add(temrg);
								for (int r = temrg.reservedG; r < temrg.reservedH; r++){
									for (int c = temrg.reservedA; c < temrg.reservedE; c++){
										a_pos[r][c].remove(temrg);
									}
								}
								temrg_idx--;
								continue;
							}
						}

						// 완전히 같은 영역이거나 포함 관계인 객체 확인
						for (int next = temrg_idx+1; next < a_pos[row][col].size(); next++){
							ItemBase temrg2 = (ItemBase)a_pos[row][col].get(next);
							if((temrg.reservedA == temrg2.reservedA ) && (temrg.reservedE == temrg2.reservedE) && (temrg.reservedG == temrg2.reservedG) && (temrg.reservedH == temrg2.reservedH) ){
								al.remove(temrg);
								al_arlist.add(temrg);
								for (int r = temrg.reservedG; r < temrg.reservedH; r++){
									for (int c = temrg.reservedA; c < temrg.reservedE; c++){
										a_pos[r][c].remove(temrg);
									}
								}
								temrg_idx--;
							}
							else if ((temrg.reservedA >= temrg2.reservedA && temrg.reservedE <= temrg2.reservedE && temrg.reservedG >= temrg2.reservedG	&&  temrg.reservedH <= temrg2.reservedH )
									 ||(temrg2.reservedA >=temrg.reservedA && temrg2.reservedE <= temrg.reservedE	&& temrg2.reservedG >= temrg.reservedG && temrg2.reservedH <= temrg.reservedH)) {
								if(group==null) group = new ArrayList();
								group.add(temrg2);
							}
						}

						// 겹치는 객체들이 있는 경우
						if(group!=null){
							// 가장 안쪽 객체만 남기고 나머지는 새 그룹으로 분리한다.
							ItemBase it=null;
							group.add(temrg);

							for (int i=0;i<group.size();i++){
								ItemBase temrg2 = (ItemBase)group.get(i);
								if(it==null)
									it = temrg2;
								else if((it.reservedA <= temrg2.reservedA )&& (it.reservedE >= temrg2.reservedE) && (it.reservedG <= temrg2.reservedG) && (it.reservedH >= temrg2.reservedH) ){
									it=temrg2;
								}
							}
							group.remove(it);

							ArrayList goGroup = new ArrayList();
							for (int i=0;i<group.size();i++){
								ItemBase temrg2 = (ItemBase)group.get(i);
								goGroup.add(temrg2);
								al.remove(temrg2);
								for (int r = temrg2.reservedG; r < temrg2.reservedH; r++){
									for (int c = temrg2.reservedA; c < temrg2.reservedE; c++){
										a_pos[r][c].remove(temrg2);
									}
								}
							}
							al_matrix.add(ai_cnt + 1, goGroup);
						}
						group=null;
					}
				}
			}
		}

		if(al_arlist!=null && al_arlist.size()>0){
			//원래 순서대로 정렬
			ArrayList goGroup = new ArrayList();

			for(int i=0;i<al_arlist.size();i++){
				ItemBase c = (ItemBase)al_arlist.get(i);
				if(goGroup.size()>=1){
					boolean isIn = false;
					for(int k=0;k<goGroup.size();k++){
						ItemBase c2 = (ItemBase)goGroup.get(k);

						if(c.reservedK <= c2.reservedK){
							goGroup.add(k, c);
							isIn = true;
							break;
						}
					}
					if(!isIn)
						goGroup.add(c);
				}else{
					goGroup.add(c);
				}
			}
			return goGroup;
		}

		return al_arlist;
	}

	private int indexOfBound(int[] bounds, int n){
		int ret = -1;
		for(int i = 0; i < bounds.length; i++) {
			if(bounds[i] == n) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	private void mapCells(ArrayList al){
		int w = xBounds.length;
		int h = yBounds.length;

		//item을 매트릭스로 처리
		cellMap = new int[h][w];
		for(int r = 0; r < h; r++){
			cellMap[r] = new int[w];
			for(int c = 0; c < w; c++){
				cellMap[r][c] = -1;
			}
		}

		for(int i = 0; i < al.size(); i++){
			ItemBase item = (ItemBase)al.get(i);
			int itemX = item.getX();
			int itemY = item.getY();
			int itemWidth = item.getWidth();
			int itemHeight = item.getHeight();

			int b = indexOfBound(xBounds, itemX);
			int e = indexOfBound(xBounds, (itemX + itemWidth));
			int t = indexOfBound(yBounds, itemY);
			int d = indexOfBound(yBounds, (itemY + itemHeight));
			for(int c = b; c < e; c++){
				for(int r = t; r < d; r++){
					cellMap[r][c] = i;
				}
			}
		}
	}
}
