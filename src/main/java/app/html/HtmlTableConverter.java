/*
 * Converts an HTML table, supplied together with its CSS in one string, into report items: a body
 * table section and an optional header section added to the master data component, plus an
 * in-memory query whose rows hold the header texts. setTemplateParts must run first to split the
 * CSS from the HTML. convertReport then parses the CSS into cssRules, strips comments and span and
 * strong tags, and feeds the HTML to the Swing DocumentParser with an HtmlTableParser callback
 * that is given this converter. buildTable then reads headerRows and bodyRows, measures text
 * widths or takes colgroup widths, marks merged cells in occupancy grids, widens columns under
 * wide merged cells and scales all widths to the component's available width. positionCells and
 * addColumnCells place each cell, addCell turns it into a styled CellItem, and registerSqlQuery
 * exposes the text gathered in cellData as a STRING query bound to the component.
 */
package app.html;

import com.quadebex.common.util.StringTokenizer;
import com.quadebex.viewer.report.repository.item.CellItem;

import report.component.DataComponent;
import report.component.ReportSection;

import css.CssInfo;
import css.CssParser;

import app.chart.expression.ExprParser;

import app.htmltext.ImageUtils;

import app.report.model.ConnectionInfo;
import app.report.model.LineStyle;
import app.report.model.SqlQuery;

import app.render.ReportForm;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DocumentParser;

/**
 * Holds all per-conversion state in instance fields. convertReport resets them at its start, so
 * one instance can be reused for successive conversions but not for two at the same time.
 */
public class HtmlTableConverter{
	private int borderSpacing   = 0;
	private int defaultSpan = 1;
	private int minCellWidth = 0;
	private int defaultRowSpan  = 1;
	private int defaultColSpan  = 2; 

	private int rowHeight = 20;   //  행 기본 높이값
	private int cellPadding = 1;  //  셀 텍스트 좌우 여백

	private ReportForm reportForm = null;
	/**
	 * Header text gathered by layoutHeader: each cell's text padded with spaces and followed by
	 * "^t", with "^n" after each row. registerSqlQuery splits it back into rows and cells.
	 */
	private String cellData = "";

	/**
	 * Font used to measure cell text widths, and the initial font given to image cells.
	 */
	private Font baseFont = new Font("돋움", Font.PLAIN, 9);
	private Font fallbackFont = null;

	/**
	 * Number of grid columns, computed by computeBodyWidths as the sum of colspans in the first
	 * body row; it sizes the occupancy grids and the header arrays.
	 */
	private int columnCount;  //  컬럼 수
	private ArrayList bodyRows;  //  줄(row)별 셀 목록
	private ArrayList headerRows;  //  줄(row)별 셀 목록
	/**
	 * Suffix for generated cell ids; convertReport resets it to 1 and addCell increments it after
	 * each use, so ids run CELL1, CELL2 and so on.
	 */
	private int cellCounter;

	/**
	 * Names COLUMN0, COLUMN1 and onward, handed out by addColumnCells in placement order.
	 * registerSqlQuery creates one query field per entry and does nothing when the list is empty.
	 */
	private ArrayList columnNames = new ArrayList();
	private boolean colgroupWidths; //  colgroup 으로 너비를 지정한 경우 true로 설정됨

	private boolean hasImages; //  headerRows 셀에 이미지가 있는가
	/**
	 * Height computed in buildTable for a one-row header that contains an image; addColumnCells
	 * uses it as the header row height when it is positive.
	 */
	private int imageHeight;

	private int[] columnWidths;  //  각 컬럼의 너비
	/**
	 * One row per body row and one entry per column: 1 where a column is covered by a merged cell,
	 * 0 elsewhere. The first column of a merge stays 0 in its own row, so scans that look for the
	 * first 0 land on the merged cell itself.
	 */
	private int[][] bodyOccupied;  //  병합으로 점유된 위치
	private int[][] headerOccupied;

	/**
	 * Parsed CSS rules keyed by selector, looked up in addCell as "." + class, "." + tableClass +
	 * "." + tag, and the three-part form ending in the cell's own class.
	 */
	private Hashtable cssRules = null;
	/**
	 * Class of the table, read by addCell to build selector keys; an empty value disables the
	 * th-only class rule.
	 */
	public String styleClass = "";

	public Vector maxValues = null;
	public Vector elementList = null;
	public Vector tokenList = null;
	public Vector outputList = null;

	
	private int tableWidth;  //  테이블 너비, 지정이 없거나 % 지정이면 1000
	
	/**
	 * Number of col entries read by parseColgroup; stays 0 when the HTML has no colgroup.
	 */
	private int colgroupCount;

	//  HtmlTableParser 가 설정하는 table 의 width / style 속성값
	private String widthAttr = "";
	private String styleAttr = "";

	private String cssText = "";
	private String htmlText = "";
	
	/**
	 * CSS 와 HTML 을 유닛 구분문자(0x1F)로 이은 문자열을 나누어 저장한다.
	 */
	public final void setTemplateParts(String templateParts) {
		// Splits on the single character 31. Both parts must be present: with no separator, or
		// with nothing after it, split returns one element and reading parts[1] throws an
		// ArrayIndexOutOfBoundsException.
		String delim = "";
		delim += (char)31;
		String[] parts = templateParts.split(delim);
		cssText  = parts[0];
		htmlText = parts[1];
		return;
	}

	/**
	 * Runs one full conversion into the given form and returns that same form, or null when either
	 * the CSS or the HTML part is empty. Every later step reads fields, so the resets below must
	 * happen before parsing; otherwise widths, grids, cell numbering and gathered text from an
	 * earlier call would carry into this one.
	 */
	public final ReportForm convertReport(ReportForm reportForm, String componentId) {
		if ( cssText.equals("") || htmlText.equals("")) return null;
		
		
		columnWidths = null;
		bodyOccupied = null;
		headerOccupied = null;

		columnCount = 0;
		cellCounter = 1;
		cellData  = "";
		columnNames = new ArrayList();
		colgroupWidths = false;
		hasImages = false;
		imageHeight = 0;

		tableWidth = 0;
		colgroupCount = 0;
		widthAttr = "";
		styleAttr = "";

		// A positive default width from the viewer fixes tableWidth; when it stays 0, buildTable
		// derives it from the table's width or style attribute.
		if ( reportForm.viewer.defaultTableWidth > 0 )
			tableWidth = reportForm.viewer.defaultTableWidth;

		bodyRows = new ArrayList();
		headerRows = new ArrayList();

		// The stylesheet is parsed before the HTML because addCell consults cssRules while placing
		// every cell.
		CssParser parser = new CssParser(cssText);
		parser.parseStylesheet();
		cssRules = parser.getStyles();

		cleanAndParse(reportForm, htmlText);

		return reportForm;
	}

	private void cleanAndParse(ReportForm reportForm, String html) {
		if ( html.equals("") ) return;

		// Turns entity forms written with a space after the ampersand back into the characters <,
		// >, (, ) and ', so markup stored that way becomes real tags before parsing.
		html = html.replaceAll("& lt;", "<").replaceAll("& gt;", ">").replaceAll("& #40;", "\\(").replaceAll("& #41;", "\\)").replaceAll("& #39;", "'");

		int  start  = 0;
		int  end = 0;
		String sub = "";
		String before = "";
		String after = "";

		// 주석 제거
		while ( true ) {
			// Cuts out each <!-- ... --> block, looking for the closing marker only after the
			// opening one, and repeats until no opening marker remains.
			start = html.indexOf("<!--");
			if ( start < 0 ) break;

			end = html.indexOf("-->", start);
			before = html.substring(0, start);
			after= html.substring(end + "-->".length(), html.length());
			html = before + after;
		}

		// span 여는 태그 제거
		while ( true ) {
			// Drops every opening span tag together with its attributes up to the next >. The
			// following lines drop closing span tags and strong tags, so their text stays inline
			// in the surrounding cell.
			start = html.indexOf("<span");
			if ( start < 0 )
				break;
			end = html.indexOf(">", start);
			before = html.substring(0, start);
			after = html.substring(end + 1, html.length());
			html  = before + after;
		}
		html = html.replaceAll("</span>", "");
		html  = html.replaceAll("<strong>", "").replaceAll("</strong>", "");

		buildTable(reportForm, html);
	}

