/*
 * Holds one slide-table cell's text, font, alignment, margin, border, fill and merge settings, and
 * renders them as a DrawingML a:tc element. Callers set the fields through the setters and then
 * call toXml. toXml picks the opening tag from mergeMode and writes one paragraph whose text is
 * split by the TextRun list. For a visible cell it then adds cell properties for margins, six
 * borders and fill. Text outside any run is written by toRunXml with the cell's own font; each
 * run's range is written by toStyledRunXml with the run's settings.
 */
package slide.table;

import java.awt.Color;
import java.util.Vector;

public class TableCell {
	private int offsetX;                  // 가로 시작 위치
	private int offsetY;                  // 세로 시작 위치

	private int spaceBefore = 0;          // 문단 상부 여백
	private int spaceAfter = 0;           // 문단 하부 여백

	private String text;                  // 문자열
	private int fontSize = 10;            // 폰트 크기
	private int cellSize = 0;
	private int fontStyle = 0;            // 폰트 스타일
	private String fontFace = "";         // 폰트 이름
	private Color fontColor = Color.black; // 폰트 색상
	private boolean underline = false;    // 폰트 밑줄 여부(단일선)
	private Color underlineColor = Color.black;
	private boolean strike = false;       // 폰트 취소선 여부
	private int lineSpacing = 1;          // 행간 간격
	private int charSpacing = 0;          // 문자 간격
	private boolean autoFit = false;

	/**
	 * Only the values 1, 2 and 4 change the output; any other value is laid out as horizontal
	 * text.
	 */
	private int verticalText;             // 텍스트의 수직 방향
	/**
	 * For horizontal text this must be 0 to 3, because it indexes the aligns array directly.
	 */
	private int alignment;                // 문장 정렬 방식
	/**
	 * For horizontal text this must be 0 to 2, because it indexes the anchors array directly.
	 */
	private int verticalAlign;            // 문장 수직 정렬 방식
	private boolean noFill = false;       // 배경색 치지 않음 여부
	private Color fillColor = Color.white;// 배경색
	private int marginTop = 0;            // 상부 여백
	private int marginBottom = 0;         // 하부 여백
	private int marginLeft = 0;           // 좌측 여백
	private int marginRight = 0;          // 우측 여백

	private BorderStyle topBorder;        // 상부 테두리 스타일
	private BorderStyle bottomBorder;     // 하부 테두리 스타일
	private BorderStyle leftBorder;       // 좌측 테두리 스타일
	private BorderStyle rightBorder;      // 우측 테두리 스타일
	private BorderStyle diagonalUpBorder;	  // 대각선 위 테두리 스타일
	private BorderStyle diagonalDownBorder; // 대각선 아래 테두리 스타일

	/**
	 * Written to the tag only for merge modes 1 and 3, or for mode 5 when it is greater than 1.
	 */
	private int gridSpan;                 // 가로 차지하는 그리드 칸수
	/**
	 * Written to the tag only for merge modes 2 and 3, or for mode 4 when it is greater than 1.
	 */
	private int rowSpan;                  // 세로 차지하는 셀 행수

	/**
	 * Chooses the a:tc attributes; values 4, 5 and 6 mark a covered cell that toXml writes without
	 * text, borders or fill.
	 */
	private int mergeMode;
	private boolean dirty = false;
	/**
	 * A list of TextRun objects; null or empty means the whole text is written as one run with the
	 * cell's own font.
	 */
	private Vector runs = null;

	/**
	 * 테이블 셀 생성자
	 */
	public TableCell() {
		// Borders and text are not set here and stay null, so they must be supplied before toXml
		// renders a visible cell.
		this.spaceBefore =  0;
		this.spaceAfter =  0;

		this.fontSize =  10;
		this.cellSize =  0;
		this.fontStyle =  0;
		this.fontFace =  "";
		this.fontColor =  Color.black;
		this.underline =  false;
		this.underlineColor = Color.black;
		this.strike =  false;
		this.lineSpacing =  1;
		this.charSpacing =  0;
		this.autoFit =  false;

		this.verticalAlign =  0;
		this.alignment =  0;
		this.noFill =  false;
		this.fillColor =  Color.white;
		this.marginTop =  0;
		this.marginBottom =  0;
		this.marginLeft =  0;
		this.marginRight =  0;

		this.gridSpan =  0;
		this.rowSpan =  0;
		this.mergeMode =  0;
		this.dirty =  false;

		this.verticalText =  0;
	}

