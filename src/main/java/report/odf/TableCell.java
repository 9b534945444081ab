/*
 * Builds the ODF XML for one table cell from values set through its setters, so those values must
 * be set before toXml is called. toXml reads kind, styleName, the two spans, the text and the two
 * style numbers. A kind of 0 gives a covered cell placeholder. Any other kind gives a full cell,
 * with one list paragraph per newline-separated piece of text.
 */
package report.odf;

import odf.Units;

import com.quadebex.common.util.StringTokenizer;

public class TableCell {
	private int x = 0;
	private int y = 0;
	private int row = 0;
	/**
	 * 0 marks a covered cell and any other value a real cell; toXml branches on this alone.
	 */
	private int kind = 0;
	private String text = null;
	private int paragraphStyle = 0;
	private String styleName;
	private int styleIndex = 0;
	private int colSpan = 0;
	private int rowSpan = 0;

	/**
  	 * 전체 데이터 XML로 변환한다.
	 */
	public final String toXml() {
		String result = "";
		StringBuffer sb = new StringBuffer();
		// Covered cells carry no text, style name or spans, so every other field is ignored on
		// this path.
		if (kind == 0) {
			sb.append("<table:covered-table-cell table:style-name=\"\"/>");
		} else {
			sb.append("<table:table-cell " + "table:style-name=\"" + styleName + "\"");
			// Span attributes appear only above 1, so a span of 0 or 1 both mean a single row or
			// column.
			if (rowSpan > 1) sb.append(" table:number-rows-spanned=\"" + rowSpan + "\"");
			if (colSpan > 1) sb.append(" table:number-columns-spanned=\"" + colSpan + "\"");
			sb.append(">");
			// Each token the tokenizer yields for the newline delimiter becomes its own list, item
			// and paragraph, and all of them share the same styles.
			StringTokenizer st = new StringTokenizer(text, "\n");
			int cnt = st.countTokens();
			if (cnt > 0) {
				for (int i = 0;i < cnt;i++) {
					String value = st.nextToken().toString();
					sb.append("<text:list text:style-name=\"e1\">" +
						"<text:list-item>");
					// Paragraph style names count from 1 while paragraphStyle counts from 0: 0
					// gives "p1" and 2 gives "p3".
					sb.append("<text:p text:style-name=\"p" + (paragraphStyle + 1) + "\"" +
							" text:cond-style-name=\"\"" +
							" text:class-names=\"\">");
					// The span style uses styleIndex unchanged, so 4 gives "f4".
					sb.append("<text:span text:style-name=\"f" + styleIndex + "\"" +
						" text:class-names=\"\">");
					sb.append(Units.escapeXml(value));
					sb.append("</text:span>");
					sb.append("</text:p>");
					sb.append("</text:list-item>" +
						"</text:list>");
				}
			}else {
				// With no tokens the whole text is written as one paragraph with the same markup,
				// so the cell still holds one list item.
				sb.append("<text:list text:style-name=\"e1\">" +
					"<text:list-item>");
				sb.append("<text:p text:style-name=\"p" + (paragraphStyle + 1) + "\"" +
						" text:cond-style-name=\"\"" +
						" text:class-names=\"\">");
				sb.append("<text:span text:style-name=\"f" + styleIndex + "\"" +
					" text:class-names=\"\">");
				sb.append(Units.escapeXml(text));
				sb.append("</text:span>");
				sb.append("</text:p>");
				sb.append("</text:list-item>" +
					"</text:list>");
			}
			sb.append("</table:table-cell>");
		}
		result += sb;
		return result;
	}

	/**
	 * X 좌표를 등록한다.
	 */
	public final void setX(int x) {
		this.x = x;
	}
	/**
	 * X 좌표를 돌려준다.
	 */
	public final int getX() {
		return x;
	}
	/**
	 * Y 좌표를 등록한다.
	 */
	public final void setY(int y) {
		this.y = y;
	}
	/**
	 * Y 좌표를 돌려준다.
	 */
	public final int getY() {
		return y;
	}
	/**
	 * 행을 등록한다.
	 */
	public final void setRow(int row) {
		this.row = row;
	}
	/**
	 * 행을 돌려준다.
	 */
	public final int getRow() {
		return row;
	}
	/**
	 * 구분을 등록한다. 1: 셀, 0: 겹치는 셀
	 */
	public final void setKind(int kind) {
		this.kind = kind;
	}
	/**
	 * 구분을 돌려준다.
	 */
	public final int getKind() {
		return kind;
	}
	/**
	 * 문자열을 등록한다.
	 */
	public final void setText(String text) {
		this.text = text;
	}
	/**
	 * 문단 스타일을 등록한다.
	 */
	public final void setParagraphStyle(int paragraphStyle) {
		this.paragraphStyle = paragraphStyle;
	}
	/**
	 * 스타일 이름을 지정한다.
	 */
	public final void setStyleName(String styleName) {
		this.styleName = styleName;
	}
	/**
	 * 스타일 번호를 지정한다.
	 */
	public final void setStyleIndex(int styleIndex) {
		this.styleIndex = styleIndex;
	}
	/**
	 * 컬럼 span을 설정한다.
	 */
	public final void setColSpan(int cellSpanX) {
		this.colSpan = cellSpanX;
	}
	/**
	 * 컬럼 span을 돌려준다.
	 */
	public final int getColSpan() {
		return colSpan;
	}
	/**
	 * 로우 span을 지정한다.
	 */
	public final void setRowSpan(int cellSpanY) {
		this.rowSpan = cellSpanY;
	}
	/**
	 * 로우 span을 돌려준다.
	 */
	public final int getRowSpan() {
		return rowSpan;
	}
}