	/**
	 * Parses the cleaned HTML and builds the whole output: table width, column widths, the body
	 * section in band DH, the header section in band DA, and the query. The calls must keep their
	 * order: computeBodyWidths sets columnCount and bodyOccupied before layoutHeader sizes its
	 * arrays with columnCount, and addColumnCells fills columnNames before registerSqlQuery reads
	 * them.
	 */
	private void buildTable(ReportForm reportForm, String html) {
		// The fragment is wrapped into a full document so the HTML DTD parser accepts it.
		String text = "<html><head><body>" +html + "</body></html>";
		String stylesheet = "";

		try {
			Reader reader = toReader(text);

			// The parser reports tags and text to an HtmlTableParser given this converter; the
			// code after it reads headerRows, bodyRows, widthAttr, styleAttr and styleClass.
			new DocumentParser(DTD.getDTD("html")).parse(reader, new HtmlTableParser(this), false);
		}
		catch (Exception e) {
			// On any parse failure the method logs and returns, so no sections or query are added
			// to the form.
			System.out.println("HTML 파싱 오류 = "+e.toString());
			return;			
		}

		String cls = styleClass;

		// 테이블 너비 가져오기, tableWidth = 0 인 경우 뷰어에서 너비를 지정하지 않았다고 간주
		if ( tableWidth == 0 ) {
			// Example: with no width attribute and styleAttr "width: 800px;", the text between
			// "width:" and ";" is " 800px", trimmed to "800px", and the branch below cuts it at px
			// and parses 800. No width attribute and no style, or a percentage, gives 1000. A
			// style without "width:" leaves tableWidth at 0.
			if ( widthAttr.equals("") ) {
				if ( !styleAttr.equals("") ) {
					int width = styleAttr.indexOf("width:");
					if ( width >= 0 ) {
						int eos = styleAttr.indexOf(";", width);
						if ( eos < 0 ) eos = styleAttr.length();
						widthAttr = styleAttr.substring(width+6, eos).trim();
						if ( widthAttr.equals("") ) tableWidth = 1000;
					}
				}
				else tableWidth = 1000;
			}
			if ( !widthAttr.equals("") ) {
				if ( widthAttr.indexOf("%") >= 0 ) tableWidth = 1000;
				else {
					int width = widthAttr.indexOf("px");
					if ( width >= 0 ) widthAttr = widthAttr.substring(0, width);
					try {
						// A value that is not a plain integer after cutting at px falls back to
						// 1000 through the catch.
						tableWidth = Integer.parseInt(widthAttr);
					}
					catch (Exception e) { tableWidth = 1000; }
				}
			}
		}

		// Colgroup widths are read only after tableWidth is settled, because percentage widths are
		// taken of it. The tests look for the exact lowercase or uppercase tag with no attributes.
		if ( text.indexOf("<colgroup>") > 0 || text.indexOf("<COLGROUP>") > 0 ) 
			parseColgroup(text);

		int top = 0;
		int right = 0, bottom = 0;

		// 너비 계산 위한 폰트
		FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(new Font(baseFont.getName(), Font.PLAIN, baseFont.getSize()));

		// Measures header text cells; image cells are only flagged and have their URL and font
		// fields adjusted.
		for ( int j=0; j < headerRows.size(); j++ ) {
			ArrayList column = (ArrayList) headerRows.get(j);

			for ( int i=0; i < column.size(); i++ ) {

				if ( ((TableCell)column.get(i)).imageUrl == null || ((TableCell)column.get(i)).imageUrl.equals("") ) {

					TableCell cell = ((TableCell)column.get(i));

					String data = cell.text;

					// When colgroup widths are in force, or the text is empty, the cell width is 0
					// and the column widths come from elsewhere.
					if ( !data.equals("") && !colgroupWidths ) {
						String line = null;
						int width = 0;
						int lineEnd = 0, lineStart = 0;

						// 줄 단위로 가장 넓은 텍스트 너비를 구한다.
						while ( true ) {
							lineEnd = data.indexOf("\n", lineStart);
							if ( lineEnd < 0 ) break;
							line = data.substring(lineStart, lineEnd);
							width = Math.max(width, metrics.stringWidth(line));
							lineStart = lineEnd + 1;
						}

						// Text without a line break is measured whole, plus cellPadding on both
						// sides, and a one-character text is padded with two spaces first.
						// Example: with cellPadding 1, "A" is measured as "A  " and gets 2 added.
						if ( lineStart == 0 ) {
							line = data.substring(lineStart, data.length());
							if ( line.length() == 1 ) line = line + "  ";
							width = metrics.stringWidth(line) + cellPadding * 2;
						}
						else if ( lineStart > 0 && lineStart+1 < data.length() ) {
							line = data.substring(lineStart+1, data.length());
							width = Math.max(width, metrics.stringWidth(line) + cellPadding * 2);
						}

						// 최대폭을 등록한다.
						cell.width = width;
					}
					else cell.width = 0;
				}
				else {
					// 이미지 셀은 경로를 보정하고 폰트 정보를 비운다.
					if ( ((TableCell)column.get(i)).imageUrl != null && !((TableCell)column.get(i)).imageUrl.equals("") ) {
						// Any image cell sets hasImages, which later lets buildTable size a
						// one-row header by the image.
						hasImages = true;
						TableCell cell = (TableCell)column.get(i);
						cell.fontName = baseFont.getName();
						cell.fontSize = baseFont.getSize();
						cell.fontStyle = 0;

						// Any URL without "http:" or "https:" gets the viewer's fileURL in front, and
						// the cell text is set to the same URL.
						if ( !cell.imageUrl.equals("") && cell.imageUrl.indexOf("http:") < 0 && cell.imageUrl.indexOf("https:") < 0 ) {
							// The prefixed URL is also copied into the cell text; addCell later
							// skips prefixing when the URL already starts with fileURL.
							cell.text = cell.imageUrl = reportForm.viewer.fileURL + cell.imageUrl;
						}

						Image image = null;

						// The font fields end up cleared, overriding the values set a few lines
						// above, and addCell creates no font for image cells.
						cell.fontName = null;
						cell.fontSize = 0;
						cell.fontStyle = 0;
					}
				}
			}
		}

		// Body cells get the same width measurement as header text cells, without image handling.
		for ( int j=0; j < bodyRows.size(); j++ ) {
			ArrayList column = (ArrayList)bodyRows.get(j);

			for ( int i=0; i < column.size(); i++ ) {
				TableCell cell = (TableCell)column.get(i);

				String data = cell.text;

				if ( !data.equals("") && !colgroupWidths ) {
					String line = null;
					int width = 0;
					int lineEnd = 0, lineStart = 0;

					while ( true ) {
						lineEnd = data.indexOf("\n", lineStart);
						if ( lineEnd < 0 ) break;
						line = data.substring(lineStart, lineEnd);
						width = Math.max(width, metrics.stringWidth(line));
						lineStart = lineEnd + 1;
					}

					if ( lineStart == 0 ) {
						line = data.substring(lineStart, data.length());
						if ( line.length() == 1 ) line = line + "  ";
						width = metrics.stringWidth(line) + cellPadding * 2;
					}
					else if ( lineStart > 0 && lineStart+1 < data.length() ) {
						line = data.substring(lineStart+1, data.length());
						width = Math.max(width, metrics.stringWidth(line) + cellPadding * 2);
					}

					// 최대폭을 등록한다.
					cell.width = width;
				}
				else cell.width = 0;
			}
		}

		// computeBodyWidths must run first: it sets columnCount and bodyOccupied, which
		// layoutHeader and the widening loop below rely on.
		computeBodyWidths();
		layoutHeader();

		// 열병합 셀의 너비가 병합된 열 너비 합보다 크면 해당 열들을 넓힌다.
		if ( !colgroupWidths && bodyOccupied != null ) {
			int start = 0;

			// Rows are walked from the last up to the first. Example: a cell 150 wide over columns
			// of 40 and 60 (sum 100) scales both by 1.5, giving 60 and 90. Over two zero-width
			// columns, each column gets ceil(150/2) = 75.
			for ( int i = bodyRows.size()-1; i>=0; i-- ) {
				// 현재 줄의 첫번째 빈 열 위치를 찾는다.
				start = 0;

				// Starts at the first column that no merge from an earlier row covers; if all
				// columns are covered, start ends equal to columnCount.
				for ( int j=0; j < columnCount; j++ ) {
					if ( bodyOccupied[i][j] == 0 ) {
						start = j;
						break;
					}
					start++;
				}

				for ( int j=0; j < ((ArrayList)bodyRows.get(i)).size(); j++ ) {
					TableCell cell = ((TableCell)((ArrayList)bodyRows.get(i)).get(j));
					if ( cell.colspan > 1 ) {
						int width = 0;

						for ( int k = start; k < start + cell.colspan; k++ )
							width += columnWidths[k];

						if ( width < cell.width ) {
							// 열 너비가 모두 0 이면 균등 분배한다.
							if ( width == 0 ) {
								for ( int k = start; k < start + cell.colspan; k++ )
									columnWidths[k] = (int)Math.ceil((double)cell.width / cell.colspan);
							}
							else {
								double scaleWidth = (double)cell.width / width;

								for ( int k = start; k < start + cell.colspan; k++ )
									columnWidths[k] = (int)Math.ceil(columnWidths[k] * scaleWidth);
							}
						}
					}
					// Each cell moves start by its colspan, so the cells to its right are matched
					// to their own columns.
					start += cell.colspan;
				}
			}
		}

		// The empty id selects component index 0 of band MP, and its available width is the target
		// total width.
		DataComponent bodyComponent = findDataComponent(reportForm, "");
		int maxWidth = bodyComponent.getAvailableWidth();
		int totalWidth = 0;

		// colgroup 의 열 개수가 실제 열 개수보다 적으면 마지막 colgroup 너비로 나머지 열을 채운다.
		if ( columnCount > colgroupCount && colgroupCount > 0 ) {
			// Example: colgroup widths [100, 200] with 4 columns become [100, 200, 200, 200]. The
			// copy is needed because columnWidths is reallocated to the full column count.
			int[] widths = new int[colgroupCount];

			for ( int i=0; i < colgroupCount; i++ )
				widths[i] = columnWidths[i];

			columnWidths = new int[columnCount];

			for ( int i=0; i < columnCount; i++ )
				columnWidths[i] = 0;

			for ( int i=0; i < colgroupCount; i++ )
				columnWidths[i] = widths[i];

			for ( int i=colgroupCount-1; i < columnCount; i++ )
				columnWidths[i] = widths[colgroupCount-1];
		}

		for ( int i=0; i < columnCount; i++ )
			totalWidth += columnWidths[i];

		// 열 너비 합계를 컴포넌트 너비에 맞춰 비례 조정한다.
		if ( totalWidth != maxWidth ) {
			// Example: widths 100 and 400 (total 500) fitted into 800 give scale 1.6 and widths
			// 160 and 640. The cast truncates, so three columns of 100 fitted into 500 become 166
			// each and totalWidth ends at 498, the width used for the sections.
			double scale = (double)maxWidth / totalWidth;
			totalWidth = 0;

			for ( int i=0; i < columnCount; i++ ) {
				columnWidths[i] = (int)(columnWidths[i] * scale);
				totalWidth += columnWidths[i];
			}
		}

		// spans starts at 3, so the body section gets id COMP3 and a header section gets COMP4.
		int spans = 3;
		String componentId = "";
		String pattern = "DH";
		componentId = "COMP"+spans++;
		// Body height is one rowHeight per body row, e.g. 5 rows of 20 give 100, and the DH band
		// is set to that height before the section is added to it.
		int heights = bodyRows.size() * rowHeight;
		ReportSection reportSection = new ReportSection("TABLE", componentId, 0, 0, totalWidth, heights, 0);
		bodyComponent.getBandByName(pattern).setHeight(heights);
		reportSection.setViewer(reportForm.viewer);
		bodyComponent.addComponent(bodyComponent.getBandIndex(pattern), reportSection);
		positionCells(reportForm, reportSection);

		// The header row count is the rowspan of the first cell of the first header row; it is 0
		// when there are no header rows, and no header section is built then.
		int headers = 0;
		if ( headerRows.size() > 0 )
			headers = ((TableCell)((ArrayList)headerRows.get(0)).get(0)).rowspan;

		if ( headers > 0 ) {
			heights = rowHeight * headers;
			componentId = "COMP"+spans++;
			pattern = "DA";
			// 1줄짜리 이미지 행은 첫 이미지의 비율로 높이를 정한다.
			if ( hasImages ) {
				if ( headers == 1 ) {
					Image image = null;

					int col = 0;
					// Walks the header cells with col tracking each cell's first column, so a
					// cell's width is the sum of the columns it spans. Example: a 300-wide cell
					// over a 600 by 200 image gives scale 0.5 and height 100 (at least rowHeight);
					// a viewer imageScale of 1.5 makes it 150. Only the first image that loads is
					// used.
					for ( int k=0; k < ((ArrayList)headerRows.get(0)).size() && col < columnCount; k++ ) {
						TableCell cell = ((TableCell)((ArrayList)headerRows.get(0)).get(k));

						if (  !cell.imageUrl.equals("") ) {
							try { 
								image = ImageUtils.loadImage(cell.imageUrl);
							} catch (Exception e) {
								System.out.println("이미지오류 : "+cell.imageUrl);
							}

							if ( image != null ) {
								int spanWidth = 0;
								for ( int w=0; w < cell.colspan; w++ )
									spanWidth += columnWidths[col+w];
								double scaleWidth = (double)spanWidth / image.getWidth(null);

								if ( reportForm.viewer.imageScale != 0 ) {
									heights = (int)(Math.max(image.getHeight(null) * scaleWidth, rowHeight) * reportForm.viewer.imageScale);
								}
								else {
									heights = (int)Math.max(image.getHeight(null) * scaleWidth, rowHeight);
								}

								imageHeight = heights;
								break;
							}
						}
						col += cell.colspan;
					}
				}
			}
			// The header section is added to band DA, marked to keep together and to use its
			// background, and filled by addColumnCells, which also assigns the column names the
			// query needs.
			reportSection = new ReportSection("TABLE", componentId, 0, 0, totalWidth, heights, 0);
			bodyComponent.getBandByName(pattern).setHeight(heights);
			bodyComponent.addComponent(bodyComponent.getBandIndex(pattern), reportSection);
			reportSection.setViewer(reportForm.viewer);
			reportSection.setBackgroundSet(true);
			reportSection.setKeepTogether(true);
			addColumnCells(reportForm, reportSection);
		}

		// Registers the gathered text as query SQL01 on the first master component.
		registerSqlQuery(reportForm, "", "SQL01");
	} // buildTable end