	/**
	 * 셀을 XML로 변환
	 */
	public String toXml() {
		String content = "";

		PowerPointWriter.toHexColor(fontColor);
		String fillRGB = PowerPointWriter.toHexColor(fillColor);
		PowerPointWriter.toHexColor(underlineColor);

		// Used only for horizontal text, where the alignment and verticalAlign values are the
		// array indexes.
		String [] aligns = {"l", "ctr", "r", "just"};
		String [] anchors = {"", " anchor=\"ctr\"", " anchor=\"b\""};
		String anchor = "";
		String align = "";
		// verticalText 1, 2: 세로 쓰기, 4: 270도 회전
		if( verticalText == 1 || verticalText == 2 ) {
			// For text written top to bottom the vertical mapping is shifted: 1 gives ctr, 2 gives
			// no anchor attribute, and 0 or any other value gives "b".
			switch (this.verticalAlign) {
				case 1:
					anchor = " anchor=\"ctr\"";
					break;
				case 2:
					anchor = "";
					break;
				default:
					anchor = " anchor=\"b\"";
					break;
			}
			// Alignment 0, 1 and 3 map as usual, and every other value falls to "r".
			switch (this.alignment) {
				case 0:
					align = "l";
					break;
				case 1:
					align = "ctr";
					break;
				case 3:
					align = "just";
					break;
				default:
					align = "r";
					break;
			}
		} else if( verticalText == 4 ) {
			// For text rotated by 270 degrees, 1 gives ctr, 2 gives "b", and 0 or any other value
			// gives no anchor attribute.
			switch (this.verticalAlign) {
				case 1:
					anchor = " anchor=\"ctr\"";
					break;
				case 2:
					anchor = " anchor=\"b\"";
					break;
				default:
					anchor = "";
					break;
			}
			// Left and right swap here: 0 gives "r", while 2 or any unlisted value gives "l".
			switch (this.alignment) {
				case 0:
					align = "r";
					break;
				case 1:
					align = "ctr";
					break;
				case 3:
					align = "just";
					break;
				default:
					align = "l";
					break;
			}
		} else {
			// For example, alignment 2 with verticalAlign 1 gives algn "r" and anchor ctr; a value
			// outside the array bounds throws ArrayIndexOutOfBoundsException.
			align = aligns[this.alignment];
			anchor = anchors[this.verticalAlign];
		}

		String attr = "";

		if( (this.fontStyle & 1) != 0 ) {
			attr += " b=\"1\"";
		} else {
			attr += " b=\"0\"";
		}

		if( (fontStyle & 2) != 0 ) {
			attr += " i=\"1\"";
		} else {
			attr += " i=\"0\"";
		}

		if( underline == true ) {
			attr += " u=\"sng\"";
		}
		if( this.strike == true ) {
			attr += " strike=\"sngStrike\"";
		}

		StringBuffer buffer = new StringBuffer();
		boolean hvMerge = false;

		// 0: 병합 없음, 1: 가로 병합, 2: 세로 병합, 3: 가로세로 병합, 그 외: 병합되어 가려진 셀
		if ( mergeMode == 1 ) {
			buffer.append("<a:tc gridSpan=\"" + this.gridSpan + "\">");
		} else if( mergeMode == 2 ) {
			buffer.append("<a:tc rowSpan=\"" + this.rowSpan + "\">");
		} else if( mergeMode == 3 ) {
			buffer.append("<a:tc gridSpan=\"" + this.gridSpan + "\" rowSpan=\"" + this.rowSpan + "\">");
		} else if( mergeMode == 0 ) {
			buffer.append("<a:tc>");
		} else {
			// Covered cells take the short path below and return before any runs, margins, borders
			// or fill are written.
			hvMerge = true;
			if (mergeMode == 6) {
				buffer.append("<a:tc hMerge=\"1\" vMerge=\"1\">");
			} else if( mergeMode == 4 ) {
				// Mode 4 still carries the rowSpan when it is above 1, so a hidden cell can also
				// start a vertical merge.
				if( this.rowSpan > 1 ) {
					buffer.append("<a:tc rowSpan=\"" + this.rowSpan + "\" hMerge=\"1\">");
				} else {
					buffer.append("<a:tc hMerge=\"1\">");
				}
			} else if( mergeMode == 5 ) {
				// Mode 5 likewise keeps a gridSpan above 1 next to vMerge.
				if( this.gridSpan > 1 ) {
					buffer.append("<a:tc gridSpan=\"" + this.gridSpan + "\" vMerge=\"1\">");
				} else {
					buffer.append("<a:tc vMerge=\"1\">");
				}
			}
		}

		buffer.append("<a:txBody>");
		buffer.append("<a:bodyPr/>");
		buffer.append("<a:lstStyle/>");
		buffer.append("<a:p>");
		// The pPr element stays open only when a line-spacing child follows; otherwise it is
		// closed as an empty element.
		buffer.append("<a:pPr algn=\"" + align + "\" latinLnBrk=\"1\"");
		// Line spacing is font size plus lineSpacing, in hundredths of a point: fontSize 10 and
		// lineSpacing 1 give 1100.
		if( this.fontSize > 0 ) {
			buffer.append(">");
			buffer.append("<a:lnSpc>");
			buffer.append("<a:spcPts val=\"" + (this.fontSize + this.lineSpacing) * 100 + "\"/>");
			buffer.append("</a:lnSpc>");
			buffer.append("</a:pPr>");
		} else {
			buffer.append("/>");
		}

		// Hidden cells get an empty paragraph and an empty tcPr, so their text and border fields
		// are never read.
		if( hvMerge == true ) {
			buffer.append("<a:endParaRPr lang=\"ko-KR\" altLang=\"en-US\" dirty=\"0\"/>");
			buffer.append("</a:p>");
			buffer.append("</a:txBody><a:tcPr/>");
			buffer.append("</a:tc>\r\n");

			content += buffer;
			return content;
		}

		// Runs must be in ascending order, must not overlap and must lie within text; otherwise
		// substring throws StringIndexOutOfBoundsException. Text must be non-null on this path.
		if( this.runs != null && this.runs.size() > 0 ) {
			int prevPos = 0;
			for( int i = 0; i < this.runs.size(); i ++ ) {
				TextRun run = (TextRun)this.runs.elementAt(i);
				int startPos = run.getStartPos();
				// The unstyled gap before each run is written with the cell defaults; an empty gap
				// between adjacent runs is skipped.
				String str = this.text.substring(prevPos, startPos);
				if( str.length() > 0 ) {
					buffer.append(toRunXml(str));
				}

				// A run's end position is inclusive. For "Hello World" with a run from 6 to 10,
				// this writes "Hello " plain and "World" styled, and the tail is empty.
				prevPos = run.getEndPos() + 1;
				str = this.text.substring(startPos, prevPos);
				buffer.append(toStyledRunXml(str, run));
			}

			// Any text after the last run is written with the cell defaults.
			String str = this.text.substring(prevPos);
			if( str.length() > 0 ) {
				buffer.append(toRunXml(str));
			}
		} else {
			buffer.append(toRunXml(this.text));
		}

		buffer.append("<a:endParaRPr lang=\"ko-KR\" altLang=\"en-US\" dirty=\"0\"/>");
		buffer.append("</a:p>");
		buffer.append("</a:txBody>");

		// Maps 1 to eaVert, 2 to vert and 4 to vert270; any other value adds no vert attribute.
		String verticalTextStr = "";
		if( this.verticalText == 1 ) {
			verticalTextStr = "vert=\"eaVert\"";
		} else if( this.verticalText == 2 ) {
			verticalTextStr = "vert=\"vert\"";
		} else if( this.verticalText == 4 ) {
			verticalTextStr = "vert=\"vert270\"";			
		}

		// Margins are multiplied by 9000, so a marginLeft of 10 becomes marL="90000". The anchor
		// string already carries its own leading space.
		buffer.append("<a:tcPr " +
						verticalTextStr + " " +
						anchor +
						" marL=\"" + this.marginLeft * 9000 + "\"" +
						" marR=\"" + this.marginRight * 9000 + "\"" +
						" marT=\"" + this.marginTop * 9000 + "\"" +
						" marB=\"" + this.marginBottom * 9000 + "\"" +
						">");

		// All six borders must be non-null here. The text that BorderStyle.toXml returns has to
		// finish each opening tag, because only "<a:lnL " precedes it. The line elements come
		// before the fill, in this fixed order.
		buffer.append("<a:lnL "); buffer.append(this.leftBorder.toXml()); buffer.append("</a:lnL>");
		buffer.append("<a:lnR "); buffer.append(this.rightBorder.toXml()); buffer.append("</a:lnR>");
		buffer.append("<a:lnT "); buffer.append(this.topBorder.toXml()); buffer.append("</a:lnT>");
		buffer.append("<a:lnB "); buffer.append(this.bottomBorder.toXml()); buffer.append("</a:lnB>");
		buffer.append("<a:lnTlToBr "); buffer.append(this.diagonalDownBorder.toXml()); buffer.append("</a:lnTlToBr>");
		buffer.append("<a:lnBlToTr "); buffer.append(this.diagonalUpBorder.toXml()); buffer.append("</a:lnBlToTr>");

		// noFill overrides fillColor; otherwise the fill color is written as a hex sRGB value.
		if( this.noFill == true ) {
			buffer.append("<a:noFill/>");
		} else {
			buffer.append("<a:solidFill><a:srgbClr val=\"" + fillRGB + "\"/></a:solidFill>");
		}
		buffer.append("</a:tcPr>");
		buffer.append("</a:tc>\r\n");

		content += buffer;

		return content;
	}

