package com.quadebex.viewer.report.repository.item;

import app.htmltext.HtmlLayout;
import app.log.GlobalSettings;
import app.log.SqlFormatConstants;
import app.report.model.Dimension2;
import app.report.model.FormatSet;
import app.report.model.LineStyle;
import com.quadebex.common.util.FontCache;
import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.StringTokenizer;
import com.quadebex.viewer.report.preview.UbiViewer;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;
import text.layout.LabelRenderer;
import text.layout.TextPainter;
import text.layout.WrappedTextLayout;

public abstract class ReportItem implements Cloneable, Serializable,SqlFormatConstants {

	/**
	 * 시작 화살표 종류를 나타낸다.
	 */
	private final int ARROWSTARTTYPE = 0;

	/**
	 * 끝 화살표 종류를 나타낸다.
	 */
	private final int ARROWENDTYPE = 0;

	/**
	 * item에 입력되는 내용값을 나타낸다.
	 */
	private String value;

	/**
	 * item의 폰트객체이다.
	 */
	private Font font;	

	private boolean autosize;
	
	/**
	 * 보고서에서 HTML 코드처리가 사용된 항목인가를 나타낸다.
	 * true,사용됨				false,안 사용됨
	 */
	private boolean htmlCodeProc;
	private int  htmlCodeProcType;
	
	
	/**
	 * item에 입력되는 값의 형식을 지정한다.
	 */
	private String format;
	
	/**
	 * 현재 글꼴이 표시하지 못하는 문자의 글리프를 구할 때 사용하는 폰트객체이다.
	 */
	Font defaultfont = new Font("Dialog",Font.PLAIN,10);
	
	public UbiViewer ubiviewer;

	private Vector contentPaintStorage         = new Vector();
	private Vector tableStorage         = new Vector();

	private double htmlds = 1.0d;

	/*
	 * HTML CODE 출력을 위한 변수
	 */
	private int orgX,orgY;

	private int browserWidth,browserHeight;

	private boolean paintedCheck=false;
	
	private int boundaryX = 0;

	private int boundaryY = 0;
	
	private int leftMargin  = 0;
	private int rightMargin = 0;
	private int topMargin   = 0;
	private int bottomMargin= 0;
	private int lineSpace   = 0;

	private FormatSet styleinfo = null;
	
	/**
	 * 텍스트 아이템의 최대 라인폭을 초과했을때 자동으로 줄바꿈을 할것인가 말것인가를 지정한다.
	 */
	private boolean isWordWrap=false;

	/**
	 * 글자모양을 윗첨자로 할 것인가를 결정한다.
	 */
	private boolean superscript = false;
	/**
	 * 글자모양을 아래첨자로 할 것인가를 결정한다.
	 */
	private boolean subscript=false;

	/**
	 * 텍스트줄의 행간을 설정하기 위한 속성변수이다.
	 */
	private int lineheight              = 0;

	/**
	 * 텍스트줄의 들여쓰기 값이다.
	 */
	private int indent                  = 0;

	/**
	 * 내용을 표시하기 위해 더 필요한 세로 공간이다.
	 */
	public int expandSpace = 0;
	
	/*
	 * Html
	 */
	private HtmlLayout dext=null;