	// 병합 점유 정보를 만들고 colgroup 이 없으면 열별 최대 너비를 구한다.
	private final void computeBodyWidths() {
		int maxrows = bodyRows.size();

		// With a single body row, columnCount is its colspan total; if that differs from the cell
		// count, the row has merges and needs an occupancy row.
		if ( maxrows == 1 ) {
			columnCount = 0;

			for ( int cols=0; cols < ((ArrayList)bodyRows.get(0)).size(); cols++ )
				columnCount += ((TableCell)((ArrayList)bodyRows.get(0)).get(cols)).colspan;

			if ( columnCount != ((ArrayList)bodyRows.get(0)).size() ) {
				// 열병합이 포함된 1줄
				bodyOccupied = new int[maxrows][columnCount];

				if ( !colgroupWidths ) {
					columnWidths = new int[columnCount];

					for ( int cols=0; cols < columnCount; cols++ )
						columnWidths[cols] = 0;
				}

				for ( int cols=0; cols < columnCount; cols++ )
					bodyOccupied[0][cols] = 0;

				int start = 0;
				for ( int cols=0; cols < columnCount; cols++ ) {
					if ( bodyOccupied[0][cols] == 0 ) {
						start = cols;
						break;
					}
					start++;
				}

				for ( int cols=0; cols < ((ArrayList)bodyRows.get(0)).size(); cols++ ) {
					TableCell cell = (TableCell)((ArrayList)bodyRows.get(0)).get(cols);

					if ( bodyOccupied[0][start] > 0 ) {
						for ( int k = start; k < columnCount && bodyOccupied[0][k] > 0; k++ )
							start++;
					}

					if ( cell.colspan > 1 ) {
						// Only row 0 exists here, so a merge marks its columns in that row and
						// then clears the first one. Example: a colspan-3 cell at column 1 of 4
						// columns leaves [0, 0, 1, 1].
						for ( int r = 0; r < 1; r++ )
							for ( int k = start; k < start + cell.colspan; k++ )
								bodyOccupied[r][k] = 1;
						bodyOccupied[0][start] = 0;
					}

					// Only single-column cells set column widths; merged cells are accounted for
					// by the widening loop in buildTable.
					if ( cell.colspan == 1 ) {
						if ( !colgroupWidths )
							columnWidths[start] = Math.max(columnWidths[start], cell.width);
						start++;
					}
					else start += cell.colspan;
				}
				return;
			}

			// 병합이 없는 1줄
			if ( !colgroupWidths ) {
				columnWidths = new int[columnCount];

				for ( int cols=0; cols < columnCount; cols++ )
					columnWidths[cols] = 0;

				for ( int cols=0; cols < columnCount; cols++ )
					columnWidths[cols] = Math.max(columnWidths[cols], ((TableCell)((ArrayList)bodyRows.get(0)).get(cols)).width);
			}
		}
		else if ( maxrows > 1 ) {
			// The outer grid is allocated before columnCount is recomputed from the first row, so
			// each row array is reallocated below with the final count.
			bodyOccupied = new int[maxrows][columnCount];

			for ( int i=0; i < maxrows; i++ ) {
				if ( i == 0 ) {
					columnCount = 0;

					for ( int cols=0; cols < ((ArrayList)bodyRows.get(0)).size(); cols++ )
						columnCount += ((TableCell)((ArrayList)bodyRows.get(0)).get(cols)).colspan;

					if ( !colgroupWidths ) {
						columnWidths = new int[columnCount];

						for ( int cols=0; cols < columnCount; cols++ )
							columnWidths[cols] = 0;
					}
				}
				bodyOccupied[i] = new int[columnCount];

				for ( int cols=0; cols < columnCount; cols++ )
					bodyOccupied[i][cols] = 0;
			}

			for ( int i=0; i < maxrows; i++ ) {
				int start = 0;
				for ( int j=0; j < columnCount; j++ ) {
					if ( bodyOccupied[i][j] == 0 ) {
						start = j;
						break;
					}
					start++;
				}

				for ( int j=0; j < ((ArrayList)bodyRows.get(i)).size(); j++ ) {
					TableCell cell = (TableCell)((ArrayList)bodyRows.get(i)).get(j);

					// Skips columns covered by rowspans from rows above before placing the next
					// cell.
					if ( bodyOccupied[i][start] > 0 ) {
						for ( int k = start; k < columnCount && bodyOccupied[i][k] > 0; k++ )
							start++;
					}

					// 행/열병합 영역을 점유로 표시한다.
					if ( cell.rowspan > 1 || cell.colspan > 1 ) {
						// Rows i to i + rowspan - 1 are marked, and only the merge's first column
						// in its own row is cleared. Example: a cell with rowspan 2 and colspan 2
						// at column 0 of row 0 leaves row 0 as [0, 1, ...] and row 1 as [1, 1,
						// ...], so the next row's cells start at column 2.
						for ( int r = i; r < i + cell.rowspan; r++ )
							for ( int k = start; k < start + cell.colspan; k++ )
								bodyOccupied[r][k] = 1;
						bodyOccupied[i][start] = 0;
					}

					if ( cell.colspan == 1 ) {
						if ( !colgroupWidths )
							columnWidths[start] = Math.max(columnWidths[start], cell.width);
						start++;
					}
					else start += cell.colspan;
				}
			}
		}
	}