	/**
	 * Builds one a:r element from the cell-level font settings for a piece of text that no TextRun
	 * covers.
	 */
	private String toRunXml(String str) {
		String content = "";

		StringBuffer buffer = new StringBuffer();

		String fontRGB = PowerPointWriter.toHexColor(this.fontColor);
		String underlineRGB = PowerPointWriter.toHexColor(this.underlineColor);
		String attr = "";

		// fontStyle is a bit set: bit 1 is bold and bit 2 is italic, so 3 gives b="1" i="1".
		if( (this.fontStyle & 1) != 0 ) {
			attr = " b=\"1\"";
		} else {
			attr = " b=\"0\"";
		}

		if( (fontStyle & 2) != 0 ) {
			attr += " i=\"1\"";
		} else {
			attr += " i=\"0\"";
		}

		if( underline == true ) {
			attr += " u=\"sng\"";
		}
		if( this.strike == true ) {
			attr += " strike=\"sngStrike\"";
		}

		buffer.append("<a:r><a:rPr lang=\"en-US\" altLang=\"ko-KR\"" + attr);
		// Size is in hundredths of a point, so 10 becomes sz="1000"; a size of zero or less leaves
		// the attribute out.
		if( this.fontSize > 0 ) {
			buffer.append(" sz=\"" + this.fontSize * 100 + "\"");
		}

		// Only positive spacing is written, so zero or a negative charSpacing adds no spc
		// attribute.
		if( this.charSpacing > 0 ) {
			buffer.append(" spc=\"" + this.charSpacing * 100 + "\"");
		}

		buffer.append(" dirty=\"0\" smtClean=\"0\">");
		buffer.append("<a:solidFill><a:srgbClr val=\"" + fontRGB + "\"/></a:solidFill>");

		if( this.underline == true ) {
			buffer.append("<a:uFill><a:solidFill><a:srgbClr val=\"" + underlineRGB + "\"/></a:solidFill></a:uFill>");
		}

		// An empty face writes no latin or ea element; the same face is used for both Latin and
		// East Asian text.
		if( !"".equals(this.fontFace) ) {
			buffer.append("<a:latin typeface=\"" + this.fontFace + "\" pitchFamily=\"50\" charset=\"-127\"/>");
			buffer.append("<a:ea typeface=\"" + this.fontFace + "\" pitchFamily=\"50\" charset=\"-127\"/>");
		}

		buffer.append("</a:rPr>");
		buffer.append("<a:t>" + PowerPointWriter.escapeXml(str) + "</a:t></a:r>");

		content += buffer;

		return content;
	}