	/* HTML */
	public boolean getAutofontSpace(Graphics2D g2d,double currentFontSize) {
		int marginT = getLineThickness("T"), marginB = getLineThickness("B");
		int marginL = getLineThickness("L"), marginR = getLineThickness("R");
		int x = marginL + this.leftMargin, y = marginT + this.topMargin;
		int w = this.getWidth() - marginR - marginL - this.leftMargin - this.rightMargin;
		int h = this.getHeight()- marginB - marginT - this.topMargin  - this.bottomMargin+1;
		
		int area = 0;
		// For text directions 2 and 4 the box is rotated, so width and height swap before
		// measuring.
		if ((this.getTextDirection2() == 2) || (this.getTextDirection2() == 4)) {
			area = w;
			w = h;
			h = area;
		}
		
		// With no usable width the current size is reported as fitting without measuring.
		if(w<1) return true;
		
		g2d.setFont(new Font(this.getFontName(), this.getFontStyle(), (int)currentFontSize));

		Rectangle dummy = new Rectangle(x, y, w, h);

		TextPainter dt = new TextPainter(this.getValue(), this.lineSpace);
		dt.setItalic(this.superscript);
		dt.setShadow(this.subscript);
		dt.setIndent(this.lineheight);
		dt.setMargin(this.indent);
		dt.drawDivider(g2d, currentFontSize);
		int reqH = dt.computeSize(g2d, dummy, true, false, false, this.isWordWrap);

		boolean available = true;

		// A single character fits only if its required height is within h and dt.getHeight() is
		// within w.
		if ( this.getValue().length() == 1) {
			if( (reqH-h>0) || (dt.getHeight()-w>0) ) {
				available = false;
			}
		}
		else if(StrUtil.isNumeric(this.getValue())) {
			// A numeric value with line breaks is checked against h and its widest line against w.
			if(this.getValue().contains("\n")) {
				if( (reqH-h>0) || (dt.getMaxLineWidth()-w>0) ) {
					available = false;
				}
			} else {
				// A single-line number needs reqH strictly below h, so an exact fit counts as not
				// fitting.
				if( (reqH-h<0) && (dt.getHeight()-w<=0) ) {
					available = true;
				} else {
					available = false;
				}
			}
		}
		else {
			// Other text also needs reqH strictly below h.
			if(reqH-h<0) {
				available = true;
			}
			else {
				available = false;
			}
		}

		dt.reset();
		dt = null;

		return available;
	}
	
	public int getExpandspace(Graphics2D g){
		return this.getExpandspace(g,-1);
	}
	
	/**
	 * 파싱된 내용에 의해 공간이 더 필요한 부분을 리턴한다.
	 * 줄수를 계산하는 방식으로 동작한다.
	 */
	public int getExpandspace(Graphics2D g, int excelHeight) {
		
		// Returns 0 without touching the expandSpace field, which keeps its last value.
		if (this.getValue() == null || this.getValue().equals(""))
			return 0;

		// Only the font-revision mode and type-2 HTML use this path; everything else uses
		// getExpandspaceOld.
		if (!ubiviewer.fontRevision && !(this.htmlCodeProc && htmlCodeProcType==2)) {
			return getExpandspaceOld(g);
		}


		String value  = this.getValue();
		int style     = this.getFontStyle();
		int fontSize  = this.getFontSize();
		int lineSpace = this.lineSpace;
		
		int marginT = getLineThickness("T"), marginB = getLineThickness("B");
		int marginL = getLineThickness("L"), marginR = getLineThickness("R");
		
		int x = marginL + this.leftMargin, y = marginT + this.topMargin;
		
		int w = this.getWidth() - marginR - marginL - this.leftMargin - this.rightMargin;
		int h = this.getHeight()- marginB - marginT - this.topMargin  - this.bottomMargin+1;
		
		if (w < 1)
			return 0;
		
		// For type-2 HTML the laid-out height comes from dext. With no dext the extra space is 0.
		if( (this.htmlCodeProc) && (this.htmlCodeProcType==2) ) {
			int areaX = 0;

			if(dext != null) {
				areaX = dext.getTotalHeight(g);
			}

			this.expandSpace = Math.max(areaX - h, 0);
			
			return this.expandSpace;
		}
		
		int[]    metrics = FontCache.getMetrics(this.getFontName());
		
		g.setFont(new Font(this.getFontName(), style, fontSize));
		
		Rectangle dummy = new Rectangle(x, y, w, h);
		
		LabelRenderer dt = null;
		// Styled text is never truncated; only the plain TextPainter path may be.
		if (this.styleinfo != null && this.styleinfo.getFormatCount() >= 1) {
			dt = new WrappedTextLayout(getValue(), lineSpace, this.styleinfo);
		} else {
			// Only very long plain text (over 2000 chars), with a positive excelHeight and cached
			// metrics, is cut to what can show. Example: w=240, metrics[0]=12, size 10 gives
			// 240/(12*10/72) = 144 chars per line. excelHeight=100, metrics[2]+metrics[3]=18,
			// lineSpace 0 gives 40 lines, so at most 5760 chars are measured.
			if(value.length() > 2000 && (excelHeight > 0) && (metrics != null)) {
				// 표시될 수 있는 글자 수만큼만 잘라서 계산한다.
				int holdlen = (int)(w/((double)metrics[0]*fontSize/72.0));
				int holdln  = (int)(excelHeight/((double)(metrics[2]+metrics[3])*fontSize/72.0+lineSpace));
				// Math.min keeps substring inside the value when the estimate exceeds its length.
				dt = new TextPainter(value.substring(0, Math.min(value.length(), holdlen*holdln)), lineSpace);
			}
			else {
				dt = new TextPainter(value, lineSpace);
			}
		}		

		dt.setItalic(this.superscript);
		dt.setShadow(this.subscript);
		dt.setIndent(this.lineheight);
		dt.setMargin(this.indent);

		dt.drawScale(g, fontSize, metrics);
		int reqH = dt.computeSize(g, dummy, autosize, false, false, this.isWordWrap);
		dt.reset();
		dt = null;
				
		// Never negative; stored in the public field as well as returned.
		this.expandSpace = Math.max(reqH - h, 0);
		
		return this.expandSpace;
	}
	
	
	
	
	
	
	