	// headerRows 의 텍스트를 cellData 에 모으고(열 구분 ^t, 행 구분 ^n) 열 너비를 갱신한다.
	public final void layoutHeader() {
		// headers is both the number of rows in a header group and the loop step: with one header
		// row every row is visited, with more only the start of each group.
		int headers = 0;
		if ( headerRows.size() > 0 )
			headers = ((TableCell)((ArrayList)headerRows.get(0)).get(0)).rowspan;

		String[][] xaxis = new String[headerRows.size()][columnCount];

		boolean firstRow = true;
		int columns = 0;

		for ( int i=0; i < headerRows.size(); i += headers ) {
			// The first group of a multi-row header builds headerOccupied the same way as
			// bodyOccupied and appends every cell's text to cellData, ending the group with a
			// single ^n.
			if ( firstRow && headers > 1 ) {
				firstRow = false;
				headerOccupied = new int[headers][columnCount];

				for ( int x=0; x < headers; x++ )
					for ( int y=0; y < columnCount; y++ )
						headerOccupied[x][y] = 0;

				for ( int x=0; x < headers; x++ ) {
					int start = 0;
					for ( int j=0; j < columnCount; j++ ) {
						if ( headerOccupied[x][j] == 0 ) {
							start = j;
							break;
						}
						start++;
					}

					for ( int c = 0; c < ((ArrayList)headerRows.get(i+x)).size(); c++ ) {
						TableCell cell = ((TableCell)((ArrayList)headerRows.get(i+x)).get(c));
						// Example: text "A&amp;B" is stored as "A&B" followed by two spaces and
						// then ^t.
						String value = unescapeEntities(cell.text + " ");
						cellData = cellData + value + " ";
						cellData = cellData + "^t";

						if ( headerOccupied[x][start] > 0 ) {
							for ( int k = start; k < columnCount && headerOccupied[x][k] > 0; k++ )
								start++;
						}

						if ( cell.rowspan > 1 || cell.colspan > 1 ) {
							for ( int r = x; r < x + cell.rowspan; r++ )
								for ( int k = start; k < start + cell.colspan; k++ )
									headerOccupied[r][k] = 1;
							headerOccupied[x][start] = 0;
						}

						if ( cell.colspan == 1 ) {
							if ( !colgroupWidths )
								columnWidths[start] = Math.max(columnWidths[start], cell.width);
							start++;
						}
						else start += cell.colspan;
					}
				}

				cellData = cellData + "^n";
			}
			else {
				if ( headers == 1 ) {
					// A row whose cell count differs from columnCount has merged cells, and its
					// colspan total is compared with the first row's.
					if ( columnCount != ((ArrayList)headerRows.get(i)).size() ) {
						int idx = 0;

						for ( int c=0; c < ((ArrayList)headerRows.get(i)).size(); c++ )
							idx += ((TableCell)((ArrayList)headerRows.get(i)).get(c)).colspan;

						// 첫 행과 열 합계가 다른 행은 건너뛴다.
						if ( (!firstRow || columns != 0) && (columns == 0 || columns != idx) ) continue;

						// Cells are read in order until their spans cover columnCount; c counts
						// columns and position counts cells.
						int position = 0;
						int c = 0;
						while ( c < columnCount ) {
							TableCell cell = ((TableCell)((ArrayList)headerRows.get(i)).get(position));

							if ( !colgroupWidths ) 
								columnWidths[position] = Math.max(columnWidths[position], cell.width);

							String value = unescapeEntities(cell.text + " ");
							cellData = cellData + value + " ";
							cellData = cellData + "^t";

							xaxis[i][position] = cell.text;

							c += cell.colspan;
							position++;
						}

						// Only a merged first row records its column total in columns; later
						// merged rows are kept only when their total equals it.
						if ( firstRow ) columns = c;
						cellData = cellData + "^n";
					}
					else {
						// An unmerged row has one cell per column, so cell index and column index
						// coincide.
						for ( int c=0; c < columnCount; c++ ) {
							TableCell cell = ((TableCell)((ArrayList)headerRows.get(i)).get(c));

							if ( !colgroupWidths )
								columnWidths[c] = Math.max(columnWidths[c], cell.width);

							String value = unescapeEntities(cell.text + " ");
							cellData = cellData + value + " ";
							cellData = cellData + "^t";
						}

						cellData = cellData + "^n";
					}
				}
				else if ( headers > 1 ) {
					// Later groups of a multi-row header reuse the headerOccupied grid built from
					// the first group.
					for ( int x=0; x < headers; x++ ) {
						int start = 0;

						for ( int c = 0; c < ((ArrayList)headerRows.get(i+x)).size(); c++ ) {
							TableCell cell = ((TableCell)((ArrayList)headerRows.get(i+x)).get(c));
							String value = unescapeEntities(cell.text + " ");
							cellData = cellData + value + " ";
							cellData = cellData + "^t";

							if ( headerOccupied[x][start] > 0 ) {
								for ( int k = start; k < columnCount && headerOccupied[x][k] > 0; k++ )
									start++;
							}

							if ( cell.colspan == 1 ) {
								if ( !colgroupWidths )
									columnWidths[start] = Math.max(columnWidths[start], cell.width);
								start++;
							}
							else start += cell.colspan;
						}
					}
					cellData = cellData + "^n";
				}
				firstRow = false;
			}
		}
	}