	/**
	 * Builds one a:r element from a TextRun's formatting. Only font size falls back to the cell;
	 * color, style, underline and face come from the run itself.
	 */
	private String toStyledRunXml(String str, TextRun run) {
		String content = "";

		StringBuffer buffer = new StringBuffer();

		String fontRGB = PowerPointWriter.toHexColor(run.getColor());
		// The underline fill uses the run's text color, not the cell's underlineColor.
		String underlineRGB = PowerPointWriter.toHexColor(run.getColor());
		String attr = "";

		int fontStyle = run.getFontStyle();
		// A style of -1 is treated as plain rather than inheriting the cell's fontStyle.
		if( fontStyle == -1 )  {
			fontStyle = 0;
		}

		if( (fontStyle & 1) != 0 ) {
			attr = " b=\"1\"";
		} else {
			attr = " b=\"0\"";
		}

		if( (fontStyle & 2) != 0 ) {
			attr += " i=\"1\"";
		} else {
			attr += " i=\"0\"";
		}

		if( run.isUnderline() == true ) {
			attr += " u=\"sng\"";
		}

		if( run.isStrike() == true ) {
			attr += " strike=\"sngStrike\"";
		}

		buffer.append("<a:r><a:rPr lang=\"en-US\" altLang=\"ko-KR\"" + attr);
		// A run size of zero or less falls back to the cell's fontSize.
		int fontSize = run.getFontSize() > 0 ? run.getFontSize() : this.fontSize;

		if( fontSize > 0 ) {
			buffer.append(" sz=\"" + fontSize * 100 + "\"");
		}

		// When both flags are set, superscript wins; the baseline shift is a DrawingML percentage
		// in thousandths, up 30 or down 25 percent.
		if( run.isSuperscript() == true ) {	//윗첨자일 경우
			buffer.append(" baseline=\"30000\"");
		} else if( run.isSubscript() == true ) { // 아랫첨자일 경우
			buffer.append(" baseline=\"-25000\"");
		}

		// Character spacing always comes from the cell, because TextRun supplies none here.
		if( this.charSpacing > 0 ) {
			buffer.append(" spc=\"" + this.charSpacing * 100 + "\"");
		}

		buffer.append(" dirty=\"0\" smtClean=\"0\">");
		buffer.append("<a:solidFill><a:srgbClr val=\"" + fontRGB + "\"/></a:solidFill>");
		if( run.isUnderline() == true ) {
			buffer.append("<a:uFill><a:solidFill><a:srgbClr val=\"" + underlineRGB + "\"/></a:solidFill></a:uFill>");
		}

		// An empty run face writes no typeface and does not fall back to the cell's fontFace.
		if( !"".equals(run.getFontFace()) ) {
			buffer.append("<a:latin typeface=\"" + run.getFontFace() + "\" pitchFamily=\"50\" charset=\"-127\"/>");
			buffer.append("<a:ea typeface=\"" + run.getFontFace() + "\" pitchFamily=\"50\" charset=\"-127\"/>");
		}

		buffer.append("</a:rPr>");
		buffer.append("<a:t>" + PowerPointWriter.escapeXml(str) + "</a:t></a:r>");

		content += buffer;

		return content;
	}