	/**
	 * 파싱된 내용에 의해 공간이 더 필요한 부분을 리턴한다.
	 * 줄수를 계산하는 방식으로 동작한다.
	 */
	public int getExpandspaceOld(Graphics2D g) {

		// A local that shadows the field, so this method never updates expandSpace on the item.
		int expandSpace=0;

		try {
			String value = this.getValue();

			if (value.equals(""))
				return expandSpace;

			int lineSpace = 0;//아이템내용의 줄간격

			/*
			 * 아이템에 마진과 라인굵기를 뺀다.
			 */
			int tlines = getLineThickness("T");//아이템 상부 라인굵기
			int blines = getLineThickness("B");//아이템 하부 라인굵기
			int llines = getLineThickness("L");//아이템 좌부 라인굵기
			int rlines = getLineThickness("R");//아이템 우부 라인굵기

			// lineSpace is always 0 here, so only the side border thicknesses are taken off the
			// width.
			int twidth   = this.getWidth() - lineSpace - (llines + rlines);//항목길이
			int theight   = this.getHeight() - blines - tlines - this.topMargin - this.bottomMargin + 1;//항목폭

			int totalHeight;

			if(this.htmlCodeProc) {
				
				this.paintedCheck=false;			
				g.setFont(new Font(this.getFontName(), this.getFontStyle(), this.getFontSize()));
			    int HtmlCodeHeight = htmlCodeHeight(g, this.orgY);

				// No HTML height means nothing to expand.
				if (HtmlCodeHeight==0) return expandSpace;

				HtmlCodeHeight = HtmlCodeHeight + (tlines+blines+this.topMargin+this.bottomMargin) ;

				// This first value is replaced below when totalHeight exceeds the full item
				// height.
				expandSpace = Math.max(HtmlCodeHeight - theight, 0);
				
				totalHeight = HtmlCodeHeight + (tlines+blines) ;
			} else {

				/*
				 * 현재 사용하려는 해당 폰트에 대한 FontMetrics를 가져온다.
				 */
				Font font = new Font(this.getFontName(), this.getFontStyle(), getFontSize());
				g.setFont(font);
				

				int fontLeading      = getLeading(font);//현재 폰트의 줄간 간격
				int fontHeight       = getFontSize();//현재폰트가 차지하는 높이
				
				int linecnt =  getLinecnt(g, value, font, twidth);//계산된 폰트가 들어가야할 총 줄수(항목크기에 의한 자동줄간격조절이 반영된 줄수이다.)
				
				// The font size is used as the line pitch, with the leading subtracted once.
				// Example: size 10, 3 lines, borders 1+1, leading 2 gives 30+2-2 = 30.
				totalHeight      = (fontHeight * linecnt) + (tlines + blines) - fontLeading;//전체 들어가야할 폰트크기(마진과 라인굵기가 포함된 항목길이)
			}
					
			if (totalHeight>this.getHeight() )
				expandSpace = totalHeight - this.getHeight();
		} catch (Exception e) {
			// 계산에 실패하면 그때까지 구한 값을 돌려준다.
		}
				
		return expandSpace;		
	}