	// bodyRows 셀의 위치와 크기를 정하고 섹션에 추가한다.
	private final void positionCells(ReportForm reportForm, ReportSection reportSection) {
		int x = 0;
		// headers here counts body rows.
		int headers = bodyRows.size();

		if ( headers == 1 ) {
			// One row without merges: cells are placed left to right at the column widths, each
			// rowHeight tall. Example: widths [50, 60, 70] put the cells at x 0, 50 and 110.
			if ( ((ArrayList)bodyRows.get(0)).size() == columnCount ) {
				for ( int cols=0; cols < columnCount; cols++ ) {
					TableCell cell = ((TableCell)((ArrayList)bodyRows.get(0)).get(cols));
					cell.x = x;
					cell.y = 0;
					cell.height = rowHeight;
					cell.width = columnWidths[cols];
					addCell(reportForm, reportSection, cell);
					x += cell.width;
				}
			}
			else {
				int l = 0;
				int a = 0, offsets = 0;

				for ( int cols=0; cols < ((ArrayList)bodyRows.get(l)).size(); cols++ ) {
					TableCell cell = ((TableCell)((ArrayList)bodyRows.get(l)).get(cols));

					// Covered columns before the cell add their widths to the x offset. Example:
					// with widths [50, 60, 70], a colspan-2 cell followed by a single cell puts
					// the first at x 0 with width 110 and the second at x 110 with width 70.
					if ( bodyOccupied[l][a] > 0 ) {
						for ( int k = a; k < columnCount && bodyOccupied[l][k] > 0; k++ ) {
							offsets += columnWidths[k];
							a++;
						}
					}

					cell.x = offsets;
					cell.y = l * rowHeight;
					cell.height = rowHeight;
					cell.width = 0;

					int first = a;
					for ( int k = first; k < first + cell.colspan; k++ ) {
						cell.width += columnWidths[k];
						a++;
						offsets += columnWidths[k];
					}
					addCell(reportForm, reportSection, cell);
				}
			}
		}
		else if ( headers > 1 ) {
			for ( int y=0; y < headers; y++ ) {
				int a = 0, offsets = 0;

				for ( int cols=0; cols < ((ArrayList)bodyRows.get(y)).size(); cols++ ) {
					TableCell cell = ((TableCell)((ArrayList)bodyRows.get(y)).get(cols));

					if ( bodyOccupied[y][a] > 0 ) {
						for ( int k = a; k < columnCount && bodyOccupied[y][k] > 0; k++ ) {
							offsets += columnWidths[k];
							a++;
						}
					}

					cell.x = offsets;
					cell.y = y * rowHeight;
					// A row-spanning cell is as tall as its rowspan in rows, e.g. rowspan 3 at
					// rowHeight 20 gives 60, and starts at its own row's y.
					cell.height = cell.rowspan * rowHeight;
					cell.width = 0;

					int first = a;
					for ( int k = first; k < first + cell.colspan; k++ ) {
						cell.width += columnWidths[k];
						a++;
						offsets += columnWidths[k];
					}
					addCell(reportForm, reportSection, cell);
				}
			}
		}
	}