	public final void setOffsetX( int offsetX ) {
		this.offsetX = offsetX;
	}

	public final int getOffsetX() {
		return this.offsetX;
	}

	public final void setOffsetY( int offsetY ) {
		this.offsetY = offsetY;
	}

	public final int getOffsetY() {
		return this.offsetY;
	}

	public final void setSpaceBefore( int spaceBefore ) {
		this.spaceBefore = spaceBefore;
	}

	public final int getSpaceBefore() {
		return this.spaceBefore;
	}

	public final void setSpaceAfter( int spaceAfter ) {
		this.spaceAfter = spaceAfter;
	}

	public final int getSpaceAfter() {
		return this.spaceAfter;
	}

	/**
	 * The positions of the run list refer to this string, so the text and the runs must be set
	 * together.
	 */
	public final void setText( String text ) {
		this.text = text;
	}

	public final void setGridSpan( int gridSpan ) {
		this.gridSpan = gridSpan;
	}

	public final int getGridSpan() {
		return this.gridSpan;
	}

	public final void setRowSpan( int rowSpan ) {
		this.rowSpan = rowSpan;
	}

	public final int getRowSpan() {
		return this.rowSpan;
	}

	/**
	 * Use 0 to 3 for a cell that starts a merge or has none, and 4, 5 or 6 for a cell that a merge
	 * covers.
	 */
	public final void setMergeMode( int mergeMode ) {
		this.mergeMode = mergeMode;
	}

	public final int getMergeMode() {
		return this.mergeMode;
	}

	/**
	 * Horizontal text accepts 0 to 3 (left, center, right, justify); vertical text remaps these
	 * values in toXml.
	 */
	public final void setAlignment( int alignment ) {
		this.alignment = alignment;
	}

	public final int getAlignment() {
		return this.alignment;
	}