	/**
	 * 아이템의 글꼴을 그래픽 객체에 설정한다.
	 * g 글꼴을 설정할 그래픽 객체
	 */
	public void setG2DFont(Graphics2D g) {
		g.setFont(this.getFont());
	}

	public int getLinecntVertical(Graphics2D g, String value, Font font, int width) {

		int linecnt = 0;

		int fontWidth = getFontSize();

		if (value.length() <= 0) {
			return linecnt;
		}
		
		// A line no wider than one character yields 0 lines, even for non-empty text.
		if (width <= fontWidth) {
			return linecnt;
		}

		// Every character is assumed to be fontSize wide. Example: width 35, size 10 fits 3 chars,
		// so "abcdefg" counts as "abc", "def", then the leftover "g" at the end, 3 lines.
		while (value.indexOf("\n") != -1 || fontWidth * value.length() > width) {

			String keyvalue = null;

			if (value.indexOf("\n") != -1) {
				keyvalue = value.substring(0, value.indexOf("\n"));
			} else {
				keyvalue = value;
			}

       		if ((fontWidth * keyvalue.length()) > width) {
				keyvalue = keyvalue.substring(0, width / fontWidth);
				
				if((keyvalue.length() == 0) && (value.length() != 0)) {
					linecnt = 1;
					break;
				}				
			}		

			value = value.substring(keyvalue.length(), value.length());

			// The newline itself is consumed, so "\n\n" counts an empty line.
			if (value.indexOf("\n") == 0) {
				value = value.substring(1, value.length());
			}

			linecnt++;
		}

		if (value != null && value.length() != 0) {
			linecnt++;
		}

		return linecnt;
	}

 	public int getExpandspaceVertical(Graphics2D g) {

		int expandSpace = 0;

		String value = this.getValue();

		if (value.equals(""))
			return expandSpace;

		int fontSize = getFontSize();
		
		int thickness = getThickness();
		
		int initHeight = 0;

		// Vertical text runs along the height, so height is the line length and the line count
		// grows across the width.
		int theight = getHeight() - (thickness * 2) - initHeight;

		int linecnt = getLinecntVertical(g, value, this.font, theight);

		// Each column takes 1.3 × fontSize. Example: 4 lines, size 10, thickness 1 gives 52+2 =
		// 54, so width 50 needs 4 more.
		int totalOptheight = (int) ((double) linecnt * fontSize * 1.3) + (thickness * 2);

		totalOptheight += initHeight;

		expandSpace = (totalOptheight > this.getWidth()) ? totalOptheight - this.getWidth() : 0;

		return expandSpace;
	}

	/**
	 * 상하좌우의 테두리와 내부선, 대각선의 테두리 속성을 초기 상태로 만든다.
	 * 표셀의 테두리는 아니다.
	 * @return borders 테두리 정보를 담고 있는 HashTable 객체 
	 */
	public Hashtable makeBorderProperties() {
		
		Hashtable borders = new Hashtable();

		borders.put("T", new LineStyle());
		borders.put("B", new LineStyle());
		borders.put("L", new LineStyle());
		borders.put("R", new LineStyle());
		
		borders.put("H", new LineStyle());
		borders.put("V", new LineStyle());
		
		borders.put("DU", new LineStyle());
		borders.put("DD", new LineStyle());

		return borders;
	}

	/**
	 * 표셀의 테두리는 속성이 다르게 만들어야만 하고, 초기 상태로 만들어야 할 때 사용된다.
	 * @return borders 테두리 정보를 담고 있는 HashTable 객체 
	 */
	public Hashtable makeCellBorderProperties() {
		Hashtable borders = new Hashtable();

		borders.put("T", new LineStyle(0));
		borders.put("B", new LineStyle(0));
		borders.put("L", new LineStyle(0));
		borders.put("R", new LineStyle(0));

		borders.put("H", new LineStyle());
		borders.put("V", new LineStyle());
		
		borders.put("DU", new LineStyle());
		borders.put("DD", new LineStyle());

		return borders;
	}