	// headerRows 셀을 COLUMN 이름과 함께 배치한다.
	public final void addColumnCells(ReportForm reportForm, ReportSection reportSection) {
		// The header row count comes from the first header cell's rowspan, as in layoutHeader.
		int headers = 0;
		if ( headerRows.size() > 0 )
			headers = ((TableCell)((ArrayList)headerRows.get(0)).get(0)).rowspan;

		TableCell cell = new TableCell();

		int x = 0;
		int position = 0;
		String columnName = "";
		int rowSize = rowHeight;

		if ( headers == 1 ) {
			// A one-row header with a loaded image uses imageHeight, matching the DA band height
			// set in buildTable.
			if ( hasImages && imageHeight > 0 )
				rowSize = imageHeight;

			if ( ((ArrayList)headerRows.get(0)).size() == columnCount ) {
				for ( int i=0; i < columnCount; i++ ) {
					cell = ((TableCell)((ArrayList)headerRows.get(0)).get(i));
					// Each header cell gets the next COLUMN name, which becomes the field addCell
					// binds it to and a field registered by registerSqlQuery.
					columnName = "COLUMN"+(position++);
					columnNames.add(columnName);
					cell.x = x;
					cell.y = 0;
					cell.width = columnWidths[i];
					cell.height = rowSize;
					cell.columnName = columnName;
					addCell(reportForm, reportSection, cell);
					x += cell.width;
				}
			}
			else {
				int cellIndex = 0;
				int j = 0;

				// j counts columns and cellIndex counts cells; a merged cell takes the summed
				// widths of the columns it spans.
				while ( j < columnCount ) {
					int spanWidth = 0;
					cell = ((TableCell)((ArrayList)headerRows.get(0)).get(cellIndex));
					columnName = "COLUMN"+(position++);
					columnNames.add(columnName);
					cell.x = x;
					cell.y = 0;

					if ( cell.colspan > 1 ) {
						for ( int w=0; w < cell.colspan; w++ )
							spanWidth += columnWidths[j+w];
					}
					else spanWidth += columnWidths[j];
					cell.width = spanWidth;
					cell.height = rowSize;
					cell.columnName = columnName;
					addCell(reportForm, reportSection, cell);
					x += cell.width;

					j += cell.colspan;
					cellIndex++;
				}
			}
		}
		else if ( headers > 1 ) {
			// Each header row is placed like a multi-row body, with y from its row and height from
			// its rowspan; every cell, merged or not, gets its own column name.
			for ( int i = 0; i < headers; i++ ) {
				int a = 0, offsets = 0;

				for ( int j = 0; j < ((ArrayList)headerRows.get(i)).size(); j++ ) { 
					columnName = "COLUMN"+(position++);
					columnNames.add(columnName);

					cell = ((TableCell)((ArrayList)headerRows.get(i)).get(j));

					if ( headerOccupied[i][a] > 0 ) {
						for ( int k = a; k < columnCount && headerOccupied[i][k] > 0; k++ ) {
							offsets += columnWidths[k];
							a++;
						}
					}

					cell.x = offsets;
					cell.y = i * rowHeight;
					cell.height = cell.rowspan * rowHeight;
					cell.width = 0;
					cell.columnName = columnName;

					int first = a;
					for ( int k = first; k < first + cell.colspan; k++ ) {
						cell.width += columnWidths[k];
						a++;
						offsets += columnWidths[k];
					}
					addCell(reportForm, reportSection, cell);
				}
			}
		}
	}

	// colgroup 의 열너비값을 columnWidths 에 미리 계산해 놓는다.
	private void parseColgroup(String data) {
		Hashtable localKeys = new Hashtable();
		String widthText = "";
		int eos = 0;
		// Setting this flag stops text-based width measurement for all cells and makes
		// computeBodyWidths and layoutHeader leave columnWidths as computed here.
		colgroupWidths = true;

		int start = data.indexOf("<colgroup>");
		if ( start < 0 ) start =  data.indexOf("<COLGROUP>");
		int end = data.indexOf("</colgroup>");
		if ( end < 0 ) end =  data.indexOf("</COLGROUP>");
		
		// 10 is the length of "<colgroup>", so only the content between the opening and closing
		// tags is kept.
		String colgroup = data.substring(start+10, end).trim();
		Vector widthTexts = new Vector();
		String colTag = "";

		start = 0;
		end = 0;
		int remainingWidth = 0;
		int unsizedCount = 0;
		remainingWidth = this.tableWidth;

		while ( true ) {
			start = 0;
			end = 0;
			colTag = "";

			// Each pass takes the next <col tag up to the first > in the remaining text, then
			// drops everything through that > before the next pass.
			start = colgroup.indexOf("<col");

			if ( start < 0 ) {
				break;
			}

			end = colgroup.indexOf(">");
			colTag = colgroup.substring(start, end+1);

			// The width attribute wins; otherwise the width inside the style attribute is used,
			// cut before px.
			widthText = extractAttribute(colTag, "width=");

			if ( widthText.equals("") ) {
				String style = extractAttribute(colTag, "style");
				start = style.indexOf("width");

				if ( start >= 0 ) {
					eos = style.indexOf(";", start);
					if ( eos < 0 ) eos = style.length();
					widthText = style.substring(start+6, eos).trim();
				}
				
				start = widthText.indexOf("px");
				if ( start >= 0 ) widthText = widthText.substring(0, start).trim();
			}

			widthTexts.add(widthText);
			// 너비가 정해지지 않은 열의 개수
			if ( widthText.equals("") || widthText.indexOf("*") >= 0 || widthText.indexOf("auto") >= 0 || widthText.compareToIgnoreCase("auto") == 0 )
				unsizedCount++;
			
			colgroup = colgroup.substring(end+1, colgroup.length());
		}

		String value = "";
		Vector parsed = new Vector();

		for ( int i=0; i < widthTexts.size(); i++ ) {
			value = (String)widthTexts.get(i);
			int unitIndex = 0;
			unitIndex = value.indexOf("%");
			int width = 0;

			// Example with tableWidth 1000: "200", "30%" and "" give 200, 300 and 0.
			// remainingWidth ends at 500, and the single unspecified column gets 500. A
			// percentage is taken of tableWidth, so it yields 0 while tableWidth is still 0.
			if ( unitIndex > 0 ) {
				width = (int)((tableWidth * Double.parseDouble(value.substring(0, unitIndex)) / 100));
			}
			else {
				unitIndex = value.indexOf("px");
				if ( unitIndex >= 0 ) value = value.substring(0, unitIndex).trim();
				try {
					// A value such as "*" or "auto" fails to parse and counts as 0 here, so it
					// also receives a share of the remaining width below.
					width = Integer.parseInt(value);
				}
				catch (Exception e) { width = 0; }
			}

			remainingWidth -= width;
			parsed.add(width);
		}

		if ( colgroupWidths ) {
			// columnWidths becomes one entry per col tag. A column with 0 (unset, unparsable or
			// given as 0) gets remainingWidth divided by unsizedCount in integer division, e.g.
			// 500 over 3 columns gives 166 each.
			colgroupCount = parsed.size();

			if ( columnWidths != null ) 
				columnWidths = null;

			columnWidths = new int[colgroupCount];

			for ( int i=0; i < colgroupCount; i++ ) {
				// 너비가 없는 열은 남은 너비를 균등 분배한다.
				columnWidths[i] = ((Integer)parsed.get(i)).intValue() == 0 && unsizedCount > 0 ? remainingWidth / unsizedCount : (Integer)parsed.get(i);
			}
		}
		return;
	}

	// cellData 를 행/열로 나누어 쿼리 결과로 등록하고 COLUMN 필드를 가진 쿼리를 만든다.
	public final void registerSqlQuery(ReportForm reportForm, String componentId, String queryName) {
		int i;

		// Nothing is registered unless addColumnCells has named at least one column, that is,
		// unless the table had a header section.
		if ( columnNames.size() < 1 ) return;

		// The viewer's query results are replaced by a new table holding only this result.
		reportForm.viewer.queryResults = new Hashtable();

		int position = 0;

		// cellData is split into rows at ^n and each row into cells at ^t; the grid has one row
		// per row token and one column per column name.
		StringTokenizer tokens = new StringTokenizer(cellData, "^n");
		String[][] rowData = new String[tokens.countTokens()][columnNames.size()];
		int row = 0, column = 0;

		while ( tokens.hasMoreElements() ) {
			StringTokenizer token = new StringTokenizer(tokens.nextToken(), "^t");

			while ( token.hasMoreElements() ) {
				rowData[row][column] = token.nextToken();
				column++;
			}
			row++;
			column = 0;
		}

		reportForm.viewer.queryResults.put("SQL01", rowData);

		String jdbc = "uds";
		String statement = "";
		String owner = "";
		String baseTable = "";
		String preparedBinds = "";
		String aliases = "";
		Vector binds = new Vector();
		Vector connected = new Vector();
		boolean redraw = true;
		boolean export = false;
		String format = "";
		String sact = "";

		// One STRING field per column name, named from COLUMN0 upward, so the fields match the
		// names given to the header cells.
		for ( i=0; i < columnNames.size(); i++ ) {
			String fieldName = "";
			fieldName = "COLUMN"+i; 

			ConnectionInfo c = new ConnectionInfo(owner, fieldName, "STRING", format, sact);

			connected.add(i, c);
		}

		SqlQuery query = new SqlQuery(queryName, jdbc, statement, owner, baseTable, preparedBinds, aliases, binds, connected, redraw, export);

		// The query is stored in the form's map under queryName, and the map is created when the
		// form has none.
		Hashtable queries = reportForm.getSections();
		if ( queries == null ) queries = new Hashtable();
		queries.put(queryName, query);
		reportForm.setSections(queries);

		// The component found for componentId, the first master component when the id is empty,
		// takes the query as its data source.
		DataComponent dataComponent = findDataComponent(reportForm, componentId);
		dataComponent.setDataSource(queryName);
		
		return;
	}