	public final void setVerticalAlign( int verticalAlign ) {
		this.verticalAlign = verticalAlign;
	}

	public final int getVerticalAlign() {
		return this.verticalAlign;
	}

	public final void setFontSize( int fontSize ) {
		this.fontSize = fontSize;
	}

	public final int getFontSize() {
		return this.fontSize;
	}

	/**
	 * Bit 1 sets bold and bit 2 sets italic; other bits are ignored by the XML writers.
	 */
	public final void setFontStyle( int fontStyle ) {
		this.fontStyle = fontStyle;
	}

	public final int getFontStyle() {
		return this.fontStyle;
	}

	public final void setFontFace( String fontFace ) {
		this.fontFace = fontFace;
	}

	public final String getFontFace() {
		return this.fontFace;
	}

	public final void setFontColor( Color fontColor) {
		this.fontColor = fontColor;
	}

	public final Color getFontColor() {
		return fontColor;
	}

	/**
	 * Also controls whether toRunXml writes the underline color fill.
	 */
	public final void setUnderline( boolean underline) {
		this.underline = underline;
	}

	public final void setUnderlineColor( Color underlineColor ) {
		this.underlineColor = underlineColor;
	}

	public final void setStrike( boolean strike) {
		this.strike = strike;
	}

	/**
	 * Added to fontSize to form the line spacing in points, and used only when fontSize is
	 * positive.
	 */
	public final void setLineSpacing( int lineSpacing ) {
		this.lineSpacing = lineSpacing;
	}

	public final void setAutoFit( boolean autoFit ) {
		this.autoFit = autoFit;
	}

	public final void setFillColor( Color fillColor ) {
		this.fillColor = fillColor;
	}

	public final Color getFillColor() {
		return this.fillColor;
	}

	/**
	 * When true, the fill color is ignored in the output.
	 */
	public final void setNoFill( boolean noFill ) {
		this.noFill = noFill;
	}

	public final boolean isNoFill() {
		return this.noFill;
	}

	/**
	 * Margin values are multiplied by 9000 in the tcPr attributes.
	 */
	public final void setMarginTop( int marginTop ) {
		this.marginTop = marginTop;
	}

	public final void setMarginBottom( int marginBottom ) {
		this.marginBottom = marginBottom;
	}

	public final void setMarginLeft( int marginLeft ) {
		this.marginLeft = marginLeft;
	}

	public final void setMarginRight( int marginRight ) {
		this.marginRight = marginRight;
	}

	/**
	 * Each border is read by toXml for every visible cell, so none of them can be left null there.
	 */
	public final void setTopBorder( BorderStyle topBorder ) {
		this.topBorder = topBorder;
	}

	public final BorderStyle getTopBorder() {
		return this.topBorder;
	}

	public final void setBottomBorder( BorderStyle bottomBorder ) {
		this.bottomBorder = bottomBorder;
	}

	public final BorderStyle getBottomBorder() {
		return this.bottomBorder;
	}

	public final void setLeftBorder( BorderStyle leftBorder ) {
		this.leftBorder = leftBorder;
	}

	public final BorderStyle getLeftBorder() {
		return this.leftBorder;
	}

	public final void setRightBorder( BorderStyle rightBorder ) {
		this.rightBorder = rightBorder;
	}

	public final BorderStyle getRightBorder() {
		return this.rightBorder;
	}

	public final void setDiagonalUpBorder( BorderStyle diagonalUpBorder ) {
		this.diagonalUpBorder = diagonalUpBorder;
	}

	public final BorderStyle getDiagonalUpBorder() {
		return this.diagonalUpBorder;
	}

	public final void setDiagonalDownBorder( BorderStyle diagonalDownBorder ) {
		this.diagonalDownBorder = diagonalDownBorder;
	}

	public final BorderStyle getDiagonalDownBorder() {
		return this.diagonalDownBorder;
	}

	/**
	 * Use 1 or 2 for text written top to bottom, or 4 for text rotated by 270 degrees.
	 */
	public final void setVerticalText( int verticalText ) {
		this.verticalText = verticalText;
	}

	public final int getVerticalText() {
		return this.verticalText;
	}

	/**
	 * Elements are cast to TextRun and must be sorted by start position with inclusive end
	 * positions inside the text.
	 */
	public final void setRuns( Vector runs ) {
		this.runs = runs;
	}
}