	/**
	 * 행 row 열 col 너비 width 높이 height 의 데이타형태를 Dimension2 클래스로 복구한다.
	 * 표셀 복구시 사용된다.
	 * @param attvalue 셀정보
	 * @return Dimension2[][] 셀정보 행열 Dimension2 클래스 
	 */
	public Dimension2[][] makeCellInfo(String attvalue) {
		Dimension2[][] temparr = (Dimension2[][]) null;

		// The first two '#' tokens are skipped. The last token holds the highest r and c indices,
		// and cells fill the (r+1)×(c+1) array row by row in token order. Fewer than three tokens
		// returns null.
		StringTokenizer tz = new StringTokenizer(attvalue, "#");
		int tempLen = tz.countTokens();
		if (tempLen > 2) {
			String[] temptoken = new String[tempLen - 2];

			for (int i = 0; i < tempLen; i++) {
				if ((i == 0) || (i == 1)) {
					tz.nextToken();
				} else {
					temptoken[i - 2] = tz.nextToken();
				}
	
			}
			
			int arrlen = getInt(temptoken[temptoken.length - 1], "r");
			int arrwid = getInt(temptoken[temptoken.length - 1], "c");
			temparr = new Dimension2[arrlen + 1][arrwid + 1];
			
			int curc = 0;
			for (int i = 0; i < arrlen + 1; i++) {
				for (int j = 0; j < arrwid + 1; j++) {
					String tempstr = "";
					tempstr = temptoken[curc];
					
					temparr[i][j] = new Dimension2(
							getInt(tempstr, "w"), 
							getInt(tempstr, "h"));
					curc++;
				}
			}
			
		}

		return temparr;
	}

	/**
	 * 영역 정보가 담긴 문자열을 분리해 원하는 정보를 리턴한다.
	 * i.e.)tag가 "r1c1w237h20"이고 target이 "r"일 경우, 1이 리턴된다.
	 * 
	 * @param tag
	 *            문자열
	 * @param target
	 *            가져올 문자열 정보
	 * @return 분리된 값
	 */
	public int getInt(String tag, String target) {
		int intBack = 0;

		int tCnt = 0,// target count
		sCnt = 0;// source count

		tCnt = tag.indexOf(target);

		sCnt = tCnt;

		// The tag must keep the order r, c, w, h. h reads to the end, and any other target returns
		// 0.
		if (target.equals("r")) {
			sCnt++;
			intBack = Integer.parseInt(tag.substring(sCnt, tag.indexOf("c")));
		} else if (target.equals("c")) {
			sCnt++; 
			intBack = Integer.parseInt(tag.substring(sCnt, tag.indexOf("w")));
		} else if (target.equals("w")) {
			sCnt++;
			intBack = Integer.parseInt(tag.substring(sCnt, tag.indexOf("h")));
		} else if (target.equals("h")) {
			sCnt++;
			intBack = Integer.parseInt(tag.substring(sCnt));
		}
		

		return intBack;
	}

	
	
	
	/**
	 * 셀의 테두리 정보를 복구한다.
	 * 셀 복구시 사용된다.
	 * @param borders 원래의 테두리
	 * @param row 현재 요소의 행
	 * @param col 현재 요소의 열
	 * @param rowCnt 전체 행 개수
	 * @param colCnt 전체 열 개수
	 * @return Hashtable 파라미터로 넘어온 요소에 의해 편집된 HashTable
	 */
	public Hashtable makeborder(Hashtable borders, int row, int col, int rowCnt,
			int colCnt) {

		// The table is cloned shallowly, but the four side styles are cloned so edits do not reach
		// the original. H, V, DU and DD stay shared.
		Hashtable newborders = (Hashtable) borders.clone();

		newborders.put("T", ((LineStyle) borders.get("T")).clone());
		newborders.put("B", ((LineStyle) borders.get("B")).clone());
		newborders.put("L", ((LineStyle) borders.get("L")).clone());
		newborders.put("R", ((LineStyle) borders.get("R")).clone());

		//상
		if (row > 0)
			((LineStyle) newborders.get("T")).setWidth(-1);

		//하
		if (row < rowCnt - 1)
			((LineStyle) newborders.get("B")).setWidth(-1);
		

		//좌
		if (col > 0)
			((LineStyle) newborders.get("L")).setWidth(-1);
		

		//우
		if (col < colCnt - 1)
			((LineStyle) newborders.get("R")).setWidth(-1);

		return newborders;
	}
	