	// CSS 규칙을 적용하고 셀 아이템을 만들어 섹션에 추가한다.
	private final boolean addCell(ReportForm reportForm, ReportSection reportSection, TableCell cell) {
		String cellId = "";

		cellId = "CELL"+cellCounter++;

		boolean whiteFilled = false;
		Color pen = Color.black;
		Color paper = Color.white;

		int top = 0;
		int right = 0;
		int bottom = 0;
		int left = 0;

		int spanRows = 1;
		int spanCols = 1;

		int alignment = 0;
		Font font = null;

		// CSS is applied in three steps, each overriding the previous one where it sets a value:
		// the table class for th cells, the table class combined with the tag, then the cell's own
		// class. A text alignment of -1 means unset and keeps the current value; colors are copied
		// by the first two steps only.
		if ( cssRules != null ) {
			CssInfo lineStyle = null;
			String code = "";

			// 1) table class 규칙 (th 에만 적용)
			if ( !styleClass.equals("") && cell.tagName.equals("th") ) {
				lineStyle = (CssInfo)cssRules.get("."+styleClass);

				if ( lineStyle != null ) {
					if ( lineStyle.getTextAlign() != -1 )
						cell.textAlign = lineStyle.getTextAlign();

					cell.backgroundColor  = lineStyle.getBackgroundColor();
					cell.foregroundColor = lineStyle.getColor();
					// Border entries are keyed L, R, T and B, and each copies type, thickness and
					// color to that side of the cell.
					Enumeration keys = lineStyle.getBorders().keys();

					while ( keys.hasMoreElements() ) {
						code = keys.nextElement().toString();
						LineStyle info = (LineStyle)lineStyle.getBorders().get(code);
						if ( info != null ) {
							if ( code.equals("L") ) {
								cell.leftBorderType = info.getType();
								cell.leftBorderThickness = info.getThickness();
								cell.leftBorderColor = info.getColor();
							}
							else if ( code.equals("R") ) {
								cell.rightBorderType = info.getType();
								cell.rightBorderThickness = info.getThickness();
								cell.rightBorderColor = info.getColor();
							}
							else if ( code.equals("T") ) {
								cell.topBorderType = info.getType();
								cell.topBorderThickness = info.getThickness();
								cell.topBorderColor = info.getColor();
							}
							else if ( code.equals("B") ) {
								cell.bottomBorderType = info.getType();
								cell.bottomBorderThickness = info.getThickness();
								cell.bottomBorderColor = info.getColor();
							}
						}
					}
				}
			}

			// 2) table class 의 th, td 규칙
			if ( cell.tagName.equals("th") || cell.tagName.equals("td") ) {
				lineStyle = (CssInfo)cssRules.get("."+styleClass+"."+cell.tagName);

				if ( lineStyle != null ) {
					if ( lineStyle.getTextAlign() != -1 )
						cell.textAlign = lineStyle.getTextAlign();

					cell.backgroundColor  = lineStyle.getBackgroundColor();
					cell.foregroundColor = lineStyle.getColor();

					Enumeration keys = lineStyle.getBorders().keys();
					while ( keys.hasMoreElements() ) {
						String code1 = keys.nextElement().toString();
						LineStyle info = (LineStyle)lineStyle.getBorders().get(code1);
						if ( info != null ) {
							if ( code1.equals("L") ) {
								cell.leftBorderType = info.getType();
								cell.leftBorderThickness = info.getThickness();
								cell.leftBorderColor = info.getColor();
							}
							else if ( code1.equals("R") ) {
								cell.rightBorderType = info.getType();
								cell.rightBorderThickness = info.getThickness();
								cell.rightBorderColor = info.getColor();
							}
							else if ( code1.equals("T") ) {
								cell.topBorderType = info.getType();
								cell.topBorderThickness = info.getThickness();
								cell.topBorderColor = info.getColor();
							}
							else if ( code1.equals("B") ) {
								cell.bottomBorderType = info.getType();
								cell.bottomBorderThickness = info.getThickness();
								cell.bottomBorderColor = info.getColor();
							}
						}
					}
				}
			}

			// 3) 셀 자체의 class 규칙
			if ( !cell.className.equals("") ) {
				// The bare class selector is tried first, and the selector qualified by table
				// class and tag only when that one is absent.
				lineStyle = (CssInfo)cssRules.get("."+cell.className);

				if ( lineStyle == null ) {
					lineStyle = (CssInfo)cssRules.get("."+styleClass+"."+cell.tagName+"."+cell.className);
				}
				if ( lineStyle != null ) {
					if ( lineStyle.getTextAlign() != -1 )
						cell.textAlign = lineStyle.getTextAlign();

					Enumeration keys = lineStyle.getBorders().keys();
					while ( keys.hasMoreElements() ) {
						String code1 = keys.nextElement().toString();
						LineStyle info = (LineStyle)lineStyle.getBorders().get(code1);
						if ( info != null ) {
							if ( code1.equals("L") ) {
								cell.leftBorderType = info.getType();
								cell.leftBorderThickness = info.getThickness();
								cell.leftBorderColor = info.getColor();
							}
							else if ( code1.equals("R") ) {
								cell.rightBorderType = info.getType();
								cell.rightBorderThickness = info.getThickness();
								cell.rightBorderColor = info.getColor();
							}
							else if ( code1.equals("T") ) {
								cell.topBorderType = info.getType();
								cell.topBorderThickness = info.getThickness();
								cell.topBorderColor = info.getColor();
							}
							else if ( code1.equals("B") ) {
								cell.bottomBorderType = info.getType();
								cell.bottomBorderThickness = info.getThickness();
								cell.bottomBorderColor = info.getColor();
							}
						}
					}
				}
			}
		}

		String value = "";
		Hashtable keys = new Hashtable();
		Hashtable brackets  = new Hashtable();

		// 컬럼명이 있으면 필드로, 이미지면 ":" 필드, 아니면 따옴표로 감싼 텍스트 수식으로 등록한다.
		if ( !cell.columnName .equals("") && cell.imageUrl.equals("") ) {
			value = cell.columnName;
			font = new Font(cell.fontName, cell.fontStyle, cell.fontSize);
		}

		else {
			if ( !cell.imageUrl.equals("") ) {
				// The fileURL check keeps a URL already prefixed in buildTable from being prefixed
				// a second time.
				if ( cell.imageUrl.indexOf("http:") < 0 && cell.imageUrl.indexOf("https:") < 0 && !cell.imageUrl.startsWith(String.valueOf(reportForm.viewer.fileURL)) ) 
					cell.text = cell.imageUrl = reportForm.viewer.fileURL + cell.imageUrl;

				value = ":" + cell.columnName;
			}
			else {
				font = new Font(cell.fontName, cell.fontStyle, cell.fontSize);
				// Example: text Total becomes the expression source 'Total', parsed and stored
				// under key 0.
				value = "'" + cell.text + "'";
			}
			keys.put("0", ExprParser.parse(value));
		}

		Hashtable hline = new Hashtable();  // 테두리 설정

		// pen is never changed from Color.black, so all four borders are always set; DU and DD get
		// type -1.
		if ( pen == Color.black ) {
			hline.put("L",   new LineStyle(cell.leftBorderType, cell.leftBorderThickness, cell.leftBorderColor));
			hline.put("T",   new LineStyle(cell.topBorderType,  cell.topBorderThickness, cell.topBorderColor));
			hline.put("R",  new LineStyle(cell.rightBorderType, cell.rightBorderThickness, cell.rightBorderColor));
			hline.put("B", new LineStyle(cell.bottomBorderType, cell.bottomBorderThickness, cell.bottomBorderColor));
			hline.put("DU", new LineStyle(-1, 0, Color.black));
			hline.put("DD", new LineStyle(-1, 0, Color.black));
		}

		boolean flattened = false;
		// Compared by reference, so only the Color.white constant itself sets flattened.
		if ( cell.backgroundColor == Color.white ) flattened = true;

		// The item's rectangle runs from (x, y) to (x + width, y + height), so the placing code
		// must set all four before calling here.
		CellItem item = new CellItem("CELL", cellId, new Point(cell.x, cell.y), new Point(cell.x + cell.width, cell.y + cell.height), cell.foregroundColor, keys,  true, cell.backgroundColor, flattened, cell.text, font, cell.textAlign, cell.verticalAlign, cell.textFormat, true, spanRows, spanCols, alignment, value, "STRING",
				"",  "",  0, false,  "",  brackets,  "",  "H", hline, 0);

		item.setUbiViewer(reportForm.viewer);

		item.setLeftMargin(left);
		item.setRightMargin(right);
		item.setTopMargin(top);
		item.setBottomMargin(bottom);

		item.setLineSpace(cell.lineSpace);
		item.setStrike(false);
		item.setAutofont(0);
		item.setIsMerge(false);

		item.setAutosize(true);

		// Images are drawn at a fixed aspect ratio instead of auto-sizing.
		if ( !cell.imageUrl.equals("") ) {
			item.setOriginalSize(false);
			item.setFixedRate(true);
			item.setAutosize(false);
		}

		reportSection.addItem(item);

		return true;
	}

	/**
	 * 태그 문자열에서 지정된 속성의 값을 추출한다.
	 * @param data 태그 문자열
	 * @param entry 속성 이름
	 * @return 속성값 문자열, 없다면 빈 문자열
	 */
	public final static String extractAttribute(String data, String entry) {
		int pos = 0;
		int length = 0;

		// Matches the all-lowercase or all-uppercase name only; a mixed-case name returns an empty
		// string.
		pos = data.indexOf(entry.toLowerCase());
		if ( pos < 0 ) pos = data.indexOf(entry.toUpperCase());

		if ( pos < 0 ) return "";

		// The search for = starts five characters after the name begins. Example: for <col
		// width="120"> and "width=", rest starts at ="120">; the text after = has no space, the
		// next check finds "> and keeps "120", and the final replacements drop the quotes to give
		// 120.
		String rest = data.substring(pos+5, data.length());
		pos = rest.indexOf("=");
		length = rest.substring(pos+1, rest.length()).indexOf(" ");

		if ( length > 0 ) rest = rest.substring(pos+1, length+1);

		if ( length < 0 ) {
			length = rest.substring(pos+1, rest.length()).indexOf("\">");
			if ( length > 0 ) rest = rest.substring(pos+1, length+2);
		}
		if ( length < 0 ) {
			length = rest.substring(pos+1, rest.length()).indexOf(" >");
			if ( length > 0 ) rest = rest.substring(pos+1, length+1);
		}
		if ( length < 0 ) {
			length = rest.substring(pos+1, rest.length()).indexOf(">");
			if ( length > 0 ) rest = rest.substring(pos+1, length+1);
		}
		if ( length < 0 ) {
			length = rest.substring(pos+1, rest.length()).indexOf("/");
			if ( length > 0 ) rest = rest.substring(pos+1, length+1);
		}		   

		return rest.replaceAll("/", "").replaceAll("\"", "");
	}

	private String unescapeEntities(String line) {
		// "&amp;" is replaced first, so "&amp;lt;" ends up as "<".
		return line.replaceAll("&amp;", "&").replaceAll("&gt;", ">").replaceAll("&lt;", "<");
	}

	// 주석을 제거하고 br 태그를 치환한 뒤 Reader 로 돌려준다.
	public final Reader toReader(String data) {
		int start = 1;
		int end = 0;
		String result = data;

		// Strips comments again from the wrapped document, each pass cutting from the first <!--
		// to the first --> in the text.
		while ( start > 0 ) {
			start = result.indexOf("<!--");

			if ( start < 0 ) break;

			end = result.indexOf("-->");
			end += "-->".length();
			result = result.substring(0, start) + result.substring(end, result.length());
		}

		// Both br forms become the text br between backspace characters, so line breaks reach the
		// parser callback as text instead of tags.
		result = result.replaceAll("<br/>", "\bbr\b");
		result = result.replaceAll("<br>", "\bbr\b");

		BufferedReader reader = null;
		try {
			// UTF-8 is a charset every Java platform must support, so the catch is not reached in
			// practice and a reader is returned.
			reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(result.getBytes("UTF-8")), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			System.out.println(e.getMessage());
		}

		return reader;
	}

	// Master DataComponent 를 찾는다.
	private DataComponent findDataComponent(ReportForm reportForm, String defaultComponentId)  {
		Object bodyComponent = null;

		// Components are looked up in the band named MP; a null or empty id means index 0 in that
		// band.
		int bandIndex = reportForm.getRepository().getBandIndex("MP");
		int componentIdx = 0;

		if ( defaultComponentId != null && !defaultComponentId.equals("") ) {
			componentIdx = reportForm.getRepository().getComponentIndex(defaultComponentId);
			// An unknown id logs a message and returns null.
			if( componentIdx < 0) {
				System.out.println("해당 컴포넌트를 찾을 수 없습니다.\nMaster DataComponent에만 컬럼을 추가할 수 있습니다.\nComponent ID를 확인하십시오.");
				return null;
			}
		}

		bodyComponent = reportForm.getRepository().getComponent(bandIndex, componentIdx);

		if ( bodyComponent == null ) {
			System.out.println("[ERROR]컴포넌트가 NULL 입니다.");
			return null;
		}

		return (DataComponent)bodyComponent;
	}

	/**
	 * These static accessors let same-package code set the table's width and style attribute
	 * values and reach the row lists; the setters return the value they assign.
	 */
	static final String setWidthAttr(HtmlTableConverter converter, String widthAttr) {
		return converter.widthAttr = widthAttr;
	}

	static final String setStyleAttr(HtmlTableConverter converter, String styleAttr) {
		return converter.styleAttr = styleAttr;
	}

	static final ArrayList getBodyRows(HtmlTableConverter converter) {
		return converter.bodyRows;
	}

	static final ArrayList getHeaderRows(HtmlTableConverter converter) {
		return converter.headerRows;
	}
}