	/**
	 * 항목 값의 종류(Formula, Number, String)를 판별한다.
	 */
	public String getItemtype() {
		
		
		// Formula detection runs before any number check, so a value containing these calls is
		// never a Number.
		if (getValue().indexOf("fsum(") != -1 
				|| getValue().indexOf("favg(") != -1 
				|| getValue().indexOf("fmax(") != -1 
				|| getValue().indexOf("fmin(") != -1 
				|| getValue().indexOf("fcount(") != -1) {

			return "Formula";
		}
		
		String manageVal = getValue();
		String temp = manageVal.replaceAll(",", "");
		
		try {
			/*
			 * item타입이 유저의 컬럼 인경우
			 */
			if (getType().equals("USERCOLUMN") 
						|| getType().equals("CRROW") 
						|| getType().equals("CRDATA") 
						|| getType().equals("CRCOLUMN") 
						|| getType().equals("CRSUM") 
						||		(		getType().equals("CELL") 
										&& getColumnInfo().length() <= 0 
										)
						) {
				
				/*
				* String Number Check
				*/
				if (getColumnType().equals("NUMBER")) {
					
					String process = getFormat();
					
					if ("".equals(process)) {
						// An empty format becomes "#,###" plus one 0 per digit after the first
						// '.', so "1,234.56" gives "#,###.00". A leading '.' (index 0) adds no
						// decimals.
						process = "#,###";
						
						if (manageVal.indexOf(".") > 0) {
							process += ".";

							for (int i = 0; i < manageVal.substring(manageVal.indexOf(".")).length() - 1; i++) {
								process += "0";
							}

						}
					}
					
					
					boolean numberOK = true;
					try { 
						Double.parseDouble(temp); 
					} catch(Exception e) { 
						numberOK = false; 
					}
			        if (numberOK){
			        	// Side effect: on success the item's format and value are replaced, with
			        	// commas removed from the value.
			        	setFormat(process);
			        	setValue(temp);
			        	
			        	return "Number";
			        } 
				} else if (ubiviewer.excelOrgItemType) {
					return "String";
				}
			}

			/*
			 * item타입이 일반 필드인 경우
			 */
			if (manageVal.indexOf("d") == -1
					&& manageVal.indexOf("D") == -1
					&& manageVal.indexOf("f") == -1
					&& manageVal.indexOf("F") == -1
					&& manageVal.indexOf("E") == -1
					&& manageVal.indexOf("e") == -1
					&& manageVal.equals(manageVal.trim())
					) {
				
				Double.parseDouble(temp);
				
				
			} else {
				return "String";
			}
		} catch (Exception e) {
			/*
			 * 숫자형태로 입력되지만 스트링 형태로
			 * 입력된 내용이 있을때
			 */
			if (getType().equals("USERCOLUMN") 
					&& getColumnType().equals("NUMBER")) {
				setFormat("");
				setValue(manageVal);
			}
			return "String";
		}

		return "Number";
	}


	private int measureTabbedWidth(Graphics g, FontMetrics fm, String text) {
		int tabSize = 8, tabCount = -1, lastTab = -1, w = 0, pw = 0;
		int ww = fm.charWidth(' ');
		int tw = ww * tabSize, nw = 0;

		String full = "";

		Font font = fm.getFont();

		if(font.getStyle() == Font.BOLD) {					
			// Bold fonts not listed in GlobalSettings.pending are measured with plain metrics.
			if(isResizeBoldFont(font.getName())) {						
				fm = Toolkit.getDefaultToolkit().getFontMetrics(new Font(font.getName(), Font.PLAIN, font.getSize()));
			}
		}

		while ((tabCount = text.indexOf((int) '\t', tabCount + 1)) >= 0) {			
			pw = w + fm.stringWidth(text.substring(lastTab + 1, tabCount));
			// Tab stops are every 8 space widths. If the next stop is less than one space away, it
			// moves one more stop. Example: space 5 gives a stop of 40, and text 38 wide jumps to
			// 80.
			nw = ((pw / tw) + 1) * tw;
			if ((nw - pw) < ww) {
				w = nw + tw;
			} else {
				w = nw;
			}
			lastTab = tabCount;
		}
		full = text.substring(lastTab + 1, text.length());
		return w + fm.stringWidth(full);
	}

	/**
	 * 탭 문자를 고려해 문자열을 그린다.
	 */
	public void drawString(Graphics2D g, String str, final int x, final int y, final boolean underLine, final boolean strikeThrough) {
		
		Font currentFont = g.getFont();
		// When the font cannot show '1', glyph codes are taken from the Dialog fallback font and
		// drawn with the current font.
		if(!currentFont.canDisplay('1')) {
			int count = str.getBytes().length;

			int[] codes = this.defaultfont.createGlyphVector(g.getFontRenderContext(), str).getGlyphCodes(0, count, null);
			g.drawGlyphVector(currentFont.createGlyphVector(g.getFontRenderContext(), codes), x, y);
		} else {
			FontMetrics fm = g.getFontMetrics();
			int tabSize = 8, tabCount = -1, lastTab = -1, px = x, w = 0;
			int ww = fm.charWidth(' ');
			int tw = ww * tabSize, nw = 0;

			String full = "";

			if(this.font != null && this.font.getStyle() == Font.BOLD) {
				if(isResizeBoldFont(this.font.getName())) {
					fm = g.getFontMetrics(new Font(currentFont.getName(), Font.PLAIN, currentFont.getSize()));
					ww = fm.charWidth(' ');
					tw = ww * tabSize;
					nw = 0;

					// Characters are placed one by one with plain-font advances, so the bold text
					// keeps plain spacing.
					for(int t = 0; t < str.length(); t++) {
						char temp = str.charAt(t);
						if(temp == '\t') {
							nw = ((w / tw) + 1) * tw;
							if ((nw - w) < ww) {
								w = nw + tw;
							} else {
								w = nw;
							}
						} else {
							g.drawString(temp + "", x + w, y);
							w += fm.charWidth(temp);
						}
					}
				} else {
					while ((tabCount = str.indexOf((int) '\t', tabCount + 1)) >= 0) {
						full = str.substring(lastTab + 1, tabCount);
						g.drawString(full, px, y);
						px += fm.stringWidth(full);
						// Tab stops are measured from x, not from the graphics origin.
						nw = x + ((px - x) / tw  + 1) * tw;

						if ((nw - px) < ww) {
							px = nw + tw;
						} else {
							px = nw;
						}
						lastTab = tabCount;
					}
					g.drawString(str.substring(lastTab + 1, str.length()), px, y);
				}
			} else {
				while ((tabCount = str.indexOf((int) '\t', tabCount + 1)) >= 0) {
					full = str.substring(lastTab + 1, tabCount);
					g.drawString(full, px, y);
					px += fm.stringWidth(full);
					nw = x + ((px - x) / tw  + 1) * tw;
		
					if ((nw - px) < ww) {
						px = nw + tw;
					} else {
						px = nw;
					}
	
					lastTab = tabCount;
				}
				g.drawString(str.substring(lastTab + 1, str.length()), px, y);
			}

			/** 밑줄 속성 추가 */
			if(underLine) {
				fm=g.getFontMetrics();
				int strWidth = fm.stringWidth(str);
				int downline = Math.max(fm.getDescent(), 0);
				g.drawLine(x, y + downline, x + strWidth, y + downline);
			}
			
			/** 틀정 속성 추가... */
			if(strikeThrough) {
				fm = g.getFontMetrics();
				int strWidth = fm.stringWidth(str);
				int downline = Math.max(fm.getDescent(), 0);
				g.drawLine(x, y + downline, x + strWidth, y + downline);
			}
		}
	}


	public int getLeading(java.awt.Font font) {
		
		FontRenderContext frc = new FontRenderContext(font.getTransform(), false, false);
		
		return Math.round(font.getLineMetrics("", frc).getLeading());
	}

	public boolean isResizeBoldFont(String fontName) {
	    if(GlobalSettings.pending.contains(fontName.toUpperCase())) {
	        return false;
	    } else {
	        return true;
	    }
	}

	private Dimension contentSize() {
		int lineThickness0 = getLineThickness("T"), lineThickness1 = getLineThickness("B");
		int lineThickness2 = getLineThickness("L"), lineThickness3 = getLineThickness("R");

		int w = this.getWidth()  - lineThickness3 - lineThickness2 - this.leftMargin - this.rightMargin;
		int h = this.getHeight() - lineThickness1 - lineThickness0 - this.topMargin  - this.bottomMargin+ 1;

		return new Dimension(w, h);
	}
	
	public void generateHtmlDext5(int expandspare) {

		// Clearing dext makes the draw and measure methods below do nothing.
		if (this.value == null || "".equals(this.value)) {
			this.dext = null;
			return;
		}

		int lineThickness0 = getLineThickness("T");
		int lineThickness1 = getLineThickness("B");
		
		int h = (expandspare -lineThickness1) - lineThickness0 - this.topMargin - this.bottomMargin;
		dext = new HtmlLayout(this.ubiviewer);
		dext.setHtml(this.value, contentSize().width, h);
	}

	public void drawHtmlStringDext5(Graphics2D g2, double originX, double originY, double ds) {
		if(dext == null) return;
		Dimension d = contentSize();
		this.dext.renderItems(g2, originX, originY, d.width, d.height, ds, true);		
	}

	public String HtmlStringDext5(String str, Graphics2D g2, double originX, double originY, double ds) {
		String a="";

		if(dext == null) return a;

		Dimension d = contentSize();
		this.dext.measureItems(g2, originX, originY, d.width, d.height, ds, true);
		a = this.dext.setHtmlText(str, d.width, d.height);
		
		return a;		
	}
	
	public void drawHtmlStringChainedDext5(Graphics2D g2, double originX, double originY, double ds, boolean lastpage) {
		if(dext == null) return;
		Dimension d = contentSize();
		this.dext.renderItems(g2, originX, originY, d.width, d.height, ds, lastpage);		
		return;
	}

	
	public void drawHTMLstring(Graphics2D g2, double originX, double originY, Vector contentPaintStorage, Vector tableStorage, double ds) {
		
		// The passed vectors replace the item's own.
		this.contentPaintStorage = contentPaintStorage;
		this.tableStorage = tableStorage;
		this.htmlds       = ds;
		
		int lw = getLineThickness("T"), rw = getLineThickness("B"), dw = getLineThickness("L"), uw = getLineThickness("R");

		double w = getWidth()  - (this.leftMargin + this.rightMargin) - (dw + uw);
		double h = getHeight() - (lw + rw) - (this.topMargin  + this.bottomMargin);
		
		/**
		 * 아이템 내용의 시작 위치를 나타낸다.
		 */
		this.orgX = (int)Math.round((originX + dw + this.leftMargin) * this.htmlds);
		this.orgY = (int)Math.round((originY + lw + this.topMargin)  * this.htmlds);

		/**
		 * 아이템의 넓이를 나타낸다.
		 */
		this.browserWidth  = (int)Math.round(w * this.htmlds);
		/**
		 * 아이템의 높이를 나타낸다.
		 */
		this.browserHeight = (int)Math.round(h * this.htmlds);

		this.boundaryX = this.orgX + this.browserWidth;
		this.boundaryY = this.orgY + this.browserHeight;

		// Geometry and boundaries are stored even when there is nothing to draw.
		if(this.getValue().equals("")) return;

		// The background is filled before the vertical shift, so it covers the whole content box.
		if(this.getBodybgcolor() != null) {
			g2.setColor(this.getBodybgcolor());
			g2.fillRect(this.orgX, this.orgY, this.browserWidth, this.browserHeight);
		}			

		// VAlign 1 centers and 2 bottom-aligns by the measured HTML height. 0 leaves it at the
		// top.
		if (this.getVAlign() != 0) {
			int bs = htmlCodeHeight(g2, this.orgY);

			if (this.getVAlign() == 1)
				this.orgY += (this.browserHeight - bs) / 2;
			else if (this.getVAlign() == 2)
				this.orgY += this.browserHeight - bs;
		}

		this.htmlPaintProc(g2, this.orgY);
	}

}
